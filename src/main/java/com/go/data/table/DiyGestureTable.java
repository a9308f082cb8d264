/*
 * Describes the DiyGuesture table, whose rows pair a gesture name with a command type, a command
 * name, an intent and a shortcut action type, and gives its content URI and creation SQL.
 */
package com.go.data.table;

import android.net.Uri;

public class DiyGestureTable {

	/**
	 * CREATE_SQL and the URI path repeat this exact spelling as literals, so changing it here
	 * alone leaves both of them unchanged.
	 */
	public static final String TABLE_NAME = "DiyGuesture";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/DiyGuesture");

	public static final String ID = "id";
	public static final String GESTURE_NAME = "gestureName";
	public static final String COMMAND_TYPE = "commandType";
	public static final String COMMAND_NAME = "commandName";
	public static final String INTENT = "intent";
	public static final String GO_SHORTCUT_ACTION_TYPE = "GoShortcutActionType";

	/**
	 * The id, commandType and GoShortcutActionType columns are integers, and the rest are text.
	 */
	public static final String CREATE_SQL = 
	        "create table DiyGuesture(" +
	        "id integer, " +
	        "gestureName text, " +
	        "commandType integer, " +
	        "commandName text, " +
	        "intent text, " +
	        "GoShortcutActionType integer " +
	        ");";
}
