/*
 * Builds gesture commands from a database row or from loose arguments, choosing AppCommand or
 * GoShortcutCommand by the type code. Rows are read by column name, and those names match the keys
 * that writeObject stores. Unknown type codes yield null.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Intent;
import android.database.Cursor;

import java.net.URISyntaxException;

public class CommandFactory {
    public static AbstractCommand createCommandByCursor(Cursor cursor) {
        AbstractCommand command = null;
        if (cursor != null) {
            int commandType = cursor.getInt(cursor
                    .getColumnIndex("commandType"));
            String commandName = cursor
                    .getString(cursor.getColumnIndex("commandName"));
            switch (commandType) {
                case AbstractCommand.APP_TYPE:
                    String intentString = cursor.getString(cursor
                            .getColumnIndex("intent"));
                    Intent intent = null;
                    // An empty or missing URI, or one that fails to parse, leaves intent null, but
                    // the AppCommand is still created.
                    if (intentString != null && !intentString.equals("")) {
                        try {
                            intent = Intent.parseUri(intentString, 0);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    command = new AppCommand(commandName, intent);
                    break;
                case AbstractCommand.GO_SHORTCUT_TYPE:
                    // Shortcut rows read their action type from the GoShortcutActionType column.
                    int goShortcutActionType = cursor
                            .getInt(cursor
                                    .getColumnIndex("GoShortcutActionType"));
                    command = new GoShortcutCommand(commandName, goShortcutActionType);
                    break;
                default:
                    break;
            }
        }
        return command;
    }

    /**
     * args needs at least two elements for APP_TYPE (name at index 0, Intent at index 1) and three
     * for GO_SHORTCUT_TYPE (name at index 0, Integer action type at index 2). With fewer elements
     * the lookup throws ArrayIndexOutOfBoundsException. A null or a wrong type at those indexes,
     * or an unknown commandType, returns null.
     */
    public static AbstractCommand createCommand(int commandType, Object... args) {
        AbstractCommand command = null;
        switch (commandType) {
            case AbstractCommand.APP_TYPE:
                if (args[0] != null && args[0] instanceof String && args[1] != null
                        && args[1] instanceof Intent) {
                    command = new AppCommand((String) args[0], (Intent) args[1]);
                }
                break;
            case AbstractCommand.GO_SHORTCUT_TYPE:
                if (args[0] != null && args[0] instanceof String && args[2] != null
                        && args[2] instanceof Integer) {
                    command = new GoShortcutCommand((String) args[0], (Integer) args[2]);
                }
            default:
                break;
        }
        return command;
    }

}
