/*
 * Gesture settings screen that ties four gesture lists (single finger, two finger, more finger,
 * double click) and a quick delete checkbox to a GestureSetInfo from the launcher settings.
 * onCreate loads the preference XML, registers listeners and then calls initData to show stored
 * values or resource defaults. A list change flows through onPreferenceChange into
 * updateListReference, which stores an action code. Turning quick delete on goes through a
 * QuickDeleteSetDialog that reports back through OnOpen, while turning it off is saved at once.
 */
package com.go.launcherpad.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.go.component.tipcomponent.QuickDeleteSetDialog;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.launcherpad.pref.GestureSetInfo;

 /* 
  * 手势设置
  * */
public class GestureSetting  extends BaseSettingPreference implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, QuickDeleteSetDialog.OnQuickDeleteOpenListener{
	/**
	 * Action codes stored for a gesture, numbered 1 through 7 in this order, so a list value n
	 * maps to the code equal to n.
	 */
	public static final int HANDLE_CHECK_RUNNING = 1;//查看运行中的应用
	public static final int HANDLE_SHOW_DOCK = HANDLE_CHECK_RUNNING + 1;//show/hide dock bar
	public static final int HANDLE_OPEN_APP_DRAWER = HANDLE_SHOW_DOCK + 1;//打开/关闭应用抽屉
	public static final int HANDLE_LOCK_SCREEN_DIRECTION = HANDLE_OPEN_APP_DRAWER + 1;//锁定/解锁屏幕旋转
	public static final int HANDLE_ACTIVATE_GESTURE_PAGE = HANDLE_LOCK_SCREEN_DIRECTION + 1;//激活手势面板
	public static final int HANDLE_CANCLE = HANDLE_ACTIVATE_GESTURE_PAGE + 1;//取消激活
	public static final int HANDLE_SHOW__ACTIONBAR = HANDLE_CANCLE + 1;//打开action bar

	private Activity mActivity;

	
	private int mSingleDefIndex = 0;// 进入设置界面时每一项手势存在的状态
	private int mTwoDefIndex = 0;		
	private int mMoreDefIndex = 0;
	private int mDoubleClickDefIndex = 0;  
	
	private ListPreference mSinglefingerPre;
	private ListPreference mTwofingerPre;
	private ListPreference mMorefingerPre;
	private CheckBoxPreference mquickDeletePre;
	private ListPreference mDoubleClickPre;
	
	private GestureSetInfo mGuestureSetInfo;	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Fetched before initData runs; when it is null, initData leaves the preferences as loaded
		// from XML.
		mGuestureSetInfo = LauncherApplication.getSettings().createGuestureSetInfo();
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
		
		mDoubleClickPre = (ListPreference) findPreference(mActivity.getString(R.string.key_double_click_handle));
		mDoubleClickPre.setOnPreferenceChangeListener(this);

		// Must come after every findPreference above, since initData writes into those fields.
		initData();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog ret;
		switch (id) {
		
		// Id 21 is the id onPreferenceClick passes to showDialog; other ids fall through to the
		// base class.
		case 21: // 快速删除对话框
			ret = createQuickDeleteDialog();
			break;

		default:
			ret = super.onCreateDialog(id, args);
		}
		return ret;
	}
	
	private void initData() {
		if (mGuestureSetInfo != null) {
			mSingleDefIndex = mGuestureSetInfo.getSingleFinger();
			mTwoDefIndex = mGuestureSetInfo.getTwoFinger();
			mMoreDefIndex = mGuestureSetInfo.getMoreFingerHandle();
			mDoubleClickDefIndex = mGuestureSetInfo.getDoubleClickHandle();
			
			// A stored value of zero or less in any of the three finger gestures counts as unset,
			// and then all four values, double click included, are replaced with resource defaults
			// together, even when the stored double click value was valid.
			if (mSingleDefIndex <= 0 || mTwoDefIndex <= 0 || mMoreDefIndex <= 0) {
				mSingleDefIndex = mActivity.getResources().getInteger(R.integer.guesture_single_index);
				mTwoDefIndex = mActivity.getResources().getInteger(R.integer.guesture_two_index);
				mMoreDefIndex = mActivity.getResources().getInteger(R.integer.guesture_more_index);
				mDoubleClickDefIndex = mActivity.getResources().getInteger(
						R.integer.guesture_double_click_index);
			}
			
			/*
			 * 更新listPreference
			 */
			mSinglefingerPre.setValue(Integer.valueOf(mSingleDefIndex)
					.toString());
			// getEntry returns the label matching the value just set, so the summary shows the
			// action's name rather than its number.
			mSinglefingerPre.setSummary(mSinglefingerPre.getEntry());
			
			mTwofingerPre.setValue(Integer.valueOf(mTwoDefIndex).toString());
			mTwofingerPre.setSummary(mTwofingerPre.getEntry());
			
			mMorefingerPre.setValue(Integer.valueOf(mMoreDefIndex)
					.toString());
			mMorefingerPre.setSummary(mMorefingerPre.getEntry());
			
			mDoubleClickPre.setValue(Integer.valueOf(mDoubleClickDefIndex).toString());
			mDoubleClickPre.setSummary(mDoubleClickPre.getEntry());
			
			/*
			 * 更新checkBox
			 */
			boolean isQuickDelete = mGuestureSetInfo.isQuestDelete();
			updateCheckBoxReference(mquickDeletePre, isQuickDelete);
		}
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		// Only the four list preferences register this listener, so the cast holds; returning true
		// lets the preference keep the new value.
		updateListReference((ListPreference) preference, objValue.toString());
		return true;
	}
	
	public boolean onPreferenceClick(Preference preference) {
		if (preference == mquickDeletePre) {
			// The checkbox has already toggled when this runs, so isChecked is the new state;
			// unchecked means quick delete was turned off, which is saved at once through
			// OnOpen(false).
			if (!mquickDeletePre.isChecked()) {
				OnOpen(false);
			} else {
				// Turning on is deferred: the box is reset to unchecked before the dialog shows,
				// so mIsOpen is set to false and the box stays unchecked until OnOpen sets it.
				mquickDeletePre.setChecked(false);
				mActivity.showDialog(21, null);
				QuickDeleteSetDialog.mIsOpen = mquickDeletePre.isChecked();
			}
		}
		
		return true;
	}
	
	public Dialog createQuickDeleteDialog() {
		QuickDeleteSetDialog upgradeDialog = new QuickDeleteSetDialog();
		// This activity is the listener the dialog calls back. Activity keeps a dialog made by
		// onCreateDialog and reuses it on later showDialog(21) calls, so the checked state passed
		// here is the one at first creation, which is unchecked because onPreferenceClick clears
		// the box first.
		Dialog dialog = upgradeDialog.createUpgradeDialog(mActivity, this, mquickDeletePre.isChecked());
		return dialog;
	}
	
	
	@Override
	public void OnOpen(boolean isCheck) {
		mquickDeletePre.setChecked(isCheck);
		mGuestureSetInfo.setIsQuestDelete(isCheck, true);
	}

	/**
	 * Closing the dialog leaves both the checkbox and the stored flag as they were.
	 */
	@Override
	public void OnClose() {		
	}
	
	/**
	 * 更新复选框状态
	 */
	private void updateCheckBoxReference(CheckBoxPreference ref,
			boolean flag) {
		ref.setChecked(flag);
	}
	
	/**
	 * 保存pref文件，同时更新对应的手势设置
	 */
	private void updateListReference(ListPreference ref, String value) {
		// The value is set before the stored handle, so the list keeps the choice even when no
		// case below matches.
		ref.setValue(value);
		// A non-numeric value makes parseInt throw NumberFormatException. A negative value is
		// clamped to 0, which, like any value outside 1 to 7, reaches the default case and stores
		// nothing.
		int flag = Integer.parseInt(value);
		if (flag < 0) {
			flag = 0;
		}
		// Each branch passes the constant equal to the value; for example "5" on the single finger
		// list stores HANDLE_ACTIVATE_GESTURE_PAGE, which is 5.
		if (ref == mSinglefingerPre) {
			switch (flag) {
			case 1:
				mGuestureSetInfo.setSingleFingerHandle(HANDLE_CHECK_RUNNING, true);
				break;
			case 2:
				mGuestureSetInfo.setSingleFingerHandle(HANDLE_SHOW_DOCK, true);
				break;
			case 3:
				mGuestureSetInfo.setSingleFingerHandle(HANDLE_OPEN_APP_DRAWER, true);
				break;
			case 4:
				mGuestureSetInfo.setSingleFingerHandle(HANDLE_LOCK_SCREEN_DIRECTION, true);
				break;
			case 5:
				mGuestureSetInfo.setSingleFingerHandle(HANDLE_ACTIVATE_GESTURE_PAGE, true);
				break;
			case 6:
				mGuestureSetInfo.setSingleFingerHandle(HANDLE_CANCLE, true);
				break;
			case 7:
				mGuestureSetInfo.setSingleFingerHandle(HANDLE_SHOW__ACTIONBAR, true);
				break;
			default:
				break;
			}
		} else if (ref == mTwofingerPre) {
			switch (flag) {
			case 1:
				mGuestureSetInfo.setTwoFingerHandle(HANDLE_CHECK_RUNNING, true);				
				break;
			case 2:
				mGuestureSetInfo.setTwoFingerHandle(HANDLE_SHOW_DOCK, true);				
				break;
			case 3:
				mGuestureSetInfo.setTwoFingerHandle(HANDLE_OPEN_APP_DRAWER, true);				
				break;
			case 4:
				mGuestureSetInfo.setTwoFingerHandle(HANDLE_LOCK_SCREEN_DIRECTION, true);			
				break;
			case 5:
				mGuestureSetInfo.setTwoFingerHandle(HANDLE_ACTIVATE_GESTURE_PAGE, true);				
				break;
			case 6:
				mGuestureSetInfo.setTwoFingerHandle(HANDLE_CANCLE, true);			
				break;
			case 7:
				mGuestureSetInfo.setTwoFingerHandle(HANDLE_SHOW__ACTIONBAR, true);				
				break;
			default:
				break;
			}
		} else if (ref == mMorefingerPre) {
			switch (flag) {
			case 1:
				mGuestureSetInfo.setMoreFingerHandle(HANDLE_CHECK_RUNNING, true);
				break;
			case 2:
				mGuestureSetInfo.setMoreFingerHandle(HANDLE_SHOW_DOCK, true);
				break;
			case 3:
				mGuestureSetInfo.setMoreFingerHandle(HANDLE_OPEN_APP_DRAWER, true);
				break;
			case 4:
				mGuestureSetInfo.setMoreFingerHandle(HANDLE_LOCK_SCREEN_DIRECTION, true);
				break;
			case 5:
				mGuestureSetInfo.setMoreFingerHandle(HANDLE_ACTIVATE_GESTURE_PAGE, true);
				break;
			case 6:
				mGuestureSetInfo.setMoreFingerHandle(HANDLE_CANCLE, true);
				break;
			case 7:
				mGuestureSetInfo.setMoreFingerHandle(HANDLE_SHOW__ACTIONBAR, true);
				break;
			default:
				break;
			}
		} else if (ref == mDoubleClickPre) {
			switch (flag) {
			case 1:
				mGuestureSetInfo.setDoubleClickHandle(HANDLE_CHECK_RUNNING, true);
				break;
			case 2:
				mGuestureSetInfo.setDoubleClickHandle(HANDLE_SHOW_DOCK, true);
				break;
			case 3:
				mGuestureSetInfo.setDoubleClickHandle(HANDLE_OPEN_APP_DRAWER, true);
				break;
			case 4:
				mGuestureSetInfo.setDoubleClickHandle(HANDLE_LOCK_SCREEN_DIRECTION, true);
				break;
			case 5:
				mGuestureSetInfo.setDoubleClickHandle(HANDLE_ACTIVATE_GESTURE_PAGE, true);
				break;
			case 6:
				mGuestureSetInfo.setDoubleClickHandle(HANDLE_CANCLE, true);
				break;
			case 7:
				mGuestureSetInfo.setDoubleClickHandle(HANDLE_SHOW__ACTIONBAR, true);
				break;
			default:
				break;
			}
		}
	}
}
