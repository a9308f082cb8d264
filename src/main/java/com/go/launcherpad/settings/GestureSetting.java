/*
 * Lets the user pick an action for single-finger, two-finger, multi-finger and double-click
 * gestures and switch quick delete on or off, keeping four list preferences and one checkbox in
 * step with the stored GestureSetInfo. onCreate inflates the preference XML, attaches listeners,
 * loads the stored values through initData and clears the host activity's managed dialogs. A list
 * change goes through onPreferenceChange to updateListReference, which refreshes the summary and
 * writes the chosen action id into GestureSetInfo. Turning quick delete on goes through dialog id
 * 21 on the host activity, whose onCreateDialog calls back into createQuickDeleteDialog; the
 * dialog's OnOpen callback then sets and stores the checkbox state.
 */
package com.go.launcherpad.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.go.component.tipcomponent.QuickDeleteSetDialog;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.launcherpad.pref.GestureSetInfo;

public class GestureSetting extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		QuickDeleteSetDialog.OnQuickDeleteOpenListener {

	/**
	 * Action ids shared by all four gesture lists; each list entry value is one of these numbers
	 * as a string, and updateListReference stores that number unchanged.
	 */
	public final static int HANDLE_CHECK_RUNNING = 1;
	public final static int HANDLE_SHOW_DOCK = 2;
	public final static int HANDLE_OPEN_APP_DRAWER = 3;
	public final static int HANDLE_LOCK_SCREEN_DIRECTION = 4;
	public final static int HANDLE_ACTIVATE_GESTURE_PAGE = 5;
	public final static int HANDLE_CANCLE = 6;
	public final static int HANDLE_SHOW__ACTIONBAR = 7;
	private ListPreference mSinglefingerPre;
	private ListPreference mTwofingerPre;
	private ListPreference mMorefingerPre;
	private CheckBoxPreference mquickDeletePre;
	private int mSingleDefIndex = 0;
	private int mTwoDefIndex = 0;
	private int mMoreDefIndex = 0;
	private Activity mActivity;
	private GestureSetInfo mGuestureSetInfo;
	private ListPreference mDoubleClickPre;
	private int mDoubleClickDefIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is used for resource strings, defaults and dialogs throughout, so it is set
		// first; the host activity also calls this onCreate directly from its onAttachFragment.
		mActivity = getActivity();
		mGuestureSetInfo = LauncherApplication.getSettings()
				.createGuestureSetInfo();
		// The preferences must be inflated before the findPreference lookups below, which would
		// otherwise return null.
		addPreferencesFromResource(R.xml.gesture_fragment);
		mSinglefingerPre = (ListPreference) findPreference(mActivity
				.getString(R.string.key_single_finger_handle));
		mSinglefingerPre.setOnPreferenceChangeListener(this);
		mTwofingerPre = (ListPreference) findPreference(mActivity
				.getString(R.string.key_two_finger_handle));
		mTwofingerPre.setOnPreferenceChangeListener(this);
		mMorefingerPre = (ListPreference) findPreference(mActivity
				.getString(R.string.key_more_finger_handle));
		mMorefingerPre.setOnPreferenceChangeListener(this);
		mquickDeletePre = (CheckBoxPreference) findPreference(mActivity
				.getString(R.string.key_quick_delete));
		mquickDeletePre.setOnPreferenceClickListener(this);
		mDoubleClickPre = (ListPreference) findPreference(mActivity
				.getString(R.string.key_double_click_handle));
		mDoubleClickPre.setOnPreferenceChangeListener(this);
		// Runs after every listener is attached; the setValue calls inside initData do not trigger
		// onPreferenceChange, because that listener fires only for changes made by the user.
		initData();
		// Drops the activity's cached managed dialogs so each id in MainSettingHeaders.dialogID is
		// built again by onCreateDialog, against the current fragments, when next shown.
		removeDialog();
	}

	public void removeDialog() {
		for (int i = 0; i < MainSettingHeaders.dialogID.length; i++) {
			mActivity.removeDialog(MainSettingHeaders.dialogID[i]);
		}
	}

	/**
	 * The four stored indices are treated as one set: if any of them is 0 or negative, all four
	 * are replaced by the resource defaults. For example, stored single 3, two 0, more 5 and
	 * double-click 2 give the four R.integer defaults, not only a new two-finger value. Nothing is
	 * loaded when GestureSetInfo is null, so the lists keep what the XML gave them.
	 */
	private void initData() {
		if (mGuestureSetInfo != null) {
			mSingleDefIndex = mGuestureSetInfo.getSingleFinger();
			mTwoDefIndex = mGuestureSetInfo.getTwoFinger();
			mMoreDefIndex = mGuestureSetInfo.getMoreFingerHandle();
			mDoubleClickDefIndex = mGuestureSetInfo.getDoubleClickHandle();
			if(mSingleDefIndex <= 0 || mTwoDefIndex <= 0 ||mMoreDefIndex <= 0 || mDoubleClickDefIndex <=0){
				mSingleDefIndex = mActivity.getResources().getInteger(R.integer.guesture_single_index);
				mTwoDefIndex = mActivity.getResources().getInteger(R.integer.guesture_two_index);
				mMoreDefIndex = mActivity.getResources().getInteger(R.integer.guesture_more_index);
				mDoubleClickDefIndex = mActivity.getResources().getInteger(R.integer.guesture_double_click_index);
				
			}
			mSinglefingerPre.setValue(Integer.valueOf(mSingleDefIndex)
					.toString());
			// getEntry looks up the label whose value was just set, so the summary shows the
			// action name; a value missing from the entry values gives null.
			mSinglefingerPre.setSummary(mSinglefingerPre.getEntry());
			mTwofingerPre.setValue(Integer.valueOf(mTwoDefIndex).toString());
			mTwofingerPre.setSummary(mTwofingerPre.getEntry());
			mMorefingerPre.setValue(Integer.valueOf(mMoreDefIndex).toString());
			mMorefingerPre.setSummary(mMorefingerPre.getEntry());
			mDoubleClickPre.setValue(Integer.valueOf(mDoubleClickDefIndex).toString());
			mDoubleClickPre.setSummary(mDoubleClickPre.getEntry());
			updateCheckBoxReference(mquickDeletePre,
					mGuestureSetInfo.isQuestDelete());
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets the ListPreference accept and persist the value; updateListReference
		// has already set it and stored the action id.
		updateListReference((ListPreference) preference, newValue.toString());
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// By the time this runs the checkbox has already toggled, so isChecked is the new state.
		// Turning it off is stored at once through OnOpen(false). Turning it on is undone here and
		// left to the dialog, whose OnOpen(true) sets and stores it when confirmed.
		if (preference == mquickDeletePre) {
			if (!mquickDeletePre.isChecked()) {
				OnOpen(false);
			} else {
				mquickDeletePre.setChecked(false);
				// quick delete dialog
				mActivity.showDialog(21, null);
				QuickDeleteSetDialog.mIsOpen = mquickDeletePre.isChecked();
			}

		}
		return true;
	}
	
	/**
	 * Called by the host activity when dialog 21 is first created; this fragment is passed as the
	 * listener that receives OnOpen.
	 */
	public Dialog createQuickDeleteDialog() {
		return new QuickDeleteSetDialog().createUpgradeDialog(mActivity, this,
				mquickDeletePre.isChecked());
	}

	@Override
	public void OnOpen(boolean isCheck) {
		// Updates the checkbox and persists the flag together, so the screen and GestureSetInfo
		// agree whether the change came from an unchecking click or from the dialog.
		mquickDeletePre.setChecked(isCheck);
		mGuestureSetInfo.setIsQuestDelete(isCheck, true);
	}

	@Override
	public void OnClose() {
		
	}
	
	private void updateCheckBoxReference(CheckBoxPreference preference,
			boolean value) {
		preference.setChecked(value);
	}

	/**
	 * Sets the value and summary first, then maps the value to an action id. A negative number is
	 * clamped to 0, and 0 or anything above 7 matches no case, so the list shows the choice while
	 * GestureSetInfo is left unchanged. For example, "3" on the two-finger list stores
	 * HANDLE_OPEN_APP_DRAWER through setTwoFingerHandle. A non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	private void updateListReference(ListPreference preference, String value) {
		preference.setValue(value);
		preference.setSummary(preference.getEntry());
		int index = Integer.parseInt(value);
		if (index < 0) {
			index = 0;
		}
		// The setter is chosen by comparing identity against the four fields, so any other
		// preference only gets its own value and summary updated.
		if (preference == mSinglefingerPre) {
			switch (index) {// 单指操作
                   case HANDLE_CHECK_RUNNING:// 打开正在运行
				      mGuestureSetInfo.setSingleFingerHandle(
				            HANDLE_CHECK_RUNNING, true);
				      break;
					case HANDLE_SHOW_DOCK:// 打开dock
						mGuestureSetInfo
								.setSingleFingerHandle(HANDLE_SHOW_DOCK, true);
						break;
					case HANDLE_OPEN_APP_DRAWER: // 打开应用程序抽屉
						mGuestureSetInfo.setSingleFingerHandle(
								HANDLE_OPEN_APP_DRAWER, true);
						break;
					case HANDLE_LOCK_SCREEN_DIRECTION: //锁定屏幕屏幕方向
						mGuestureSetInfo.setSingleFingerHandle(
								HANDLE_LOCK_SCREEN_DIRECTION, true);
						break;
					case HANDLE_ACTIVATE_GESTURE_PAGE://激活手势桌面
						mGuestureSetInfo.setSingleFingerHandle(
								HANDLE_ACTIVATE_GESTURE_PAGE, true);
						break;
					case HANDLE_CANCLE:// 无
						mGuestureSetInfo.setSingleFingerHandle(HANDLE_CANCLE,
								true);
						break;
					case HANDLE_SHOW__ACTIONBAR: // 显示状态栏
						mGuestureSetInfo.setSingleFingerHandle(
								HANDLE_SHOW__ACTIONBAR, true);
						break;
					}

		} else if (preference == mTwofingerPre) {
			switch (index) { // 两指
				case HANDLE_CHECK_RUNNING:// 打开正在运行
					mGuestureSetInfo.setTwoFingerHandle(HANDLE_CHECK_RUNNING,
							true);
					break;
				case HANDLE_SHOW_DOCK:// 打开dock
					mGuestureSetInfo.setTwoFingerHandle(HANDLE_SHOW_DOCK, true);
					break;
				case HANDLE_OPEN_APP_DRAWER:// 打开应用程序抽屉
					mGuestureSetInfo.setTwoFingerHandle(HANDLE_OPEN_APP_DRAWER,
							true);
					break;
				case HANDLE_LOCK_SCREEN_DIRECTION: //锁定屏幕屏幕方向
					mGuestureSetInfo.setTwoFingerHandle(HANDLE_LOCK_SCREEN_DIRECTION,
							true);
					break;
				case HANDLE_ACTIVATE_GESTURE_PAGE://激活手势桌面
					mGuestureSetInfo.setTwoFingerHandle(HANDLE_ACTIVATE_GESTURE_PAGE,
							true);
					break;
				case HANDLE_CANCLE: // 无
					mGuestureSetInfo.setTwoFingerHandle(HANDLE_CANCLE, true);
					break;
				case HANDLE_SHOW__ACTIONBAR: // 显示状态栏
					mGuestureSetInfo.setTwoFingerHandle(HANDLE_SHOW__ACTIONBAR,
							true);
					break;
			}
		} else if (preference == mMorefingerPre) {
			switch (index) { // 复指
				case HANDLE_CHECK_RUNNING:// 打开正在运行
					mGuestureSetInfo.setMoreFingerHandle(HANDLE_CHECK_RUNNING,
							true);
					break;
				case HANDLE_SHOW_DOCK:// 打开dock
					mGuestureSetInfo.setMoreFingerHandle(HANDLE_SHOW_DOCK, true);
					break;
				case HANDLE_OPEN_APP_DRAWER:// 打开应用程序抽屉
					mGuestureSetInfo.setMoreFingerHandle(HANDLE_OPEN_APP_DRAWER,
							true);
					break;
				case HANDLE_LOCK_SCREEN_DIRECTION: //锁定屏幕屏幕方向
					mGuestureSetInfo.setMoreFingerHandle(HANDLE_LOCK_SCREEN_DIRECTION,
							true);
					break;
				case HANDLE_ACTIVATE_GESTURE_PAGE://激活手势桌面
					mGuestureSetInfo.setMoreFingerHandle(HANDLE_ACTIVATE_GESTURE_PAGE,
							true);
					break;
				case HANDLE_CANCLE: // 无
					mGuestureSetInfo.setMoreFingerHandle(HANDLE_CANCLE, true);
					break;
				case HANDLE_SHOW__ACTIONBAR: // 显示状态栏
					mGuestureSetInfo.setMoreFingerHandle(HANDLE_SHOW__ACTIONBAR,
							true);
					break;
			}

		}else if (preference == mDoubleClickPre) {
			switch (index) { // 双击
				case HANDLE_CHECK_RUNNING:// 打开正在运行
					mGuestureSetInfo.setDoubleClickHandle(HANDLE_CHECK_RUNNING,
							true);
					break;
				case HANDLE_SHOW_DOCK:// 打开dock
					mGuestureSetInfo.setDoubleClickHandle(HANDLE_SHOW_DOCK, true);
					break;
				case HANDLE_OPEN_APP_DRAWER:// 打开应用程序抽屉
					mGuestureSetInfo.setDoubleClickHandle(HANDLE_OPEN_APP_DRAWER,
							true);
					break;
				case HANDLE_LOCK_SCREEN_DIRECTION: //锁定屏幕屏幕方向
					mGuestureSetInfo.setDoubleClickHandle(HANDLE_LOCK_SCREEN_DIRECTION,
							true);
					break;
				case HANDLE_ACTIVATE_GESTURE_PAGE://激活手势桌面
					mGuestureSetInfo.setDoubleClickHandle(HANDLE_ACTIVATE_GESTURE_PAGE,
							true);
					break;
				case HANDLE_CANCLE: // 无
					mGuestureSetInfo.setDoubleClickHandle(HANDLE_CANCLE, true);
					break;
				case HANDLE_SHOW__ACTIONBAR: // 显示状态栏
					mGuestureSetInfo.setDoubleClickHandle(HANDLE_SHOW__ACTIONBAR,
							true);
					break;
			}

		}
	}
}
