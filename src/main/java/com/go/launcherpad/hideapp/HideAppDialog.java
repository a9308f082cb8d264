/*
 * Runs a picker in which the user moves apps between a picked list (apps to hide) and an unpicked
 * grid, then saves the split. showHideApp snapshots the currently visible apps into mTempList,
 * sets the title bar and fills both views. Clicks move a ShortcutInfo from one view to the other.
 * save compares the picked apps with the snapshot and hands visible and hidden lists to the
 * launcher, so showHideApp must run before save.
 */
package com.go.launcherpad.hideapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.go.component.picktool.PickToolView;
import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.folderhandler.OnFolderEditHandler;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.pref.SettingScreenInfo;

import java.util.ArrayList;

public class HideAppDialog extends PickToolView implements OnFolderEditHandler,
		ICleanup {

	private SettingScreenInfo mSettingScreenInfo = null;

	private ArrayList<ShortcutInfo> mTempList;

	public HideAppDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LauncherPref pref = LauncherApplication.getSettings();
		mSettingScreenInfo = SettingScreenInfo.getInstance(pref);
	}

	public void showHideApp(ArrayList<ShortcutInfo> visibleList,
			ArrayList<ShortcutInfo> allApp, boolean isShowAnimation) {
		isVisiable = true;
		// Snapshot of the visible apps, kept apart from the views; save compares picked apps
		// against it.
		mTempList = new ArrayList<ShortcutInfo>();
		mTempList.addAll(visibleList);
		initView();
		mEditLayout.setOnFolderEditHandler(this);
		String title = mContext.getResources().getString(R.string.hide_app);
		mEditLayout.setFolderName(title);

		TextView titleIcon = mEditLayout.getEditButton();
		if (titleIcon != null) {
			titleIcon.setEnabled(false);
			titleIcon.setBackgroundResource(R.drawable.hide_app_dialog_icon);
		}
		TextView titleName = mEditLayout.getFolderNameView();
		if (titleName != null) {
			titleName.setEnabled(false);
		}

		setData(visibleList, allApp);

		if (isShowAnimation) {
			showAnimation();
		}
	}

	@Override
	public void onPickedClick(AppIcon view) {
		ShortcutInfo info = view.mInfo;
		mUnPickGridView.addApp(info);
		mPickedListView.removeApp(info, 1);
	}

	@Override
	public void onUnPickedClick(AppIcon view) {
		ShortcutInfo info = view.mInfo;

		mPickedListView.addApp(info);
		mUnPickGridView.removeApp(info, 1);
	}

	@Override
	public void cleanup() {
		mLauncher = null;

	}

	@Override
	public void save() {

		super.save();
		ArrayList<ShortcutInfo> mVisibleList = new ArrayList<ShortcutInfo>();
		ArrayList<ShortcutInfo> mHideList = getPickedInfo();

		// Example: snapshot {A,B,C} and picked {B,D} give mVisibleList {A,C}; B is removed from
		// mHideList, leaving {D}.
		for (int j = 0, count = mTempList.size(); j < count; j++) {
			ShortcutInfo tempInfo = mTempList.get(j);
			int size = mHideList.size();

			boolean isVisible = true;

			// With an empty hidden list this loop never runs, so the app stays visible.
			for (int i = 0; i < size; i++) {
				ShortcutInfo info = mHideList.get(i);

				// Removing the matched entry pairs each hidden entry with at most one snapshot
				// app.
				if (info.intent.filterEquals(tempInfo.intent)) {
					mHideList.remove(i);
					isVisible = false;

					break;
				} else if (i == size - 1) {
					isVisible = true;
				}
			}

			if (isVisible) {
				tempInfo.isHide = false;
				mVisibleList.add(tempInfo);
			}
		}

		// If no launcher is available, nothing is saved but the dialog still closes.
		ILauncher launcher = getLauncher();
		if (launcher != null) {
			launcher.saveHideAppList(mVisibleList, mHideList);
		}

		close();
	}

	/**
	 * Sets isHide on the ShortcutInfo objects held by both views, true for picked and false for
	 * unpicked, and returns only the picked ones.
	 */
	public ArrayList<ShortcutInfo> getPickedInfo() {
		ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
		for (int i = 0, size = mPickedListView.mAppList.size(); i < size; i++) {
			AppIcon tmp = mPickedListView.mAppList.get(i);
			ShortcutInfo info = tmp.mInfo;
			info.isHide = true;
			list.add(info);
		}

		for (int i = 0, size = mUnPickGridView.mAppList.size(); i < size; i++) {
			AppIcon tmp = mUnPickGridView.mAppList.get(i);
			ShortcutInfo info = tmp.mInfo;
			info.isHide = false;
		}
		return list;
	}

	@Override
	public void cancel() {

		super.cancel();
	}

	public void showToast(String text, int duration) {
		// cleanup sets mLauncher to null, which makes this method do nothing.
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				launcher.showToast(text, duration);
			}
		}
	}
}
