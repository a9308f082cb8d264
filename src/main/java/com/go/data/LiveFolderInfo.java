package com.go.data;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.go.utils.DbUtils;

public class LiveFolderInfo extends FolderInfo {

	/**
	 * The base intent if present.
	 */
	public Intent baseIntent;

	/**
	 * The live folder content provider URI.
	 */
	public Uri uri;

	/**
	 * The display mode of this folder.
	 */
	public int displayMode = 2;

	/**
	 * The resource used to represent this folder.
	 */
	public Intent.ShortcutIconResource iconResource;

	/**
	 * The resource used to represent this folder.
	 */
	public Bitmap iconBitmap;

	public LiveFolderInfo() {
		itemType = 3;
	}

    /**
     * uri and baseIntent are shared with the source. iconResource, iconBitmap and displayMode are
     * not copied.
     */
    public  LiveFolderInfo(LiveFolderInfo liveFolderInfo) {
        super(liveFolderInfo);
        itemType = 3;

        uri = liveFolderInfo.uri;
        baseIntent = liveFolderInfo.baseIntent;
    }

	@Override
	public void writeObject(ContentValues values, String tableName) {
		super.writeObject(values, tableName);
		if ("workspace".equals(tableName)) {
			values.put("title", this.title.toString());
			values.put("uri", this.uri.toString());
			if (this.baseIntent != null) {
				values.put("intent",
						this.baseIntent.toUri(0));
			}
		}
	}

	@Override
	public void readObject(Cursor cursor, String tableName) {

		// The base read fills intentString from the same intent column; baseIntent is parsed from
		// it separately.
		super.readObject(cursor, tableName);
		if ("workspace".equals(tableName)) {
			this.baseIntent = DbUtils.getIntentFromCursor(cursor,
					"intent");
			String uri = cursor.getString(cursor
					.getColumnIndex("uri"));
			// A null uri column leaves the current uri unchanged.
			if (uri != null) {
				this.uri = Uri.parse(uri);
			}
		}
	}

}
