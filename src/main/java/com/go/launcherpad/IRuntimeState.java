/*
 * Collects string keys grouped by the view they belong to: workspace and its editor, quick action
 * menu, pending adds, folders, app drawer, screen preview, notifications, feature pages, theme and
 * dock, and DIY gestures with the icon preview. Each key is matched by its exact string, case
 * included, so the value, not the constant name, identifies an entry. Most values start with
 * "launcher.", the quick action menu keys start with "workspace.", and the theme flags and
 * change-icon-preview keys have no prefix.
 */
package com.go.launcherpad;

/**
 * A key must differ from every other key here, because two equal strings would address the same
 * entry.
 */
public interface IRuntimeState {
	/**
	 * Workspace&& Workspace Edit State
	 */
	public static final String CURRENT_SCREEN = "launcher.current_screen";
	/**
	 * The stored string contains "panle", so code that builds this key by hand has to match that
	 * exact spelling; reading it through the constant avoids a mismatch.
	 */
	public static final String WORKSPACE_MENU_VISIBLE = "launcher.workspace_menu_visible";
	public static final String WORKSPACE_PANLE_TYPE = "launcher.workspace_panle_type";
	public static final String RESTORE_FROM_SAVE_STATE = "launcher.restore_from_save_state";
	public static final String WORKSPACE_EDITOR_VISIBLE = "launcher.workspace_editor_visible";
	public static final String WORKSPACE_EDITOR_SELECTED_BAR = "launcher.workspace_editor_selected_bar";
	public static final String WORKSPACE_EDITOR_GOWIDGET_INFO_INDEX = "launcher.workspace_editor_gowidget_info_index";
	public static final String WORKSPACE_EDITOR_TYPE_TAG = "launcher.workspace_editor_type_tag";
	public static final String WORKSPACE_EDITOR_EDIT_TYPE = "launcher.workspace_editor_edit_type";
	/**
	 * QuickActionMenu
	 */
	public static final String QUICK_ACTIOM_MENU_ID = "workspace.action_item_info_id";
	/**
	 * Each quick action menu key is "workspace.action_item_info_" followed by one field name.
	 * Together they cover one item's id, index, title, cell, span, type, icon data, intent,
	 * screen, reference id and widget id.
	 */
	public static final String QUICK_ACTIOM_MENU_INDEX = "workspace.action_item_info_index";
	public static final String QUICK_ACTIOM_MENU_TITLE = "workspace.action_item_info_title";
	/**
	 * CELLX and CELLY, like SPANX and SPANY, differ only in their last letter, so a swapped
	 * constant still gives a valid key, just the wrong one.
	 */
	public static final String QUICK_ACTIOM_MENU_CELLX = "workspace.action_item_info_cellx";
	public static final String QUICK_ACTIOM_MENU_CELLY = "workspace.action_item_info_celly";
	public static final String QUICK_ACTIOM_MENU_SPANX = "workspace.action_item_info_spanx";
	public static final String QUICK_ACTIOM_MENU_SPANY = "workspace.action_item_info_spany";
	public static final String QUICK_ACTIOM_MENU_ITEMTYPE = "workspace.action_item_info_itemtype";
	public static final String QUICK_ACTIOM_MENU_ICON = "workspace.action_item_info_icon";
	public static final String QUICK_ACTIOM_MENU_ICONPACKAGE = "workspace.action_item_info_iconpackage";
	public static final String QUICK_ACTIOM_MENU_INTENTSTRING = "workspace.action_item_info_intentstring";
	public static final String QUICK_ACTIOM_MENU_ICONTYPE = "workspace.action_item_info_icontype";
	public static final String QUICK_ACTIOM_MENU_SCREENID = "workspace.action_item_info_screenid";
	/**
	 * This value ends in upper-case "ICONPATH" while its neighbours are lower case. Since lookups
	 * are case-sensitive, "workspace.action_item_info_iconpath" would be a different key.
	 */
	public static final String QUICK_ACTIOM_MENU_ICONPATH = "workspace.action_item_info_ICONPATH";
	public static final String QUICK_ACTIOM_MENU_REFID = "workspace.action_item_info_refid";
	public static final String QUICK_ACTIOM_MENU_WIDGETID = "workspace.action_item_info_widgetid";
	public static final String QUICK_ACTIOM_MENU_ICON_CUSTOM = "workspace.action_item_info_icon_custom";
	/**
	 * Add Widget from
	 */
	public static final String PENDING_ADD_ITEM = "launcher.pending_add_item";
	/**
	 * Only PENDING_ADD_ITEM keeps "pending" in its string. The id, screen and cell keys are
	 * "launcher.add_..." without it.
	 */
	public static final String PENDING_ADD_ID = "launcher.add_id";
	public static final String PENDING_ADD_SCREEN = "launcher.add_screen";
	/**
	 * These values end in mixed-case "cellX" and "cellY", which have to be matched exactly.
	 */
	public static final String PENDING_ADD_CELL_X = "launcher.add_cellX";
	public static final String PENDING_ADD_CELL_Y = "launcher.add_cellY";
	/**
	 * Folder Dialog && FolderEdit Dialog
	 */
	public static final String USER_FOLDERS = "launcher.user_folder";
	/**
	 * The rename key and its id key share the stem "launcher.rename_folder" and differ only by the
	 * "_id" suffix.
	 */
	public static final String PENDING_FOLDER_RENAME = "launcher.rename_folder";
	public static final String PENDING_FOLDER_RENAME_ID = "launcher.rename_folder_id";
	/**
	 * The stored strings say "edit_folderinfo_id" and "edit_foldericon_type", words that the
	 * constant names leave out.
	 */
	public static final String FOLDER_EDIT_ID = "launcher.edit_folderinfo_id";
	public static final String FOLDER_EDIT_TYPE = "launcher.edit_foldericon_type";
	public static final String FOLDER_EDIT_PICKED_LIST = "launcher.folder_edit_picked_list";
	public static final String FOLDER_EDIT_APPDRAWER_VISIBLE = "launcher.folder_edit_appdrawer_visible";
	public static final String FOLDER_EDIT_WORKSPACE_VISIBLE = "launcher.folder_edit_workspace_visible";
	public static final String FOLDER_OPEN_INFO_ID = "launcher.folder_open_info_id";
	public static final String FOLDER_OPEN_WHERE = "launcher.folder_open_where";
	public static final String FOLDER_OPEN_IS_IN_EDIT_STATE = "launcher.folder_open_is_in_edit_state";
	public static final String FOLDER_NAME_IS_IN_EDIT_STATE = "launcher.folder_name_is_in_edit_state";
	public static final String FOLDER_NAME = "launcher.folder_name";
	public static final String FOLDER_EDIT_OPEN_TYPE = "launcher.edit_folder_open_type";
	/**
	 * App Drawer
	 */
	public static final String APP_DRAWER_VISIBLE = "launcher.app_drawer_visible";
	/**
	 * The drawer has one CURRENT_SCREEN key and one ACTION_STATUS key per tab: all apps, gowidget,
	 * running apps and external running apps. A further tab would need both.
	 */
	public static final String APP_DRAWER_TAB = "launcher.app_drawer_tab";
	public static final String APP_DRAWER_ALL_APPS_CURRENT_SCREEN = "launcher.app_drawer_all_apps_current_screen";
	public static final String APP_DRAWER_GOWIDGET_CURRENT_SCREEN = "launcher.app_drawer_gowidget_current_screen";
	public static final String APP_DRAWER_RUNNING_APPS_CURRENT_SCREEN = "launcher.app_drawer_running_apps_current_screen";
	public static final String APP_DRAWER_EXTERNAL_RUNNING_APPS_CURRENT_SCREEN = "launcher.app_drawer_external_running_apps_current_screen";
	/**
	 * The stored string spells "pendding", so the key is "launcher.app_drawer_pendding_folder_id"
	 * and should be reached through the constant.
	 */
	public static final String APP_DRAWER_PENDING_FOLDER_ID = "launcher.app_drawer_pendding_folder_id";
	public static final String APP_DRAWER_ALL_APPS_ACTION_STATUS = "launcher.app_drawer_all_apps_action_status";
	public static final String APP_DRAWER_GOWIDGET_ACTION_STATUS = "launcher.app_drawer_gowidget_action_status";
	public static final String APP_DRAWER_RUNNING_APPS_ACTION_STATUS = "launcher.app_drawer_running_apps_action_status";
	public static final String APP_DRAWER_EXTERNAL_RUNNING_APPS_ACTION_STATUS = "launcher.app_drawer_external_running_apps_action_status";
	public static final String APP_DRAWER_SORT_MENU_VISIBLE = "launcher.app_drawer_sort_menu_visible";
	public static final String APP_DRAWER_MORE_MENU_VISIBLE = "launcher.app_drawer_more_menu_visible";
	public static final String GO_WIDGET_STYLE_OPEN_PKG_NAME = "launcher.go_widget_style_open_pkg_name";
	
	/**
	 * Screen Preview
	 */
	public static final String SCREEN_PREVIEW_DEL_INDEX= "launcher.screen_del_index";
	/**
	 * The preview keys use two stems: "launcher.screen_" for the delete and current indexes, and
	 * "launcher.screen_priview_" for visibility and page.
	 */
	public static final String SCREEN_PREVIEW_CURRENT_INDEX = "launcher.screen_current_index";
	public static final String SCREEN_PRIVIEW_VISIBLE = "launcher.screen_priview_visible";
	public static final String SCREEN_PRIVIEW_CURRENT_PAGE = "launcher.screen_priview_current_page";
	/**
	 * Notification
	 */
	
	public static final String NOTIFICATION_VISIBLE = "launcher.notification";
	/**
	 * These dialog keys extend "launcher.notification" with an underscore, while the intent list
	 * key below extends it with a dot. Under exact matching, both differ from the bare
	 * "launcher.notification".
	 */
	public static final String NOTIFICATION_MORE_APP_DIALOG_VISIBLE = "launcher.notification_more_app_dialog_visible";
	public static final String NOTIFICATION_ACCESSIBILITY_DIALOG_VISIBLE = "launcher.notification_accessibility_dialog_visible";
	/**
	 * save intent list
	 */
	public static final String NOTIFICATION_SELETED_INTENT_LIST = "launcher.notification.selected_intent_list";
	/**
	 * Hide Application View
	 */
	public static final String HIDE_APP_VISIBLE = "launcher.hide_app_visible";
	/**
	 * External RunningApp View
	 */
	public static final String EXTERNAL_RUNNING_APP_VIEW_VISIBLE = "launcher.external_running_app_view_visible";
    /**
     * update and feature 
     */
	public static final String FEATURE_AND_UPDATE_VISIBLE = "launcher.feature_and_update";
	/**
	 * The feature-and-update keys extend "launcher.feature_and_update" with dot-separated names,
	 * the same style as the notification intent list key.
	 */
	public static final String FEATURE_AND_UPDATE_MAIN_VIEWPAGER_INDEX = "launcher.feature_and_update.main_viewpager_index";
	public static final String FEATURE_AND_UPDATE_FEATURE_INDEX = "launcher.feature_and_update.feature_index";
    /**
     * theme
     */
	public static final String IS_FINISHED_APPLYING_THEME = "IsFinishedApplyingTheme";
	/**
	 * Unlike most keys, these two theme values are bare camel-case words without the "launcher."
	 * prefix, and they must be matched exactly as written.
	 */
	public static final String IS_NEED_REUPDATE_SHORTCUTS = "IsNeedReUpdateShortcuts";
	/**
	 * The dock keys sit under the theme heading but use the usual "launcher.dock_" form.
	 */
	public static final String DOCK_SYSTEM_SHORTCUT_INSERT_INDEX = "launcher.dock_system_shortcut_insert_index";
	public static final String DOCK_VISIBLE_STATE = "launcher.dock_visible_state";
	/**
	 * DIY Gesture
	 */
	public static final String DIY_GESTURE_VISIBLE = "launcher.diy_gesture";
	/**
	 * "launcher.diy_gesture" is the stem that later gesture keys extend with an underscore; the
	 * bare stem and its extensions are still separate keys.
	 */
	public static final String DIY_GESTURE_SHOW_VIEW = "launcher.diy_gesture_show_view";
	/**
	 * The change-icon-preview keys have no "launcher." prefix; each is "change_icon_preview_" plus
	 * a field name.
	 */
	public static final String CHANGE_ICON_PREVIEW_VISIBLE = "change_icon_preview_visible";
	public static final String CHANGE_ICON_PREVIEW_IS_FOLDER = "change_icon_preview_is_folder";
	public static final String CHANGE_ICON_PREVIEW_ICON_NAME = "change_icon_preview_icon_name";
	/**
	 * This value ends in "_default" with no "_bitmap", unlike the current-bitmap key, so the
	 * stored strings do not follow the constant names' pattern.
	 */
	public static final String CHANGE_ICON_PREVIEW_DEFAULT_BITMAP = "change_icon_preview_default";
	public static final String CHANGE_ICON_PREVIEW_CURRENT_BITMAP = "change_icon_preview_current_bitmap";
	public static final String CHANGE_ICON_PREVIEW_THEME_INDEX = "change_icon_preview_theme_index";
	
	public static final String DIY_GESTURE_SIMILAR_GESTURE_NAME = "launcher.diy_gesture_similar_gesture_name";
	public static final String DIY_GESTURE_SIMILAR_GESTURE = "launcher.diy_gesture_similar_gesture";
	
	/**
	 * The ADD keys and the MODIFY keys below form parallel sets. HAS_SIMILAR_GESTURE,
	 * IS_FROM_LIST, SELECT_POSITION, SELECT_POSITION_IN_TAB and SELECT_TAB appear in both and
	 * differ only in the "add" or "modify" segment.
	 */
	public static final String DIY_GESTURE_ADD_GESTURE = "launcher.diy_gesture_add_gesture";
	public static final String DIY_GESTURE_ADD_HAS_SIMILAR_GESTURE = "launcher.diy_gesture_add_has_similar_gesture";
	public static final String DIY_GESTURE_ADD_IS_FROM_LIST = "launcher.diy_gesture_add_is_from_list";
	public static final String DIY_GESTURE_ADD_SELECT_POSITION = "launcher.diy_gesture_add_select_position";
	public static final String DIY_GESTURE_ADD_SHOW_APPLICATION_TOAST = "launcher.diy_gesture_add_show_application_toast";
	public static final String DIY_GESTURE_ADD_SELECT_POSITION_IN_TAB = "launcher.diy_gesture_add_select_position_in_tab";
	public static final String DIY_GESTURE_ADD_SELECT_TAB = "launcher.diy_gesture_add_select_tab";
	/**
	 * The add set has one key each for intent, command name and shortcut type. The modify set has
	 * NEW keys for all three plus an INITIAL key for the command name.
	 */
	public static final String DIY_GESTURE_ADD_INTENT = "launcher.diy_gesture_add_intent";
	public static final String DIY_GESTURE_ADD_COMMAND_NAME = "launcher.diy_gesture_add_command_name";
	public static final String DIY_GESTURE_ADD_GOSHORTCUTTYPE = "launcher.diy_gesture_add_goshortcuttype";
	
	public static final String DIY_GESTURE_MODIFY_DRAW_GESTURE = "launcher.diy_gesture_modify_draw_gesture";
	public static final String DIY_GESTURE_MODIFY_HAS_SIMILAR_GESTURE = "launcher.diy_gesture_modify_has_similar_gesture";
	public static final String DIY_GESTURE_MODIFY_IS_FROM_LIST = "launcher.diy_gesture_modify_is_from_list";
	public static final String DIY_GESTURE_MODIFY_SELECT_POSITION = "launcher.diy_gesture_modify_select_position";
	public static final String DIY_GESTURE_MODIFY_SELECT_POSITION_IN_TAB = "launcher.diy_gesture_modify_select_position_in_tab";
	public static final String DIY_GESTURE_MODIFY_SELECT_TAB = "launcher.diy_gesture_modify_select_tab";
	/**
	 * The stored string spells "intial", so the key is
	 * "launcher.diy_gesture_modify_intial_select_position" and should be reached through the
	 * constant.
	 */
	public static final String DIY_GESTURE_MODIFY_INITIAL_SELECT_POSITION = "launcher.diy_gesture_modify_intial_select_position";
	public static final String DIY_GESTURE_MODIFY_NEW_INTENT = "launcher.diy_gesture_modify_new_intent";
	public static final String DIY_GESTURE_MODIFY_INITIAL_COMMAND_NAME = "launcher.diy_gesture_modify_initial_command_name";
	public static final String DIY_GESTURE_MODIFY_NEW_COMMAND_NAME = "launcher.diy_gesture_modify_new_command_name";
	public static final String DIY_GESTURE_MODIFY_NEW_GOSHORTCUTTYPE = "launcher.diy_gesture_modify_new_goshortcuttype";
	public static final String DIY_GESTURE_MODIFY_NEW_GESTURE = "launcher.diy_gesture_modify_new_gesture";
	public static final String DIY_GESTURE_MODIFY_HAS_CHANGE_GESTURE = "launcher.diy_gesture_modify_has_change_gesture";
	

	/**
	 * The draw keys share "launcher.diy_gesture_draw_". ADD_TOAST_SHOW's value is a prefix of
	 * ADD_TOAST_SHOW_UNINSTALL's, but they remain separate keys under exact matching.
	 */
	public static final String DIY_GESTURE_DRAW_GESTURE = "launcher.diy_gesture_draw_gesture";
	public static final String DIY_GESTURE_DRAW_EXAMPLE_SHOW = "launcher.diy_gesture_draw_example_show";
	public static final String DIY_GESTURE_DRAW_ADD_TOAST_SHOW = "launcher.diy_gesture_draw_add_toast_show";
	public static final String DIY_GESTURE_DRAW_ADD_TOAST_SHOW_UNINSTALL = "launcher.diy_gesture_draw_add_toast_show_uninstall";
	public static final String DIY_GESTURE_DRAW_ADD_SHOW_UNINSTALL_OR_SIMILAR = "launcher.diy_gesture_draw_add_show_uninstall_or_similar";
	
	/**
	 * The list keys share "launcher.diy_gesture_list_"; this SELECT_POSITION differs from the add
	 * and modify ones only in that segment.
	 */
	public static final String DIY_GESTURE_LIST_SELECT_POSITION = "launcher.diy_gesture_list_select_position";
	public static final String DIY_GESTURE_LIST_DELETE_GESTURE_POSITION = "launcher.diy_gesture_list_delete_gesture_position";
	public static final String DIY_GESTURE_LIST_SHOW_TOAST = "launcher.diy_gesture_list_show_toast";
}
