/*
 * Hosts the settings screens as a header list, keeps a reference to each settings fragment as it
 * attaches, and acts as the managed-dialog factory for those fragments: onCreateDialog maps each
 * id in dialogID to a method on the fragment that owns it. The saved state carries the last icon
 * size index and a flag that makes the version-check dialogs skip their work once when the
 * activity is recreated. A receiver for the system close-dialogs broadcast is registered in
 * onCreate and removed in onDestroy, and it dismisses every settings dialog. In single-pane mode,
 * opening a header finishes this list and Back starts it again.
 */
package com.go.launcherpad.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.sytadex.util.unionprotocol.Util;
import com.sytadex.util.unionprotocol.protocol.ResultBean;
import com.go.launcherpad.R;
import com.go.launcherpad.version.DialogFrame;
import com.go.launcherpad.version.VersionAdapter;
import com.go.launcherpad.version.VersionManager;

import java.util.ArrayList;
import java.util.List;

public class MainSettingHeaders extends PreferenceActivity {
	/**
	 * Icon size index carried across recreation; refreshed from the workspace fragment when
	 * saving, or set through setIconSize.
	 */
	private int mIconSize;
	/**
	 * True when headers are hidden or the layout is not multi-pane; decides whether a header click
	 * finishes this activity and whether Back starts it again.
	 */
	private boolean mSinglePane = false;
	public WorkspaceSetting mWorkspaceSetting;
	public AppDrawerSetting mAppDrawerSetting;
	public BackupAndRestoreSetting mBackupFragment;
	public AboutSetting mAboutSetting;
	public GestureSetting mGestureSetting; 
	/**
	 * Bundle from onCreate, handed to each fragment's onCreate in onAttachFragment.
	 */
	private Bundle mSavedState;
	private BroadcastReceiver mCloseSystemDialogsReceiver;
	/**
	 * While true, the next creation of CHECK_VERSION_START or CHECK_VERSION_CREATE does no work
	 * and clears the flag.
	 */
	private Boolean mflag = false;
	private final static int BACK_UP_DATABASE_DIALOG = 10;
	private final static int RE_UP_DATABASE_DIALOG = 11;
	private final static int RESET_DEFAULT_DIALOG = 12;
	private final static int BACKUP_DIALOG = 13;
	private final static int RESTORE_DIALOG = 14;
	private final static int CHECK_VERSION_START = 15;
	private final static int CHECK_VERSION_CREATE = 16;
	private final static int CHECK_VERSION_EXCEPTION = 17;
	private final static int CREATE_SCREEN_GRID = 18;
	private final static int CREATE_FUNCTION_GRID = 19;
	private final static int SCREEN_CHANGE = 20;
	private final static int QUICK_DELETE_DIALOG = 21;
	private final static int SCREEN_CHANGE_FOR_ICONSIZE = 26;
	
	/**
	 * Every managed dialog id this activity creates; GestureSetting.removeDialog walks this array
	 * to discard the cached dialogs.
	 */
	public final static int[] dialogID = {
		BACK_UP_DATABASE_DIALOG,
		BACKUP_DIALOG,
		RE_UP_DATABASE_DIALOG,
		RESTORE_DIALOG,
		RESET_DEFAULT_DIALOG,
		CHECK_VERSION_START,
		CHECK_VERSION_CREATE,
		CHECK_VERSION_EXCEPTION,
		CREATE_SCREEN_GRID,
		CREATE_FUNCTION_GRID,
		SCREEN_CHANGE,
		QUICK_DELETE_DIALOG,
		SCREEN_CHANGE_FOR_ICONSIZE
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved state is captured before super.onCreate because the super call can reattach
		// fragments, and onAttachFragment passes mSavedState to them.
		mSavedState = savedInstanceState;
		registCustomReceiver();
		if (mSavedState != null) {
			mflag = mSavedState.getBoolean("screen_change_flag");
			mIconSize = mSavedState.getInt("screen_icon_size");
		}
		super.onCreate(savedInstanceState);

		boolean hidingHeaders = onIsHidingHeaders();
		mSinglePane = hidingHeaders || !onIsMultiPane();
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.setting_headers, target);
	}

	@Override
	public void onHeaderClick(Header header, int position) {

		// In single pane the super call starts the header's screen itself, so this list is
		// finished instead of staying underneath it.
		super.onHeaderClick(header, position);
		if (mSinglePane) {
			finish();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Stores each attached fragment in its field so onCreateDialog can reach it, and runs the
		// fragment's onCreate with this activity's saved state, in addition to the framework's own
		// call.
		super.onAttachFragment(fragment);
		if (fragment instanceof WorkspaceSetting) {
			mWorkspaceSetting = (WorkspaceSetting) fragment;
			mWorkspaceSetting.onCreate(mSavedState);
		} else if (fragment instanceof AppDrawerSetting) {
			mAppDrawerSetting = (AppDrawerSetting) fragment;
			mAppDrawerSetting.onCreate(mSavedState);
		} else if (fragment instanceof BackupAndRestoreSetting) {
			mBackupFragment = (BackupAndRestoreSetting) fragment;
			mBackupFragment.onCreate(mSavedState);
		} else if (fragment instanceof AboutSetting) {
			mAboutSetting = (AboutSetting) fragment;
			mAboutSetting.onCreate(mSavedState);
		}else if (fragment instanceof GestureSetting) {
			mGestureSetting = (GestureSetting) fragment;
			mGestureSetting.onCreate(mSavedState);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When Back leaves a settings screen in single pane, the header list is started again;
		// CLEAR_TOP brings an existing instance in the task to the front instead of stacking a new
		// one.
		if (mSinglePane
				&& (mWorkspaceSetting != null || mAppDrawerSetting != null
						|| mBackupFragment != null || mAboutSetting != null || mGestureSetting != null)) {
			Intent intent = new Intent();
			intent.setClass(this, this.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate so the receiver does not outlive the activity.
		unregistCustomReceiver();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
		if (mWorkspaceSetting != null) {
			// Takes the current index from the workspace fragment when it is attached; otherwise
			// the value restored or set earlier is saved again.
			mIconSize = mWorkspaceSetting.getIconSizeIndex();
		}
		// Marks the next onCreateDialog for a version-check id, which happens on restore, to be
		// skipped. Only the saved state carries the mark, so an activity that is not recreated
		// still runs its next check.
		outState.putBoolean("screen_change_flag", true);
		outState.putInt("screen_icon_size", mIconSize);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {

		super.onRestoreInstanceState(state);
		// The managed dialogs were restored just above, so a later request runs its check.
		mflag = false;
	}
	private void registCustomReceiver() {
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mCloseSystemDialogsReceiver, filter);
	}

	private void unregistCustomReceiver() {
		if (mCloseSystemDialogsReceiver != null) {
			unregisterReceiver(mCloseSystemDialogsReceiver);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle arg) {
		Dialog dialog = null;
		switch (id) {
			case BACK_UP_DATABASE_DIALOG:
				dialog = mBackupFragment.getBackupDBDialog();
				break;
			case RE_UP_DATABASE_DIALOG:
				dialog = mBackupFragment.getRestoreDBDialog();
				break;
			case CHECK_VERSION_START:
				if (!mflag) {
					// Starts the version check and returns the progress dialog shown while it
					// runs.
					VersionManager manager = new VersionManager(this, false);
					manager.startCheckVersion();
					dialog = new DialogFrame(this).checkVersionStart();
				} else {
					mflag = false;
				}
				break;
			case CHECK_VERSION_CREATE:
				if (!mflag) {
					// Without the result bundle no dialog is created.
					if (arg != null) {
						ArrayList<ResultBean> resultList = (ArrayList<ResultBean>) arg
								.getSerializable("version.resultsdata");
						dialog = new DialogFrame(this)
								.createUpdateDialog(resultList);
					}
				} else {
					mflag = false;
				}
				break;
			case CHECK_VERSION_EXCEPTION:
				dialog = new DialogFrame(this).checkVersionException();
				break;
			case RESET_DEFAULT_DIALOG:
				dialog = mBackupFragment.getResetDefaultDialog();
				break;
			case BACKUP_DIALOG:
				dialog = mBackupFragment.backupClick();
				break;
			case RESTORE_DIALOG:
				dialog = mBackupFragment.restoreDBClick();
				break;
			case CREATE_SCREEN_GRID:
				dialog = mWorkspaceSetting.showDiyScreenGrid();
				break;
			case CREATE_FUNCTION_GRID:
				dialog = mAppDrawerSetting.showDiyFunAppGrid();
				break;
			case SCREEN_CHANGE:
				dialog = mWorkspaceSetting.getRestartDialog();
				break;
			case SCREEN_CHANGE_FOR_ICONSIZE:
				dialog = mWorkspaceSetting.getRestartDialogForIconSize();
				break;
			case QUICK_DELETE_DIALOG:
				dialog = mGestureSetting.createQuickDeleteDialog();
				break;
			default:
				dialog = super.onCreateDialog(id, arg);
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog, Bundle bundle) {
		switch (id) {
			case CHECK_VERSION_CREATE:
				ArrayList<ResultBean> resultList = (ArrayList<ResultBean>) bundle
						.getSerializable("version.resultsdata");
				updateVersionCheckDlg((AlertDialog) dialog, resultList);
				break;
		}
	}

	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			closeAllSystemDialogs();
		}
	}

	@SuppressWarnings("deprecation")
	private void updateVersionCheckDlg(final AlertDialog versionDialog,
			ArrayList<ResultBean> resultList) {

		if (versionDialog == null || resultList == null) {
			return;
		}

		final VersionAdapter adapter = new VersionAdapter(this, resultList);
		// An empty result leaves the dialog as it was created.
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		adapter.setDialog(versionDialog);
		versionDialog.getListView()
				.setAdapter(adapter);
		// The positive button's listener is replaced, so a click passes the actions chosen in the
		// adapter to Util.updateAllApp when there are any, and then dismisses the dialog.
		versionDialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ArrayList<ResultBean.ResultAction> resultActions = adapter
								.getResultActions();
						if (resultActions != null && resultActions.size() > 0) {
							Util.updateAllApp(MainSettingHeaders.this,
									resultActions);
						}
						versionDialog.dismiss();
					}
				});
	}

	// Dismisses every settings dialog; dialogs that are not showing are ignored.
	void closeAllSystemDialogs() {
		// Closes the window's open panels before the dialogs.
		getWindow().closeAllPanels();
		try {
			// dismissDialog throws for an id that showDialog never created, so each call has its
			// own try and one missing dialog does not stop the others from closing.
			dismissDialog(BACK_UP_DATABASE_DIALOG);
		} catch (Exception e) {

		}
		try {
			dismissDialog(RE_UP_DATABASE_DIALOG);
		} catch (Exception e) {

		}
		try {
			dismissDialog(RESET_DEFAULT_DIALOG);
		} catch (Exception e) {

		}
		try {
			dismissDialog(BACKUP_DIALOG);
		} catch (Exception e) {

		}
		try {
			dismissDialog(RESTORE_DIALOG);
		} catch (Exception e) {

		}
		try {
			dismissDialog(CHECK_VERSION_START);
		} catch (Exception e) {

		}
		try {
			dismissDialog(CHECK_VERSION_CREATE);
		} catch (Exception e) {

		}
		try {
			dismissDialog(CHECK_VERSION_EXCEPTION);
		} catch (Exception e) {

		}

		try {
			dismissDialog(CREATE_SCREEN_GRID);
		} catch (Exception e) {

		}
		try {
			dismissDialog(CREATE_FUNCTION_GRID);
		} catch (Exception e) {

		}
		try {
			dismissDialog(SCREEN_CHANGE);
		} catch (Exception e) {

		}
		try {
			dismissDialog(QUICK_DELETE_DIALOG);
		} catch (Exception e) {

		}
		try {
			dismissDialog(SCREEN_CHANGE_FOR_ICONSIZE);
		} catch (Exception e) {

		}
	}

	/**
	 * Lets other classes read or set the flag that onCreateDialog checks before a version check.
	 */
	public Boolean getFlag() {
		return mflag;
	}

	public void setFlag(Boolean flag) {
		mflag = flag;
	}

	/**
	 * Lets other classes read or change the icon size index that onSaveInstanceState stores.
	 */
	public int getIconSize() {
		return mIconSize;
	}

	public void setIconSize(int mIconSize) {
		this.mIconSize = mIconSize;
	}
}
