/*
 * Gives each launcher view a fixed int id. MAIN is the literal 0, and every other id is read from
 * a field of R.id.
 */
package com.go.launcherpad;

public interface IViewId {
	/**
	 * MAIN stays distinct from the other ids only while none of the R.id fields beside it is also
	 * 0.
	 */
	public static final int MAIN = 0;
	/**
	 * These values are read from R.id rather than written out, so they follow whatever values that
	 * class holds.
	 */
	public static final int APPDRAWER = R.id.appdrawer;
	public static final int APPDRAWER_MENU_VIEW = R.id.menuListView;
	public static final int WORKSPACE_MENU_VIEW = R.id.menuGridview;
	public static final int SCREEN_PREVVIEW = R.id.screenlayout;
	public static final int WORKSPACE = R.id.workspace;
	public static final int DOCK = R.id.dock;
	public static final int NOTIFICATION = R.id.notificationLayout;
	public static final int APPINFOLOCKED_VIEW = R.id.app_info_locked;
	public static final int FOLDER_FRAME_LAYOUT = R.id.folderFrameLayout;
	public static final int FOLDER_EDIT_VIEW = R.id.folderEditDialog;
	public static final int  APPINFO_VIEW = R.id.app_info;
	public static final int  DELETEZONE_VIEW = R.id.delete_zone;
	public static final int  EXTERNAL_RUNNING_APP_VIEW = R.id.appdrawer_external_running_app;
	public static final int  RUNNING_APP_BAR = R.id.app_running_app_bar;
	public static final int  HIED_APP_VIEW = R.id.hideAppDialog;
	public static final int  FEATURE_AND_UPDATE = R.id.featureAndUpdateLayout;
	public static final int  WORKSPACE_EDITOR = R.id.workspace_editor;
	public static final int  WIDGET_RESIZER = R.id.widget_resizer;
	public static final int  DIY_GESTURE = R.id.diyGesture;
	public static final int  CHANGE_ICON_PREVIEW = R.id.changeIconPreview;
}
