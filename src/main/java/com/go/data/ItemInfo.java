/*
 * Base record for anything the launcher stores in its item tables: ids, grid cell and span, type
 * code, title, intent string and icon data. writeObject and readObject map these fields to and
 * from ContentValues and Cursor columns, choosing the column set by table name ("workspace",
 * "appdrawer" or "folder"); any other name writes or reads nothing. Subclasses call these first
 * and then add or overwrite their own columns. The copy constructor, move and generateNewId
 * support duplicating and repositioning items.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ItemInfo extends IndexObject implements IDatabaseObject {
	/**
	 * Sentinel default for id, refId and screenId until a value is read from a row or generated.
	 */
	public final static int NO_ID = -1;

    public int unReadCount = 0;
    public boolean isNotified = false;

	/**
	 * All objects have a unique id within their respective table
	 */
	public long id = NO_ID;

	/**
	 * Persisted under "refId" in the workspace table but under "folderId" in the folder table,
	 * where readObject fills it from that column.
	 */
	public long refId = NO_ID;

	/**
	 * The id of the workspace screen where this object must be placed
	 */
	public long screenId = NO_ID;

	/**
	 * The id of the Cell where this view should be placed within the workspace
	 */
	public int cellX = -1;

	/**
	 * The id of the Cell where this view should be placed within the workspace
	 */
	public int cellY = -1;

	/**
	 * The number of horizontal spanned cells
	 */
	public int spanX = 1;
	/**
	 * The number of vertical spanned cells
	 */
	public int spanY = 1;

	/**
	 * The id of the Widget this view belongs to
	 */
	public int widgetId = -100;

	/**
	 * The type of this item
	 */
	public int itemType;

	/**
	 * The string representation of the intent
	 */
	public String intentString;

	/**
	 * The label displayed on the item
	 */
    public String title;

    /**
     * The icon displayed on the item
     */
    public byte[] icon;
    public byte[] icon_custom;
    /**
     * Zero is the default; ShortcutInfo only accepts broadcast icon updates while this stays 0,
     * and createFromIntent sets it to 4 for a bitmap icon or 2 for a resource icon.
     */
    public int icon_type = 0;
    public String icon_package;
    public String icon_path;

	/**
	 * No-op hook; ShortcutInfo overrides it and calls through.
	 */
	public void unbind() {
	}

    public ItemInfo(){}

    /**
     * Copies position, ids, index, type and display data; unReadCount and isNotified are not
     * copied. The icon arrays are assigned by reference, so the copy shares the same byte arrays
     * with the source.
     */
    public ItemInfo(ItemInfo itemInfo) {
        id = itemInfo.id;
        refId = itemInfo.refId;
        cellX = itemInfo.cellX;
        cellY = itemInfo.cellY;
        spanX = itemInfo.spanX;
        spanY = itemInfo.spanY;
        index = itemInfo.index;
        itemType = itemInfo.itemType;
        screenId = itemInfo.screenId;
        widgetId = itemInfo.widgetId;
        intentString = itemInfo.intentString;
        title = itemInfo.title;

        icon = itemInfo.icon;
        icon_custom = itemInfo.icon_custom;
        icon_type = itemInfo.icon_type;
        icon_package = itemInfo.icon_package;
        icon_path = itemInfo.icon_path;
    }

    /**
     * Adds a 32-bit value packed from the low byte of itemType, index, cellX and cellY to the
     * current time in milliseconds. Example: itemType 1, index 2, cellX 3, cellY 4 give 0x01020304
     * = 16909060 added to the clock. The packing happens in int arithmetic before widening to
     * long. Only the value is returned; the item's own id is left for the caller to set.
     */
    public long generateNewId() {
        long refId = System.currentTimeMillis();
        long appId = (this.itemType & 0xFF) << 24 | (this.index & 0xFF) << 16
                | (this.cellX & 0xFF) << 8 | this.cellY & 0xFF;
        long newId = refId + appId;
        return newId;
    }

    /**
     * Returns null when bitmap is null or compression throws; otherwise the PNG-encoded bytes. The
     * initial buffer of width*height*4 bytes (9216 for a 48x48 icon) is the size of an
     * uncompressed 32-bit image.
     */
    public static byte[] flattenBitmap(Bitmap bitmap) {
        // Try go guesstimate how much space the icon will take when serialized
        // to avoid unnecessary allocations/copies during the write.
        byte[] data = null;
        if (bitmap != null) {
            int size = bitmap.getWidth() * bitmap.getHeight() * 4;
            ByteArrayOutputStream out = new ByteArrayOutputStream(size);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                data = out.toByteArray();
            } catch (IOException e) {
                // Failure is only logged, leaving data null for the caller.
                Log.w("Favorite", "Could not write icon");
            }
        }
        return data;
    }

    @Override
    public String toString() {
        return "Item(id=" + this.id + " title=" + this.title + " type=" + this.itemType
                + " index=" + index + ")";
    }

    /**
     * Updates the in-memory geometry and stages the new values, along with the unchanged screenId,
     * into values; nothing is written to the database here, so the caller must persist values
     * itself.
     */
    public void move(ContentValues values, int cellX, int cellY, int spanX, int spanY) {
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;

        values.put("screenId", this.screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    @Override
    public void writeObject(ContentValues values, String tableName) {
        // Workspace rows carry the full record, including position, intent string, title and all
        // icon columns.
        if ("workspace".equals(tableName)) {
            values.put("id", id);
            values.put("screenId", screenId);
            values.put("refId", refId);
            values.put("itemType", itemType);
            values.put("cellX", cellX);
            values.put("cellY", cellY);
            values.put("spanX", spanX);
            values.put("spanY", spanY);
            values.put("widgetId", widgetId);

            values.put("intent", intentString);
            values.put("title", title);

            values.put("icon", icon);
            values.put("icon_custom", icon_custom);
            values.put("iconType", icon_type);
            values.put("iconPackage", icon_package);
            values.put("iconPath", icon_path);
        } else if ("appdrawer".equals(tableName)) {
            values.put("id", id);
            values.put("idx", index);
            values.put("itemType", itemType);
        } else if ("folder".equals(tableName)) {
            values.put("id", id);
            values.put("idx", index);
            values.put("itemType", itemType);
            values.put("folderId", refId);

            values.put("icon", icon);
            values.put("icon_custom", icon_custom);
            values.put("iconType", icon_type);
            values.put("iconPackage", icon_package);
            values.put("iconPath", icon_path);
        }
    }

    /**
     * The cursor must already be positioned on a row that holds the columns of the given table;
     * fields not covered by that table keep their current values.
     */
    @Override
    public void readObject(Cursor cursor, String tableName) {
        //initialize some book-keeping fields
        if ("workspace".equals(tableName)) {
            id = cursor.getLong(cursor.getColumnIndex("id"));
            screenId = cursor
                    .getLong(cursor.getColumnIndex("screenId"));
            refId = cursor
                    .getLong(cursor.getColumnIndex("refId"));
            itemType = cursor.getInt(cursor
                    .getColumnIndex("itemType"));
            cellX = cursor
                    .getInt(cursor.getColumnIndex("cellX"));
            cellY = cursor
                    .getInt(cursor.getColumnIndex("cellY"));
            spanX = cursor
                    .getInt(cursor.getColumnIndex("spanX"));
            spanY = cursor
                    .getInt(cursor.getColumnIndex("spanY"));
            widgetId = cursor.getInt(cursor
                    .getColumnIndex("widgetId"));
            intentString = cursor.getString(cursor
                    .getColumnIndex("intent"));
            title = cursor.getString(cursor
                    .getColumnIndex("title"));
            icon = cursor.getBlob(cursor
                    .getColumnIndex("icon"));
            icon_custom = cursor.getBlob(cursor
                    .getColumnIndex("icon_custom"));
            icon_type = cursor.getInt(cursor.getColumnIndex("iconType"));
            icon_package = cursor.getString(cursor
                    .getColumnIndex("iconPackage"));
            icon_path = cursor.getString(cursor
                    .getColumnIndex("iconPath"));
        } else if ("appdrawer".equals(tableName)) {
            id = cursor.getLong(cursor.getColumnIndex("id"));
            index = cursor.getInt(cursor.getColumnIndex("idx"));
            itemType = cursor.getInt(cursor
                    .getColumnIndex("itemType"));
        } else if ("folder".equals(tableName)) {
            id = cursor.getLong(cursor.getColumnIndex("id"));

            refId = cursor.getLong(cursor.getColumnIndex(
                    "folderId"));
            index = cursor.getInt(cursor
                    .getColumnIndex("idx"));
            itemType = cursor.getInt(cursor
                    .getColumnIndex("itemType"));

            icon = cursor.getBlob(cursor
                    .getColumnIndex("icon"));
            icon_custom = cursor.getBlob(cursor
                    .getColumnIndex("icon_custom"));
            icon_type = cursor.getInt(cursor.getColumnIndex("iconType"));
            icon_package = cursor.getString(cursor
                    .getColumnIndex("iconPackage"));
            icon_path = cursor.getString(cursor
                    .getColumnIndex("iconPath"));
        }
    }
}
