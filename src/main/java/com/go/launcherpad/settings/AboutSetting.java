/*
 * Builds the About settings screen from an XML preference resource and sends taps on its five
 * entries to actions on the hosting activity. onCreate inflates the preferences, finds each one by
 * its string key and registers the fragment itself as the click listener. It then shows the
 * current version string as the check-version summary and drops any managed settings dialogs.
 * onPreferenceClick compares the tapped preference by identity against the stored fields to choose
 * the action.
 */
package com.go.launcherpad.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;

import com.go.launcherpad.IDialogId;
import com.go.launcherpad.LauncherUtil;
import com.go.launcherpad.R;

public class AboutSetting extends PreferenceFragment implements OnPreferenceClickListener{
	private Preference mCheckVersionPref;
	private Preference mShareAppPref;
	private Preference mFeedbackPref;
	private Preference mRatePref;
	private Preference mCopyrightPref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.about_setting);

		mCheckVersionPref = findPreference(getString(R.string.key_check_version));
		mCheckVersionPref.setOnPreferenceClickListener(this);
		mShareAppPref = findPreference(getString(R.string.key_share_app));
		mShareAppPref.setOnPreferenceClickListener(this);
		mRatePref = findPreference(getString(R.string.key_rate_go_launcher));
		mRatePref.setOnPreferenceClickListener(this);
		mFeedbackPref = findPreference(getString(R.string.key_feedback));
		mFeedbackPref.setOnPreferenceClickListener(this);
		mCopyrightPref = findPreference(getString(R.string.key_copyright_info));
		mCopyrightPref.setOnPreferenceClickListener(this);
		// get version name
		String versionName = getString(R.string.curVersion);
		mCheckVersionPref.setSummary(versionName);
		removeDialog();
	}
	
	/**
	 * Removes every id in MainSettingHeaders.dialogID from the activity, so a later showDialog for
	 * that id builds a fresh dialog instead of reusing a stale one.
	 */
	public void removeDialog() {
		for (int i = 0; i < MainSettingHeaders.dialogID.length; i++){
			getActivity().removeDialog(MainSettingHeaders.dialogID[i]);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (mCheckVersionPref == preference) {
			getActivity().showDialog(IDialogId.DIALOG_VERSION_CHECK_START, null);
		} else if (mShareAppPref == preference) {
			LauncherUtil.startShareIntent(getActivity());
		} else if (mFeedbackPref == preference) {
			LauncherUtil.startFeedbackIntent(getActivity());
		} else if (mCopyrightPref == preference) {
			LauncherUtil.startCopyrightIntent(getActivity());
		} else if (mRatePref == preference) {
			// Rating opens the detail page of this same app, found through the activity's own
			// package name.
			LauncherUtil.viewAppDetail(getActivity(), getActivity().getPackageName());
		}
		// Returns true for every preference, so the click counts as handled even when no branch
		// matched.
		return true;
	}
}
