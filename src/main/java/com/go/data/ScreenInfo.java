/*
 * Screen record pairing a generated screenId with its position, stored in "screenId" and "idx"
 * whatever table name is passed.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

public class ScreenInfo extends IndexObject implements IDatabaseObject {

    public long screenId;

    public ScreenInfo() {
    }

    public ScreenInfo(int index) {
        // Adding index keeps ids distinct when several screens are created within one millisecond:
        // indexes 0, 1, 2 at time t give t, t+1, t+2.
        this.screenId = System.currentTimeMillis() + index;
        this.index = index;
    }

    @Override
    public void writeObject(ContentValues values, String tableName) {
        values.put("screenId", screenId);
        values.put("idx", index);
    }

    @Override
    public void readObject(Cursor cursor, String tableName) {
        screenId = cursor.getLong(cursor
                .getColumnIndex("screenId"));
        index = cursor.getInt(cursor.getColumnIndex("idx"));
    }

}
