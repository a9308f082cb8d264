/*
 * Contract a launcher activity exposes to its components: dialogs, folders, the dock, workspace
 * items, showing and closing views, toasts, vibration and launching activities. Views are
 * addressed by integer ids that are shared by isViewVisible, getView, show, close and the onShow
 * and onClose start and end callbacks. Access to the Context, the Activity and the DragLayer goes
 * through this interface too.
 */
package com.go.launcherpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.go.component.folder.CustomUserFolder;
import com.go.component.folder.FolderIcon;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.launcherpad.folderhandler.OnFolderEditListener;

import java.util.ArrayList;

public interface ILauncher {

	/**
     * 显示通用对话框
     * @param id 显示参数
     */
    public abstract void showDialog(int id);

	/**
     * 显示特定对话框
     * 
     * @param id 显示参数ID
     * @param param 显示参数1
     */
    void showDialog(int id, Object param);

	/**
     * 获取所有应用
     */
    ArrayList<ShortcutInfo> getAllApps();

	/**
     * View是否可见
     */
    public abstract boolean isViewVisible(int id);

    /**
     * The same id passed to show or close is the one these four callbacks take.
     */
    public abstract void onShowStart(int id);

    public abstract void onShowEnd(int id);

    public abstract void onCloseStart(int id);

    public abstract void onCloseEnd(int id);

	/**
     * 往界面加入view
     * 
     * @param itemInfo
     * @param screen 当前的屏幕位置
     */
    void addViewInWorkspace(ItemInfo itemInfo, int screen);

    /**
     * Returns a flag that tells whether item binding has finished.
     */
    public abstract boolean isFinishBindingItems();

    /**关闭folder Data中的空folder。*/
    public abstract void closeNullFolder();

    public abstract void closeFolder(boolean isReset);

	/**
	 * 执行 GO Shortcut 后的操作
     * @param keyAction
     */
    public abstract void goShortcutResponse(int keyAction);

    public abstract void hideDock(boolean instantly, boolean animation);

    public abstract void showDock(boolean instantly, boolean animation);

    public abstract int getRunningAppBarVisibility();

	/**
     * 创建item的view
     * 
     * @param itemInfo
     * @param parent
     * @return view
     */
    public View createItemView(ItemInfo itemInfo, ViewGroup parent);

    public abstract void cancelFolder(boolean folderDataBack);

    /**
     * Takes both the folder's icon view and its data, plus a source rectangle, a layout count and
     * two flags, one for centering and one for animating a configuration change.
     */
    public abstract void openFolder(FolderIcon folderIcon, FolderInfo folderInfo,
            Rect originalRect, int layoutNum, boolean centerFolder, boolean animationOfConfigChange);

    public abstract void udpateItemView(ItemInfo itemInfo);

    /**
     * Targets an icon by screen index and cell index and sets it from a bitmap.
     */
    public abstract void changeIconByDrawable(int screen, int cellindex, Bitmap iconBitmap);

    /**
     * Addresses the folder by its long id, not by a FolderInfo.
     */
    public abstract void reOpenFolder(long folderId, int spanY, boolean isReset);

    public abstract void onFolderClose(int which, boolean tocell);


    public abstract void setScreenIndicatorMode(int mode);


	    public abstract float getWorkSpaceEditScale();


    public abstract boolean cancelHideApp();

	public abstract CustomUserFolder getCustomUserFolder();

	public abstract Context getContext();

	public abstract DragLayer getDragLayer();

	/**
	 * The launcher's view with this id, or null if there is none.
	 */
	public abstract View getView(int id);

	/**
	 * Gives a rectangle for the view in the coordinates of the layer that getDragLayer returns.
	 */
	public abstract Rect getLocRectInDrayLayer(View view);

	/**
	 * Pairs an array of cell coordinates with a screen index.
	 */
	public void setAddCellInfo(int[] addCellPos, int addScreen);

	public void show(int id, boolean touchFromShow);

	public void close(int id, boolean touchFromClose);

	public void vibrate();

	public void removeItem(ItemInfo itemInfo);

	public void processShortcutForDock(Intent intent, int isScreenLayoutChanged);

	/**
	 * Takes an extra Object argument alongside the intent.
	 */
	public void startActivitySafely(Intent searchIntent, Object object);

	public void showToast(String tipString, int toastLegthShort);

	public void closeDialog(int iDialogId);


	boolean restoreAppDrawerFolderStatus();

	public void restoreAppDrawerGoWidgetStylePanel();

	/**
	 * Receives two lists, one of items to remove and one of items to hide.
	 */
	public void saveHideAppList(ArrayList<ShortcutInfo> removeList, ArrayList<ShortcutInfo> hideList);

	public Activity getActivity();

	/**
	 * Returns a boolean result, like cancelHideApp and restoreAppDrawerFolderStatus.
	 */
	boolean cancelFolderEdit();

	boolean isFolderOpen();

	/**
	 * 打开隐藏应用界面
	 */
	void openHideApp();

	/**
	 * showHideIcon is an int, while showGoWidget is a boolean.
	 */
	void openFolderEdit(OnFolderEditListener folderEditListener, FolderIcon folderIcon,
			int showHideIcon, boolean showGoWidget);

	/**
	 * The request code is passed through with the intent.
	 */
	void startActivityForResultSafely(Intent intent, int requestCode);
}
