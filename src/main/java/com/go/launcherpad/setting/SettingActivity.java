/*
 * Top level settings menu: onCreate builds the list from XML and registers this activity as click
 * listener for six entries. Five of them start a sub-settings activity with request codes 1
 * through 5. The sixth asks the launcher settings to exit, and a new intent carrying the exit
 * extra finishes this screen.
 */
package com.go.launcherpad.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;

public class SettingActivity extends BaseSettingPreference implements Preference.OnPreferenceClickListener {
	
	/**
	 * Request codes 1 to 5, one per sub-settings screen; onActivityResult only passes results to
	 * the base class, so the codes are never told apart.
	 */
	private static final int Go_WorkspaceSetting = 1;// 进入主屏幕设置
	private static final int Go_AppDrawerSETTING = Go_WorkspaceSetting + 1;// 进入应用抽屉设置
	private static final int Go_GestureSETTING = Go_AppDrawerSETTING + 1;// 进入手势设置
	private static final int Go_BackUpSETTING = Go_GestureSETTING + 1;// 进入备份与还原
	private static final int Go_AboutGoSETTING = Go_BackUpSETTING + 1;// 关于go
	public static final String EXIT = "Exit";//应用退出
	
	private Preference mWorkspaceRef;
	private Preference mAppDrawerRef;
	private Preference mGestureRef;
	private Preference mBackUpRef;
	private Preference mAboutGoRef;
	private Preference mExitRef;
	
	public static final int[] dialogID = {
		10, 13, 11, 14 ,12,15, 16, 17, 18, 19, 20, 21, 26
	};
	
	private Boolean mflag = false;

	private int mIconSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting);
		addPreferencesFromResource(R.xml.main_setting);

		mWorkspaceRef = findPreference(getString(R.string.key_workspace_setting));
		mWorkspaceRef.setOnPreferenceClickListener(this);

		mAppDrawerRef = findPreference(getString(R.string.key_appdrawer_setting));
		mAppDrawerRef.setOnPreferenceClickListener(this);

		mGestureRef = findPreference(getString(R.string.key_gesture_setting));
		mGestureRef.setOnPreferenceClickListener(this);

		mBackUpRef = findPreference(getString(R.string.key_backupe_setting));
		mBackUpRef.setOnPreferenceClickListener(this);

		mAboutGoRef = findPreference(getString(R.string.key_about_go_setting));
		mAboutGoRef.setOnPreferenceClickListener(this);

		mExitRef = findPreference(getString(R.string.key_exit_go_setting));
		mExitRef.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == mWorkspaceRef) {
			startActivityForResult(new Intent(this, WorkspaceSetting.class),
					Go_WorkspaceSetting);
		} else if (preference == mAppDrawerRef) {
			startActivityForResult(new Intent(this, AppDrawerSetting.class),
					Go_AppDrawerSETTING);
		} else if (preference == mGestureRef) {
			startActivityForResult(new Intent(this, GestureSetting.class),
					Go_GestureSETTING);
		} else if (preference == mBackUpRef) {
			startActivityForResult(new Intent(this, BackupAndRestoreSetting.class),
					Go_BackUpSETTING);
		} else if (preference == mAboutGoRef) {
			startActivityForResult(new Intent(this, AboutSetting.class),
					Go_AboutGoSETTING);
		} else if (preference == mExitRef) {
			LauncherApplication.getSettings().exit(false);
		}
		
		// Returning false reports the click as unhandled, so Preference goes on with its own
		// handling, such as launching an intent declared for it in XML.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reached when an intent is delivered to this existing instance. The extra key and the
		// expected value are both the literal "Exit", the same text as EXIT, and the null check
		// keeps a relaunch without the extra from finishing the screen.
		String info = intent.getStringExtra("Exit");
		if (info != null && info.equals("Exit")) {
			finish();
		}
		
		
	}
}
