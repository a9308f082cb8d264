/*
 * Gesture command that launches an app. It holds the Intent, posts it to the main view as a
 * start-app message when executed, and persists it as a URI string.
 */
package com.go.launcherpad.gesture.diy;

import android.content.ContentValues;
import android.content.Intent;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;

public class AppCommand extends AbstractCommand {

    private Intent mIntent = null;

    public AppCommand(String commandName, Intent intent) {
        mCommandType = APP_TYPE;
        mCommandName = commandName;
        mIntent = intent;
    }

    @Override
    public void execute() {
        if (mIntent != null) {
            LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.START_APP_INTENT,
                    1, mIntent);
        }
    }

    @Override
    public void writeObject(ContentValues values) {
        super.writeObject(values);
        // A null intent is stored as an empty string, which CommandFactory reads back as a null
        // intent.
        values.put("intent", mIntent != null ? mIntent.toUri(0) : "");
    }

    public Intent getIntent() {
        return mIntent;
    }
}
