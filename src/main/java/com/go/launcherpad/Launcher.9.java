package com.go.launcherpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.go.component.BubbleTextView;
import com.go.component.OnGuideOverListener;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.FolderFrameLayout;
import com.go.component.folder.FolderIcon;
import com.go.component.folder.LiveFolderIcon;
import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.LiveFolderInfo;
import com.go.data.ShortcutInfo;
import com.go.data.SystemShortcut;
import com.go.data.UserFolderInfo;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.deletezone.DeleteZone;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.hideapp.HideAppDialog;
import com.go.launcherpad.imagepreview.ChangeIconPreviewLayout;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.notification.NotificationLayout;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.preview.SensePreviewFrame;
import com.go.launcherpad.preview.SenseWorkspace;
import com.go.launcherpad.productFeatureUpdate.FeatureAndUpdateLayout;
import com.go.launcherpad.workspace.WidgetResizer;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;
import com.go.utils.CompatibleUtils;

import java.util.ArrayList;

public final class Launcher extends Activity implements ILauncher, View.OnClickListener, View.OnLongClickListener,
		Callbacks, OnSettingChangeListener, ActionBar.OnActionListener, OnGuideOverListener, IMessageHandler {
	// Bundle
	private Bundle mSavedState;
	
	private IconCache mIconCache;
	private SettingScreenInfo mSettingScreenInfo = null;

	// Droplayer
	private DragLayer mDragLayer;
	private DragController mDragController;

	/**
	 * 和数据库打交道
	 */
	private IDataOperator mModel;
	private ActionBarView mActionBar;
	
	/** Workspace可编辑的边幅 */
	private int mWorkspaceTopPadding = 0;
	private int mWorkspaceBottomPadding = 0;

	// 文件夹逻辑处理相关
	private FolderFrameLayout mFolderFrameLayout;

	// workspace
	public Workspace mWorkspace;
	private ScreenIndicator mScreenIndicator;
	private ScreenIndicator mDeleteZoneIndicator;

	// appDrawer
	private AppDrawer mAppDrawer;

	// workspace edit
	private WorkspaceEditor mWorkspaceEditer;
	private DeleteZone mDeleteZone;
	private WidgetResizer mWidgetResizer;

	private NotificationLayout mNotificationLayout;
	private FeatureAndUpdateLayout mFeatureAndUpdateLayout;
	private DockLayout mDockLayout;

	// 屏幕层叠管理
	private SensePreviewFrame mSenseFrame;

	// 图标美化
	private ChangeIconPreviewLayout mChangeIconPreviewLayout;

	// 文件夹编辑dialog
	private FolderEditDialog mFolderEditDialog;
	// 隐藏 应用dialog
	private HideAppDialog mHideAppDialog;

	// 手势管理
	private DiyGestureLayout mDiyGesture;

	/**
	 * A folder with fewer than two items is cancelled, so an empty or single-item folder does not
	 * stay open.
	 */
	@Override
	public void closeNullFolder() {
		if (isFolderOpen() && null != mFolderFrameLayout.mCustomUserFolder) {
			if (mFolderFrameLayout.mCustomUserFolder.getContentSize() < 2) {
				cancelFolder(true);
			}
		}
	}

	@Override
	public boolean restoreAppDrawerFolderStatus() {
		if (mSavedState != null) {
			// -1 means no open folder was saved. The state is restored only for a folder that was
			// open in the app drawer.
			long id = mSavedState.getLong("launcher.folder_open_info_id", -1);
			int where = mSavedState.getInt("launcher.folder_open_where", -1);
			boolean isFolderNameFocus = mSavedState.getBoolean("launcher.folder_name_is_in_edit_state");
			// where == 1: the folder was opened in the app drawer
			if (id != -1 && where == 1) {
				boolean isEditable = mSavedState.getBoolean("launcher.folder_open_is_in_edit_state", false);
				// Returns true only when the restore message was sent.
				LauncherApplication.sendMessage(R.id.appdrawer, this, 3015, 0, id, where, isEditable, isFolderNameFocus);
				return true;
			}
		}
		return false;
	}

	@Override
	public void restoreAppDrawerGoWidgetStylePanel() {
		if (mSavedState != null) {
			// 恢复goWidget的panel是打开或者关闭的状态
			String goWidgetStyleOpenPkgName = mSavedState.getString("launcher.go_widget_style_open_pkg_name");
			// An empty or missing package name means no widget style panel was open, so nothing is
			// restored.
			if (!TextUtils.isEmpty(goWidgetStyleOpenPkgName)) {
				LauncherApplication.sendMessage(R.id.appdrawer, this, 3016, 0, goWidgetStyleOpenPkgName);
			}
		}
	}

	@Override
	public boolean isAppDrawerVisible() {
		return this.isViewVisible(R.id.appdrawer);
	}

	@Override
	public boolean onSettingChange(String key, Object value) {
		if ("funapp_col_and_row".equals(key)) {
			int[] colAndRow = (int[])value;
			LauncherApplication.sendMessage(R.id.appdrawer, this, 3003, 0, new Object[]{colAndRow});
		} else if ("screen_col_and_row".equals(key)) {

		} else if ("screen_looping".equals(key)) {
			LauncherApplication.sendMessage(R.id.workspace, this, 1002, -1, value);
		} else if ("hide_dock".equals(key)) {
			// Top padding is dropped when the action bar is hidden, and bottom padding is dropped
			// when the dock is hidden, so the workspace cells fill the freed space.
			boolean isHide = (Boolean)value;
			int topPadding = mWorkspaceTopPadding;
			if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
				topPadding = 0;
			}
			if (isHide) {	
				this.hideDock(true, false);
				int bottomPadding = 0;
				mWorkspace.changeAllChildSize(topPadding, bottomPadding);
			} else {
				this.showDock(true, false);
				int bottomPadding = mWorkspaceBottomPadding;
				mWorkspace.changeAllChildSize(topPadding, bottomPadding);
			}
		} else if ("app_drawer_looping".equals(key)) {
			LauncherApplication.sendMessage(R.id.appdrawer, this, 3021, -1, value);
		} else if ("screen_direction_set".equals(key)) {

		} else if ("wallpaper_cut_set".equals(key)) {
			mWorkspace.updateWallpaper();
		} else if ("screen_show_indicator".equals(key)) {
			int showMode = (Integer) value;
			setScreenIndicatorMode(showMode);
		} else if ("screen_show_title".equals(key)) {
			int showMode = (Integer) value;
			mWorkspace.setIconTitleMode(showMode);
		} else if ("app_drawer_show_title".equals(key)) {
			mAppDrawer.setAppsTitleVisibility((Boolean) value);
			if (null != mAppDrawer.getSettingInfo()) {
				mAppDrawer.getSettingInfo().setAppHideTitle((Boolean) value, false);
			}
		} else if ("app_show_indicator".equals(key)) {
			int showMode = (Integer) value;
			setAppDrawIndicatorMode(showMode);
		} else if ("screen_icon_size".equals(key)) {

		}
		// Every key, handled or not, returns false.
		return false;
	}

	@Override
	public void setScreenIndicatorMode(int setMode) {
		// Acts only when both indicators exist, and both always get the same mode. Modes 2 and 3
		// both hide; other values are ignored.
		if (mScreenIndicator != null && mDeleteZoneIndicator != null) {
			switch (setMode) {
				case 1 :
					mScreenIndicator.showScreenIndicator();
					mDeleteZoneIndicator.showScreenIndicator();
					break;
				case 2 :
					mScreenIndicator.hideScreenIndicator();
					mDeleteZoneIndicator.hideScreenIndicator();
					break;
				case 3 :
					mScreenIndicator.hideScreenIndicator();
					mDeleteZoneIndicator.hideScreenIndicator();
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Modes 2 and 3 both hide the drawer indicator; other values leave it unchanged.
	 */
	public void setAppDrawIndicatorMode(int showMode) {
		switch (showMode) {
			case 1 :
				mAppDrawer.getScreenIndicator().showScreenIndicator();
				break;
			case 2 :
				mAppDrawer.getScreenIndicator().hideScreenIndicator();
				break;
			case 3 :
				mAppDrawer.getScreenIndicator().hideScreenIndicator();
				break;
			default :
				break;
		}
	}

	@Override
	public void onExit(boolean isDelCacheIcons) {
		// finish() is skipped when cached icons are being deleted, but notifications are stopped
		// and the exit broadcast is sent in both cases.
		if (!isDelCacheIcons) {
			finish();
		}
		
		// 关闭服务
		LauncherApplication.getInstance().getNotificationControler().stopNotification();
		sendBroadcast(new Intent("com.jiubang.intent.action.LAUNCHER_EXIT"));
		
		LauncherApplication.exit();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public DragLayer getDragLayer() {
		return mDragLayer;
	}

	/**
	 * Returns an empty rect when the drag layer or the view is null. One scale factor sizes both
	 * sides: a 100x50 view at scale 0.5 at offset (10,20) gives (10,20)-(60,45).
	 */
	@Override
	public Rect getLocRectInDrayLayer(final View v) {
		Rect rect = new Rect();
		if (mDragLayer == null || v == null) {
			return rect;
		} else {
			int[] temp = new int[2];
			float scaleX = mDragLayer.getLocationInDragLayer(v, temp);
			int x = (int) (v.getWidth() * scaleX);
			int y = (int) (v.getHeight() * scaleX);
			rect.set(temp[0], temp[1], temp[0] + x, temp[1] + y);
			temp = null;
			return rect;
		}
	}

	@Override
	public boolean isViewVisible(final int id) {
		switch (id) {
			case R.id.workspace :
				// The workspace counts as visible only in draw state 0.
				return (null == mWorkspace ? false : mWorkspace.getDrawState() == 0);
			case R.id.appdrawer :
				return (null == mAppDrawer ? false : mAppDrawer.isVisible());
			case R.id.workspace_editor :
				return (null == mWorkspaceEditer ? false : mWorkspaceEditer.isVisible());
			case R.id.screenlayout :
				return (null == mSenseFrame ? false : mSenseFrame.getVisibility() == View.VISIBLE);
			case R.id.dock :
				return (null == mDockLayout ? false : mDockLayout.getVisibility() == View.VISIBLE);
			case R.id.widget_resizer :
				return (null == mWidgetResizer ? false : mWidgetResizer.getVisibility() == View.VISIBLE);
			case R.id.delete_zone :
				return (null == mDeleteZone ? false : mDeleteZone.getVisibility() == View.VISIBLE);
			case R.id.diyGesture :
				return (null == mDiyGesture ? false : mDiyGesture.isShowing());
			case R.id.notificationLayout :
				return (null == mNotificationLayout ? false : mNotificationLayout.isShowing());
			case R.id.featureAndUpdateLayout :
				return (null == mFeatureAndUpdateLayout ? false : mFeatureAndUpdateLayout.isShowing());
			case R.id.changeIconPreview :
				return (null == mChangeIconPreviewLayout ? false : mChangeIconPreviewLayout.isShowing());
			case R.id.menuGridview:
				return isShowMenu();
			case R.id.menuListView:
				return (null == mAppDrawer ? false : mAppDrawer.isShowMenu());
			case R.id.folderEditDialog :
				return (null == mFolderEditDialog ? false : mFolderEditDialog.isShowing());
			case R.id.hideAppDialog :
				return (null == mHideAppDialog ? false : mHideAppDialog.isShowing());
			// Views without their own case count as visible only when they exist and are VISIBLE.
			default :
				View v = findViewById(id);
				if (null == v || v.getVisibility() != View.VISIBLE) {
					return false;
				} else {
					return true;
				}
		}
	}
	
	@Override
	public View getView(int id) {
		return findViewById(id);
	}
	
	@Override
	public void udpateItemView(final ItemInfo item) {
		if (null != item) {
			View v = mWorkspace.getViewForTag(item);
			if (null != v) {
				if (v instanceof BubbleTextView) {
					((BubbleTextView)v).update(); 
				}
			}
		}
	}

	@Override
	public View createItemView(final ItemInfo info, final ViewGroup group) {
		View toReturn = null;
		if (null != info) {
			// Type 5 is processed but gets no view, so null is returned, as for unknown types. A
			// click listener and tag are set only on a view that was created.
			switch (info.itemType) {
				case 1 :
					toReturn = createShortcut((ShortcutInfo)info);
					break;
				case 2 :
					toReturn = FolderIcon.fromXml(R.layout.folder_icon, this, group, (UserFolderInfo)info);
					// set unReadCount
					NotificationControler controler = LauncherApplication.getInstance().getNotificationControler();
					int unReadCount = controler.getTotalUnReadCount((UserFolderInfo)info);
					// The folder icon gets its unread count as soon as it is created, so it does
					// not appear without a badge.
					controler.setFolderIconUnreadCount((FolderIcon)toReturn, unReadCount);
					
					break;
				case 3 :
					toReturn = LiveFolderIcon.fromXml(R.layout.live_folder_icon, this, group, (LiveFolderInfo)info);
					break;
				case 5 : {
					this.processShortcut((SystemShortcut) info);
					break;
				}
				default :
					Log.w("Launcher", "Unknown item type: " + info.itemType + ", itemId = " + info.id);
			}
			if (toReturn != null) {
				toReturn.setOnClickListener(this);
				toReturn.setTag(info);
			}
		}
		return toReturn;
	}

	@Override
	public void close(final int id, final boolean isSmoothAnim) {
		switch (id) {
			// Draw state 1 hides the workspace; state 0 shows it again.
			case R.id.workspace :
				mWorkspace.setDrawState(1);
				break;
			case R.id.appdrawer :
				
				// Does nothing unless the drawer exists and is visible. Any open folder is closed
				// first, and the dock and action bar are restored under the same rules as the
				// padding.
				if (null != mAppDrawer && mAppDrawer.isVisible()) {
					closeFolder(false);
					mDragController.removeDragListener(mAppDrawer);
					mDragController.addDragListener(mDeleteZone);
					
					mWorkspace.setDrawState(0);
					
					if (!isHideDock()) {
						mDockLayout.setVisibility(View.VISIBLE);
					}
					if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
						mActionBar.setVisibility(View.GONE);
					} else {
						mActionBar.setVisibility(View.VISIBLE);
					}
					
					mAppDrawer.close(isSmoothAnim);

					// The index is range-checked because the current screen may be outside the
					// children that currently exist.
					int currentPage = mWorkspace.getCurrentScreen();
					if (currentPage >= 0 && currentPage < mWorkspace.getChildCount()) {
						mWorkspace.getChildAt(currentPage).requestFocus();
					}
				}
				break;
			case R.id.workspace_editor :
				if (isFolderOpen()) {
					this.closeFolder(false);
				}
				// A smooth close only starts the hide animation if none is running, so a repeated
				// call during the animation is ignored.
				if (isSmoothAnim) {
					if (!isAnimating()) {
						startHideAnimation();
					}
				} else {
					closeWorkspaceEditer();
				}
				break;
			case R.id.widget_resizer :
				mWidgetResizer.cancelResize();
				break;
			case R.id.diyGesture :
				// Each of these three cases has no break, so closing the gesture layout also
				// closes the notification and feature layouts, and closing notifications also
				// closes the feature layout.
				if (mDiyGesture != null) {
					mDiyGesture.close();
				}
			case R.id.notificationLayout :
				if (mNotificationLayout != null) {
					mNotificationLayout.close();
				}
			case R.id.featureAndUpdateLayout :
				if (mFeatureAndUpdateLayout != null) {
					mFeatureAndUpdateLayout.close();
				}
				break;
			case R.id.delete_zone :
				if (mDeleteZone != null) {
					mDeleteZone.hide();
				}
				break;
			case R.id.screenlayout :
				if(mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()){
					mActionBar.setVisibility(View.GONE);
				}else{
					mActionBar.setVisibility(View.VISIBLE);
				}
				if (!isHideDock()) {
					mDockLayout.setVisibility(View.VISIBLE);
				}				
				mWorkspace.setDrawState(0);
				mSenseFrame.setVisibility(View.GONE);
				break;
			case R.id.folderEditDialog :
				cancelFolderEdit();
				break;
			case R.id.hideAppDialog :
				cancelHideApp();
				break;

			default :
				break;
		}
	}

	@Override
	public void onCloseStart(final int id) {

	}

	@Override
	public void onCloseEnd(int id) {
		switch (id) {
			case R.id.appdrawer :
				if (CompatibleUtils.NEEDS_COMPATIBLE) {
					LauncherApplication.sendMessage(R.id.appdrawer, this, 3027, 0);
				}
				// A drag can still be running when the drawer finishes closing, so its drop target
				// is looked up again now that the workspace is visible.
				if (isViewVisible(R.id.workspace)) {
					if (mDragController != null && mDragController.isDragging()) {
						mDragController.refindDragTarget();
					}
				}
				break;
			default :
				break;
		}
	}

	@Override
	public void show(final int id, final boolean isSmoothAnim) {
		switch (id) {
			case R.id.appdrawer :
				// The delete zone and the app drawer swap as drag listeners while the drawer is
				// open; close(R.id.appdrawer) swaps them back, so both paths must change together.
				mDragController.removeDragListener(mDeleteZone);
				mDragController.addDragListener(mAppDrawer);
				mAppDrawer.show(isSmoothAnim);
				
				mDockLayout.setVisibility(View.GONE);
				mActionBar.setVisibility(View.GONE);
				mWorkspace.setDrawState(1);
				break;
			case R.id.workspace_editor :
				// Without a drag layer the editor is shown at once, even when animation was
				// requested.
				if (isSmoothAnim && null != mDragLayer) {
					if (!isAnimating()) {
						startHideAnimation();
					}
				} else {
					showWorkspaceEditer();
				}
				break;
			case R.id.delete_zone :
				if (mDeleteZone != null) {
					mDeleteZone.show();
				}
				break;
			case R.id.screenlayout :
				// from is 1 when opened straight from the workspace. It is 2 when the editor was
				// open; the editor is then closed without animation and recorded as the source.
				int sourceId = 0;
				int from = 1;
				if (this.isViewVisible(R.id.workspace_editor)) {
					this.close(R.id.workspace_editor, false);
					sourceId = R.id.workspace_editor;
					from = 2;
				}
				

				mSenseFrame.setLauncher(this);
				mSenseFrame.initPreview();

				SenseWorkspace senseWorkspace = mSenseFrame.getSenseWorkspace();
				// The preview workspace is registered as a drop target each time the preview is
				// shown.
				mDragController.addDropTarget(senseWorkspace, R.id.screenlayout);
				mSenseFrame.show(sourceId, from);
				mActionBar.setVisibility(View.GONE);
				mWorkspace.setDrawState(1);
			
				mDockLayout.setVisibility(View.GONE);
				break;
			default :
				View v = findViewById(id);
				// Any other id is made visible only if it is found and not already VISIBLE.
				if (null != v && v.getVisibility() != View.VISIBLE) {
					v.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * The action bar is hidden while editing but the top padding is kept. The bottom padding is
	 * dropped only when the dock is hidden.
	 */
	private void showWorkspaceEditer() {
		mWorkspace.setDrawState(0);
		mWorkspace.changeScaleState(1, false);
		mWorkspace.setIndicator(mWorkspaceEditer.getScreenIndicator());
		int topPadding = mWorkspaceTopPadding;
		int bottomPadding = mWorkspaceBottomPadding;
		mWorkspaceEditer.setVisibility(View.VISIBLE);

		if(isHideDock()){
			bottomPadding = 0;
		}
		mWorkspace.changeAllChildSize(topPadding, bottomPadding);
		mActionBar.setVisibility(View.GONE);
	}

	/**
	 * Does nothing if the editor is already hidden. It puts back the dock, the action bar, the
	 * normal scale and the main screen indicator that showWorkspaceEditer replaced.
	 */
	private void closeWorkspaceEditer() {
		if (mWorkspaceEditer.isVisible()) {
			if (mDockLayout != null && !isHideDock()) {
				mDockLayout.setVisibility(View.VISIBLE);
			}
			int topPadding = mWorkspaceTopPadding;
			int bottomPadding = mWorkspaceBottomPadding;
			if (isHideDock()) {
				bottomPadding = 0;
			}
			if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
				mActionBar.setVisibility(View.GONE);
				topPadding = 0;
			} else {
				mActionBar.setVisibility(View.VISIBLE);
			}
			mWorkspaceEditer.setVisibility(View.GONE);
			mWorkspace.changeScaleState(0, false);
			mWorkspace.changeAllChildSize(topPadding, bottomPadding);
			mWorkspace.setIndicator(mScreenIndicator);

			int currentPage = mWorkspace.getCurrentScreen();
			if (currentPage >= 0 && currentPage < mWorkspace.getChildCount()) {
				mWorkspace.getChildAt(currentPage).requestFocus();
			}
		}
	}

	@Override
	public void onShowStart(int id) {

	}

	@Override
	public void onShowEnd(final int id) {
		switch (id) {
			case R.id.appdrawer :
				// Once the drawer has finished showing, the workspace is set to draw state 1,
				// which makes isViewVisible(R.id.workspace) return false.
				close(R.id.workspace, true);
				break;

			default :
				break;
		}
	}

	/**
	 * Returns false when the dock layout has not been created, so the items were not bound.
	 */
	@Override
	public boolean bindDockItems(ArrayList<DockItemInfo> dockItemInfos) {
		boolean result = false;
		if (mDockLayout != null) {
			mDockLayout.bindDockItems(dockItemInfos);
			result = true;
		}
		return result;
	}

	@Override
	public void finishBindDockItems() {
		if (mDockLayout != null) {
			mDockLayout.finishBindDockItems();
		}
	}

	@Override
	public void onAppsLoadCompleted() {
		// Added apps are flushed before the drawer and editor are told that loading has finished.
		mModel.flushAddedAppList();
		LauncherApplication.sendMessage(R.id.appdrawer, this, 3001, 0);
		LauncherApplication.sendMessage(R.id.workspace_editor, this, 3001, 0);
		
		// 最后要应用主题
		LauncherApplication.postRunable(new Runnable() {
			
			@Override
			public void run() {
				mIconCache.applyThemeByDB();
			}
		});
	}
}
