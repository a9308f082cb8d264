/*
 * Defines the integer message codes passed between the launcher's views, in one block per area:
 * launcher screen from 0, workspace from 1000, dock from 2000, app drawer from 3000, screen
 * preview from 4000, folders at 5000 and app info at 6000. Most codes are a block base plus an
 * offset, so the thousands digit of a code shows its block. The folder and app info codes are
 * plain literals with no base constant. Every value here is distinct, and a new code has to keep
 * it that way, since two equal ints cannot be told apart.
 */
package com.go.launcherpad;

/**
 * As interface fields these are implicitly public, static and final constant expressions, so each
 * use is fixed when the using class is compiled. Changing a value means rebuilding every class
 * that reads it.
 */
public interface IMessageId {
	/**
	 * LauncherScreen Message
	 */
	public static final int LAUNCHER_BEGIN_ID = 0;
	/**
	 * Launcher codes are LAUNCHER_BEGIN_ID plus an offset, and with the base at 0 the value equals
	 * the offset, e.g. LAUNCHER_ADD_SYSTEM_WIDGET is 0 + 101 = 101. The offsets group by hundreds:
	 * 100s for widgets, 200s for wallpaper, and 300s for gestures and screen commands.
	 */
	public static final int LAUNCHER_ADD_GO_WIDGET = LAUNCHER_BEGIN_ID + 100;
	public static final int LAUNCHER_ADD_SYSTEM_WIDGET = LAUNCHER_BEGIN_ID + 101;
	public static final int LAUNCHER_SYSTEM_CHANGE_WALLPAPER = LAUNCHER_BEGIN_ID + 201;
	/**
	 * The 300 series counts up by one from here. Its highest value, SHOW_DIY_GESTURE at 333, stays
	 * well below WORKSPACE_BEGIN_ID, so launcher codes cannot reach the workspace block.
	 */
	public static final int LAUNCHER_GESTURE_PINCH_IN = LAUNCHER_BEGIN_ID + 300;		
	public static final int LAUNCHER_GESTURE_SWIPE_UP = LAUNCHER_BEGIN_ID + 301;
	public static final int LAUNCHER_GESTURE_SWIPE_DOWN = LAUNCHER_BEGIN_ID + 302;

	public static final int LAUNCHER_GESTURE_MULTI_SWIPE_UP = LAUNCHER_BEGIN_ID + 303;
	public static final int LAUNCHER_GESTURE_MULTI_SWIPE_DOWN = LAUNCHER_BEGIN_ID + 304;
	public static final int LAUNCHER_CLOSE_EXTERNAL_RUNNING_APP_VIEW = LAUNCHER_BEGIN_ID + 305;
	public static final int LAUNCHER_GESTURE_SINGLE_UP = LAUNCHER_BEGIN_ID + 306; 	
	public static final int LAUNCHER_GESTURE_SINGLE_DOWN = LAUNCHER_BEGIN_ID + 307;
	public static final int LAUNCHER_CLOSE_QUICK_ACTION_MENU = LAUNCHER_BEGIN_ID + 308;
	public static final int LAUNCHER_LOCK_SCREEN_TOAST = LAUNCHER_BEGIN_ID + 309;
	public static final int LAUNCHER_RESTORE_INPUTDIALOG_FOR_RENAME_FOLDER = LAUNCHER_BEGIN_ID + 310;
	public static final int START_APP_INTENT = LAUNCHER_BEGIN_ID + 311;
	public static final int SHOW_MAIN_SCREEN = LAUNCHER_BEGIN_ID + 312;
	public static final int SHOW_GOLAUNCHER_SETTING = LAUNCHER_BEGIN_ID + 313;
	public static final int SHOW_APPDRAWER = LAUNCHER_BEGIN_ID + 314;
	public static final int SHOW_EXTERNAL_RUNNING_APP_VIEW = LAUNCHER_BEGIN_ID + 315;
	public static final int LAUNCHER_GESTURE_DOUBLE_TAP = LAUNCHER_BEGIN_ID + 316;
	public static final int LAUNCHER_HIDE_DELETE_ZONE = LAUNCHER_BEGIN_ID + 317;
	public static final int LAUNCHER_THEME_CHANGE = LAUNCHER_BEGIN_ID + 318;
	public static final int WORKSPACE_THEME_CHANGE = LAUNCHER_BEGIN_ID + 319;
	public static final int START_APPLY_THEME = LAUNCHER_BEGIN_ID + 320;
	public static final int FINISH_APPLY_THEME = LAUNCHER_BEGIN_ID + 321;
	public static final int RE_UPDATE_WORKSPACE_SHORTCUTS = LAUNCHER_BEGIN_ID +322;
	public static final int LAUNCHER_SHOW_NOTIFICATION = LAUNCHER_BEGIN_ID + 323;
	public static final int FACEBOOK_LOGIN_ERROR = LAUNCHER_BEGIN_ID + 324;
    public static final int SINAWEIBO_LOGIN_ERROR = LAUNCHER_BEGIN_ID + 325;
    public static final int NOTIFICATION_STOP_ACCESSIBILITY = LAUNCHER_BEGIN_ID + 326;
    
    /**
     * This value follows 326 directly, and 327 matches no constant in this interface. The next
     * free launcher code after 333 is 334.
     */
    public static final int LAUNCHER_RESTART = LAUNCHER_BEGIN_ID +328;
	public static final int SHOW_THEME = LAUNCHER_BEGIN_ID + 329;
	public static final int SHOW_OR_HIDE_DOCK = LAUNCHER_BEGIN_ID + 330;
	public static final int LOCK_OR_UNLOCK_SCREEN = LAUNCHER_BEGIN_ID + 331;
	public static final int SHOW_OR_HIDE_ACTION_BAR = LAUNCHER_BEGIN_ID + 332;
	public static final int SHOW_DIY_GESTURE = LAUNCHER_BEGIN_ID + 333;
	/**
	 * Dock3DView Message
	 */
	public static final int DOCK_BEGIN_ID = 2000;
	/**
	 * Dock codes start at 2001; DOCK_NOTIFICATION_UNREAD_CHANGE, for example, is 2000 + 3 = 2003.
	 * This block is declared ahead of the workspace block even though its base is larger, so
	 * declaration order says nothing about numeric order.
	 */
	public static final int DOCK_REFRESH_FOLDER_ITEM = DOCK_BEGIN_ID + 1;
	public static final int DOCK_THEME_CHANGE = DOCK_BEGIN_ID + 2;
	public static final int DOCK_NOTIFICATION_UNREAD_CHANGE = DOCK_BEGIN_ID+3;
	public static final int FRAME_LAYOUT_NOTIFICATION_UNREAD_CHANGE = DOCK_BEGIN_ID+4;
	public static final int DOCK_WORKSPACEEDITOR_SKIP_APPDRAWER = DOCK_BEGIN_ID+5;
	
	/**
	 * Workspace Message
	 */
	public static final int WORKSPACE_BEGIN_ID = 1000;
	/**
	 * Workspace codes use two runs: offsets 1 to 5, giving 1001 to 1005, and offsets from 100,
	 * giving 1100 to 1112.
	 */
	public static final int WORKSPACE_COL_AND_ROW_CHANGED_ID = WORKSPACE_BEGIN_ID + 1;
	public static final int WORKSPACE_CHANGED_LOOPING_ID = WORKSPACE_BEGIN_ID + 2;
	public static final int WORKSPACE_GET_VACANTCELL = WORKSPACE_BEGIN_ID + 3;
	public static final int WORKSPACE_ADD_ITEM_AUTO = WORKSPACE_BEGIN_ID + 4;
	public static final int WORKSPACE_CLEAR_VACANT_CACHE = WORKSPACE_BEGIN_ID + 5;
	/**
	 * These three are not in numeric order: SETUP is 1100, CANCEL is 1101 and VALIDATE is 1102.
	 * Code that compares codes must go by the values, not by the order of declaration.
	 */
	public static final int	WORKSPACE_SETUP_RESIZE_WIDGET = WORKSPACE_BEGIN_ID + 100;
	public static final int WORKSPACE_VALIDATE_RESIZE_WIDGET = WORKSPACE_BEGIN_ID + 102;
	public static final int WORKSPACE_CANCEL_RESIZE_WIDGET = WORKSPACE_BEGIN_ID + 101;
	public static final int WORKSPACE_EDITOR_ADD_GOWIDGET = WORKSPACE_BEGIN_ID + 103;
	public static final int WORKSPACE_EDITOR_SHOW_WIDGET = WORKSPACE_BEGIN_ID + 104;
	public static final int WORKSPACE_EDITOR_REFRESH_GOWIDGET_LIST = WORKSPACE_BEGIN_ID + 105;
	public static final int WORKSPACE_CHANGE_STATE_ID = WORKSPACE_BEGIN_ID + 106;
	public static final int WORKSPACE_REFRESH_ICON_TITLE_MODE = WORKSPACE_BEGIN_ID + 107;
	public static final int WORKSPACE_REFRESH_CELLINFO = WORKSPACE_BEGIN_ID + 108;
	public static final int WORKSPACE_EDITOR_CLICK_LOCKED = WORKSPACE_BEGIN_ID + 109;
	public static final int WORKSPACE_EDITOR_CLICK_CANCEL_LOCKED = WORKSPACE_BEGIN_ID + 110;
	public static final int WORKSPACE_EDITOR_CHANGE_THEME = WORKSPACE_BEGIN_ID + 111;
	public static final int WORKSPACE_NOTIFICATION_UNREAD_CHANGE = WORKSPACE_BEGIN_ID + 112;
	
	/**
	 * AppDrawer Message
	 */
	public static final int APPDRAWER_BEGIN_ID = 3000;
	/**
	 * App drawer codes are 3000 plus 1 to 39, so every one falls between 3001 and 3039.
	 */
	public static final int APPDRAWER_LOAD_COMPLETED_ID = APPDRAWER_BEGIN_ID + 1;
	public static final int APPDRAWER_REFRESH_INDICATOR_ID = APPDRAWER_BEGIN_ID + 2;
	public static final int APPDRAWER_GRID_LAYOUT_CHANGED_ID = APPDRAWER_BEGIN_ID + 3;
	public static final int APPDRAWER_SHOW_SCREEN_PREVIEW_ID = APPDRAWER_BEGIN_ID + 4;
	public static final int APPDRAWER_HIDE_SCREEN_PREVIEW_ID = APPDRAWER_BEGIN_ID + 5;
	public static final int APPDRAWER_REFRESH_SCREEN_PREVIEW_ID = APPDRAWER_BEGIN_ID + 6;
	public static final int APPDRAWER_REFRESH_GOWIDGET_ID = APPDRAWER_BEGIN_ID + 7;
	public static final int APPDRAWER_RESET_DRAG_VIEW_ID = APPDRAWER_BEGIN_ID + 8;
	public static final int APPDRAWER_FOLDER_UPDATED_ID = APPDRAWER_BEGIN_ID + 9;
	public static final int APPDRAWER_GO_WIDGET_STYLE_PANEL_CLOSE_ID = APPDRAWER_BEGIN_ID + 10;
	public static final int APPDRAWER_ENTER_SCREEN_PREVIEW_ID = APPDRAWER_BEGIN_ID + 11;
	public static final int APPDRAWER_DRAW_WIDGET_TO_SCREEN_ID = APPDRAWER_BEGIN_ID + 12;
	public static final int APPDRAWER_FOLDER_DROP_COMPLETED_ID = APPDRAWER_BEGIN_ID + 13;
	public static final int APPDRAWER_ACTION_STATUS_CHANGED_ID = APPDRAWER_BEGIN_ID + 14;
	/**
	 * These two are declared out of numeric order: FOLDER_OPEN is 3015 and STYLE_PANEL_OPEN is
	 * 3016.
	 */
	public static final int APPDRAWER_GO_WIDGET_STYLE_PANEL_OPEN_ID = APPDRAWER_BEGIN_ID + 16;
	public static final int APPDRAWER_FOLDER_OPEN_ID = APPDRAWER_BEGIN_ID + 15;
	
	public static final int APPDRAWER_FOLDER_EDIT_STATE_CHANGE = APPDRAWER_BEGIN_ID + 17;
	/**
	 * Although its prefix is DOCK, this code is built on APPDRAWER_BEGIN_ID, so its value is 3000
	 * + 18 = 3018. That puts it inside the app drawer range, not the dock range from 2000.
	 */
	public static final int DOCK_FOLDER_EDIT_STATE_CHANGE = APPDRAWER_BEGIN_ID + 18;
	public static final int APPDRAWER_RUNNING_APP_MONITOR = APPDRAWER_BEGIN_ID + 19;
	public static final int APPDRAWER_TRANSACTION_FAILED_ID = APPDRAWER_BEGIN_ID + 20;
	public static final int APPDRAWER_LOOP_SETTING_CHANGE_ID = APPDRAWER_BEGIN_ID + 21;
	/**
	 * Show is 3023 and hide is 3022. The paired codes below differ in whether show or hide gets
	 * the lower value, so no rule ties a code's position in a pair to its action.
	 */
	public static final int APPDRAWER_SHOW_APPGRIDVIEW_ID = APPDRAWER_BEGIN_ID + 23;
	public static final int APPDRAWER_HIDE_APPGRIDVIEW_ID = APPDRAWER_BEGIN_ID + 22;
	public static final int APPDRAWER_HIDE_GOWIDGETGRIDVIEW_ID = APPDRAWER_BEGIN_ID + 24;
	public static final int APPDRAWER_SHOW_GOWIDGETGRIDVIEW_ID = APPDRAWER_BEGIN_ID + 25;
	public static final int APPDRAWER_REFRESH_APPGRIDVIEW_ID = APPDRAWER_BEGIN_ID + 26;
	public static final int APPDRAWER_UNWRAP_VIEW_ID = APPDRAWER_BEGIN_ID + 27;
	public static final int APPDRAWER_HIDE_ACTIONBAR = APPDRAWER_BEGIN_ID +28;
	public static final int APPDRAWER_SHOW_ACTIONBAR = APPDRAWER_BEGIN_ID +29;
	public static final int APPDRAWER_START_RUNNING_APP_MONITOR = APPDRAWER_BEGIN_ID + 30;
	public static final int APPDRAWER_STOP_RUNNING_APP_MONITOR = APPDRAWER_BEGIN_ID + 31;
	public static final int APPDRAWER_REFRESH_RUNNING_APPGRIDVIEW = APPDRAWER_BEGIN_ID + 32;
	public static final int APPDRAWER_SHOW_INDICATOR = APPDRAWER_BEGIN_ID + 33;
	public static final int APPDRAWER_HIDE_INDICATOR = APPDRAWER_BEGIN_ID + 34;
	public static final int APPDRAWER_GET_SETTINGAPPFUNCINFO = APPDRAWER_BEGIN_ID + 35;
	public static final int APPDRAWER_LOCK_RUNNING_APP = APPDRAWER_BEGIN_ID + 36;
	public static final int APPDRAWER_UNLOCK_RUNNING_APP = APPDRAWER_BEGIN_ID + 37;
	
	public static final int APPDRAWER_THEME_CHANGE = APPDRAWER_BEGIN_ID + 38;
	public static final int APPDRAWER_NOTIFICATION_UNREAD_CHANGE = APPDRAWER_BEGIN_ID + 39;
	/**
	 * Folder Message
	 */
	public static final int FOLDER_REMAME_ID = 5000;
	/**
	 * Folder codes have no base constant; they are the literals 5000 to 5005, and the first of
	 * them is FOLDER_REMAME_ID itself.
	 */
	public static final int FOLDER_ICON_EDIT_ID = 5001;
	public static final int FOLDER_REGISTER_DRAPTARGET_ID = 5002;
	public static final int USER_FOLDER_OPEN_ID = 5003;
	public static final int USER_FOLDER_CLOSE_ID = 5004;
	public static final int FOLDER_THEME_CHANGE = 5005;
	 
	/**
	 * AppInfoView Message
	 */
	public static final int APPINFO_SHOW = 6000;
	/**
	 * APPINFO_SHOW is 6000 and this is 6001; like the folder block, this one has no base constant.
	 */
	public static final int APPINFO_HIDE = 6001;
	
	
	/**
	 * ScreenPreview Message
	 */
	public static final int PREVIEW_BEGIN_ID = 4000;
	/**
	 * Preview codes are PREVIEW_BEGIN_ID plus an offset: 4000 + 1 = 4001 here and 4002 for the
	 * theme change.
	 */
	public static final int SCREEN_PREVIEW_REFRESH = PREVIEW_BEGIN_ID + 1;
	public static final int SCREEN_PREVVIEW_THEME_CHANGE = PREVIEW_BEGIN_ID + 2;
}
