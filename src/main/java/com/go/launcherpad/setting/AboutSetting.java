package com.go.launcherpad.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import com.sytadex.util.unionprotocol.Util;
import com.sytadex.util.unionprotocol.protocol.ResultBean;
import com.go.launcherpad.IDialogId;
import com.go.launcherpad.LauncherUtil;
import com.go.launcherpad.R;
import com.go.launcherpad.version.DialogFrame;
import com.go.launcherpad.version.VersionAdapter;
import com.go.launcherpad.version.VersionManager;

import java.util.ArrayList;

public class AboutSetting extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	private Preference mCheckVersionPref;
	private Preference mShareAppPref;
	private Preference mRatePref;
	private Preference mFeedbackPref;
	private Preference mCopyrightPref;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys looked up below must exist in this XML: findPreference returns null for an
		// unknown key, and the listener calls would then throw.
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
		
		// The summary shows the version string from resources, not the one read from the installed
		// package.
		String version = getString(R.string.curVersion);
		mCheckVersionPref.setSummary(version);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Identity comparison works because each field holds the exact instance the framework
		// passes back; true is returned for every preference, marking the click handled.
		if (mCheckVersionPref == preference) {
			showDialog(IDialogId.DIALOG_VERSION_CHECK_START, null);
		} else if (mShareAppPref == preference) {
			LauncherUtil.startShareIntent(this);
		} else if (mFeedbackPref == preference) {
			LauncherUtil.startFeedbackIntent(this);
		} else if (mCopyrightPref == preference) {
			LauncherUtil.startCopyrightIntent(this);
		} else if (mRatePref == preference) {
			LauncherUtil.viewAppDetail(this, getPackageName());
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle arg) {
		Dialog dialog = null;
		switch (id) {
		case IDialogId.DIALOG_VERSION_CHECK_START:
			(new VersionManager(this, false)).startCheckVersion();
			dialog = (new DialogFrame(this)).checkVersionStart();
			break;
		case IDialogId.DIALOG_VERSION_CHECK_FINISH:
			// Without a bundle the dialog stays null and nothing is shown for this id.
			if (arg != null) {
				ArrayList<ResultBean> resultList = (ArrayList<ResultBean>) arg
						.getSerializable("version.resultsdata");
				dialog = (new DialogFrame(this))
						.createUpdateDialog(resultList);
			}
			break;
		case IDialogId.DIALOG_VERSION_CHECK_EXCEPTION:
			dialog = (new DialogFrame(this)).checkVersionException();
			break;
		default:
			dialog = super.onCreateDialog(id, arg);
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		switch (id) {
		case IDialogId.DIALOG_VERSION_CHECK_FINISH:
			// The list is re-read on every showDialog for this id, so a reused dialog still shows
			// the latest results.
			ArrayList<ResultBean> resultList = (ArrayList<ResultBean>) bundle
					.getSerializable("version.resultsdata");
			updateVersionCheckDlg((AlertDialog) dialog, resultList);
			break;
		default:
			break;
		}
	}
	
	private void updateVersionCheckDlg(final AlertDialog versionDialog,
			ArrayList<ResultBean> resultList) {
		if (versionDialog != null && resultList != null) {
			final VersionAdapter adapter = new VersionAdapter(this, resultList);
			// An empty result list leaves the dialog exactly as DialogFrame built it.
			if (adapter != null && adapter.getCount() > 0) {
				adapter.setDialog(versionDialog);
				versionDialog.getListView().setAdapter(adapter);
				
				// Setting the Button's own View listener replaces the dialog's internal handler,
				// so the dialog no longer closes itself and must be dismissed explicitly below.
				versionDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ArrayList<ResultBean.ResultAction> resultActions = adapter.getResultActions();
								// Only the actions the adapter reports are passed to
								// Util.updateAllApp; with none, the button just closes the dialog.
								if (resultActions != null && resultActions.size() > 0) {
									Util.updateAllApp(AboutSetting.this, resultActions);
								}
								versionDialog.dismiss();
							}
						});
				
			}
		}
	}
}
