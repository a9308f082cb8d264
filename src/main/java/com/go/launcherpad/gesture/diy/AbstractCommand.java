/*
 * Base type for gesture actions. Subclasses set a type code and a name, run their action in
 * execute(), and extend writeObject to store extra columns in ContentValues.
 */
package com.go.launcherpad.gesture.diy;

import android.content.ContentValues;

public abstract class AbstractCommand {

    public final static int APP_TYPE = 0;
    public final static int GO_SHORTCUT_TYPE = 1;

    /**
     * Stays -1 until a subclass constructor assigns APP_TYPE or GO_SHORTCUT_TYPE.
     */
    protected int mCommandType = -1;
    protected String mCommandName = null;

    public void writeObject(ContentValues values) {
        values.put("commandType", mCommandType);
        values.put("commandName", mCommandName);
    }

    public abstract void execute();

    public int getCommandType() {
        return mCommandType;
    }

    public String getCommandName() {
        return mCommandName;
    }
}
