/*
 * Recent-launch record that persists only the launch intent as a URI, a launch count and a last
 * launch time. Both methods ignore tableName and skip the ItemInfo and ShortcutInfo columns
 * entirely.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.utils.ConvertUtils;

public class RecentAppInfo extends ShortcutInfo {
    public long mLaunchTime;

    @Override
    public void writeObject(ContentValues values, String tableName) {
        // intent must be non-null here, since toUri is called on it directly.
        String intent = this.intent.toUri(0);
        values.put("intent", intent);
        values.put("launchCount", launchCount);
        values.put("launchTime", mLaunchTime);
    }

    @Override
    public void readObject(Cursor cursor, String tableName) {
        // A null cursor leaves every field unchanged.
        if (cursor != null) {
            int index_intent = cursor.getColumnIndex("intent");
            int index_launchCount = cursor
                    .getColumnIndex("launchCount");
            int index_launchTime = cursor
                    .getColumnIndex("launchTime");
            String intent_str = cursor.getString(index_intent);
            intent = ConvertUtils.stringToIntent(intent_str);
            launchCount = cursor.getInt(index_launchCount);
            mLaunchTime = cursor.getLong(index_launchTime);
        }
    }
}
