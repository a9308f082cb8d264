/*
 * Runs the folder editing panel, which starts from an existing FolderIcon or from a default title
 * with nothing picked. Taps move shortcuts between the unpicked grid and the picked list, and the
 * picked list holds at most 36 entries. After every move the OK button is enabled only while at
 * least one shortcut is picked. A save sends the title, the picked shortcuts and the icon type to
 * the OnFolderEditListener with the flag false, then closes the panel. A rename sends the same
 * data with the flag true and leaves the panel open. showFolderEdit or reShowFolderEdit must run
 * before any tap or save, because they set the listener, build the view and register this object
 * as the layout's handler.
 */
package com.go.launcherpad.folderhandler;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Toast;

import com.go.component.folder.FolderIcon;
import com.go.component.picktool.PickToolView;
import com.go.data.ShortcutInfo;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppIcon;

import java.util.ArrayList;
import java.util.List;

public class FolderEditDialog extends PickToolView implements ILauncherKeyHandler,
		ICleanup {
	/**
	 * 自定义文件夹
	 */
	public static final int F_CUSTOM_USER_FOLDER = 0;
	/**
	 * 编辑桌面打开的
	 */
	public static final int F_WORKSPACE_EDIT = 1;
	/**
	 * 应用程序编辑打开
	 */
	public static final int F_APP_DRAWER = 2;
	/**
	 * 监听保存，名称更改
	 */
	private OnFolderEditListener mOnFolderEditListener;

	/**
	 * Starts at F_CUSTOM_USER_FOLDER. It is reset to that value when no icon is given, and it is
	 * passed to the listener unchanged.
	 */
	private int mFolderIconType = 0;

	/**
	 * Set to -1 when no icon is given. If an icon arrives whose mInfo is null, the id an earlier
	 * call left here is kept.
	 */
	private long mFolderInfoId = -1;

	public FolderEditDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示编辑面板
	 * 
	 * @param folderIcon
	 */
	public void showFolderEdit(OnFolderEditListener onFolderEditListener,
			FolderIcon folderIcon, List<ShortcutInfo> mShortcutIcons,
			boolean isAnim) {
		mOnFolderEditListener = onFolderEditListener;
		String pFolderTitle;
		ArrayList<ShortcutInfo> mFolderShortcutIcons;
		if (folderIcon != null) {
			if (folderIcon.mInfo != null) {
				mFolderInfoId = folderIcon.mInfo.id;
			}
			mFolderIconType = folderIcon.getFolderIconType();
		} else {
			mFolderInfoId = -1;
			mFolderIconType = F_CUSTOM_USER_FOLDER;
		}
		isVisiable = true;
		// initView must come before mEditLayout is used. Registering this object as the handler is
		// what routes the layout's OK, cancel and rename back to save, cancel and saveName.
		initView();
		mEditLayout.setOnFolderEditHandler(this);
		// 如果当前的图标已经是一个文件夹图标
		if (folderIcon != null && folderIcon.mInfo != null) {
			// The existing folder's contents become the picked list. A new folder gets the default
			// title and a null picked list.
			pFolderTitle = (String) folderIcon.mInfo.title;
			mFolderShortcutIcons = folderIcon.mInfo.contents;
		} else {
			pFolderTitle = mContext.getResources().getString(
					R.string.folder_default_neme);
			mFolderShortcutIcons = null;
		}
		mEditLayout.setFolderName(pFolderTitle);
		setData(mFolderShortcutIcons, mShortcutIcons);
		// Recomputed after setData, so a new folder opens with OK disabled.
		judgeEnterClickable();
		if (isAnim) {
			showAnimation();
		}
	}

	/**
	 * Works like showFolderEdit, except that the caller supplies the picked list. That list is
	 * dropped when there is no folder info.
	 */
	public void reShowFolderEdit(OnFolderEditListener onFolderEditListener,
			FolderIcon folderIcon,
			List<ShortcutInfo> mFolderShortcutIconList,
			List<ShortcutInfo> mShortcutIcons, boolean isAnim) {
		mOnFolderEditListener = onFolderEditListener;
		String pFolderTitle;
		if (folderIcon != null) {
			if (folderIcon.mInfo != null) {
				mFolderInfoId = folderIcon.mInfo.id;
			}
			mFolderIconType = folderIcon.getFolderIconType();
		} else {
			mFolderInfoId = -1;
			mFolderIconType = F_CUSTOM_USER_FOLDER;
		}
		isVisiable = true;
		initView();
		mEditLayout.setOnFolderEditHandler(this);
		// 如果当前文件夹不为空，将值赋值
		if (folderIcon != null && folderIcon.mInfo != null) {
			pFolderTitle = (String) folderIcon.mInfo.title;
		} else {
			pFolderTitle = mContext.getResources().getString(
					R.string.folder_default_neme);
			mFolderShortcutIconList = null;
		}
		mEditLayout.setFolderName(pFolderTitle);
		// The cast means the caller must pass an ArrayList or null as the picked list.
		setData((ArrayList<ShortcutInfo>) mFolderShortcutIconList,
				mShortcutIcons);
		judgeEnterClickable();
		if (isAnim) {
			showAnimation();
		}
	}

	/**
	 * 文件夹条目点击事件
	 */
	@Override
	public void onPickedClick(AppIcon iconView) {
		// The shortcut is added back to the grid before it is removed from the picked list,
		// matched by id.
		ShortcutInfo info = iconView.mInfo;
		// 添加到应用程序网格
		mUnPickGridView.addApp(info);
		// 移除底部，该应用程序
		mPickedListView.removeApp(info);
		judgeEnterClickable();
	}

	public String getFolderName() {
		return mEditLayout.getFolderName();
	}

	/**
	 * 应用程序网格点击事件
	 */
	@Override
	public void onUnPickedClick(AppIcon iconView) {
		ShortcutInfo info = iconView.mInfo;
		// 判断文件夹当前内容是否已满
		if (mPickedListView.getAppListSize() >= 36) {
			// 底部提示已满如果，文件夹已经满了。
			Toast.makeText(getContext(), R.string.tip_folder_is_full,
					Toast.LENGTH_SHORT).show();
		} else {
			// 添加应用程序，在底部列表
			mPickedListView.addApp(info);
			// 移除应用程序网格
			mUnPickGridView.removeApp(info);
		}
		judgeEnterClickable();
	}

	/**
	 * 已选列表中的应用数大于0时启用确定按钮，否则禁用并置灰
	 */
	private void judgeEnterClickable() {
		// 判断是否active ok
		if (mPickedListView.getAppListSize() > 0) {
			mEditLayout.setEnterClickable(true);
		} else {
			mEditLayout.setEnterClickable(false);
		}
	}

	/**
	 * 保存信息
	 */
	@Override
	public void save() {
		// The superclass save runs before the title is read and the listener is called.
		super.save();

		String folderTitle;
		// 获得文件夹的标题
		if (mEditLayout != null && mEditLayout.mFolderName != null) {
			folderTitle = mEditLayout.mFolderName;
		} else {
			folderTitle = getResources().getString(R.string.folder_default_neme);
		}

		if (mOnFolderEditListener != null) {
			// The flag false marks a full save. The panel is then closed.
			mOnFolderEditListener.onFolderInfoChange(folderTitle,
					getPickedInfo(), mFolderIconType, false);
		}
		close();
	}

	@Override
	public void saveName(String fname) {
		// Reports the new name together with the current picks, flagged true. The panel stays
		// open.
		String folderTitle;
		if (fname == null)
			folderTitle = getResources().getString(R.string.folder_default_neme);
		else
			folderTitle = fname;
		if (mOnFolderEditListener != null) {
			mOnFolderEditListener.onFolderInfoChange(folderTitle,
					getPickedInfo(), mFolderIconType, true);
		}
	}

	/**
	 * 获得包含在列表的项目
	 * 
	 * @return
	 */
	public ArrayList<ShortcutInfo> getPickedInfo() {
		// Builds a fresh list in the picked list's display order. Each call returns a new
		// ArrayList.
		ArrayList<ShortcutInfo> newFolders = new ArrayList<ShortcutInfo>();
		int childSize = mPickedListView.mAppList.size();
		for (int i = 0; i < childSize; i++) {
			AppIcon view = (AppIcon) mPickedListView.mAppList.get(i);
			newFolders.add(view.mInfo);
		}
		return newFolders;
	}

	public long getFolderInfoId() {
		return mFolderInfoId;
	}

	public int getFolderIconType() {
		return mFolderIconType;
	}

	public Dialog createDialog() {
		// Returns null until the panel has been built. Otherwise the name dialog is built and
		// shown at once.
		return mEditLayout != null ? mEditLayout.createDialog() : null;
	}

	@Override
	public boolean onBackKeyPressed() {
		// Returning false leaves back key handling to the caller.
		return false;
	}

	@Override
	public void cleanup() {
		// Drops the launcher reference and empties both lists. After this, the picked list reports
		// a size of 0.
		mLauncher = null;
		if (mPickedListView != null) {
			mPickedListView.cleanup();
		}
		if(mUnPickGridView!=null){
			mUnPickGridView.cleanup();
		}
		
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}
}
