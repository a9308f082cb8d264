/*
 * Keeps the app drawer's in-memory item list and mirrors its changes into the "appdrawer" and
 * "folder" tables. loadApps rebuilds the list by pairing stored rows with the installed apps from
 * the data operator, and appends any installed app that no row claimed as a new row. Mutating
 * methods do not write directly: they build SQL text and queue it in a shared cache, which commit
 * hands to the operator as one batch while the matching transaction id is open. The list also
 * serves as the lock for the code that rebuilds or reshapes it, and the class forwards
 * task-manager and widget queries.
 */
package com.go.launcherpad.appdrawer;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.table.AppDrawerTable;
import com.go.data.table.FolderTable;
import com.go.framework.AbstractModel;
import com.go.framework.Callbacks;
import com.go.framework.IAppDrawerModel;
import com.go.framework.IDataOperator;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.launcherpad.gowidget.GoWidgetHelper;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.taskmanager.ITaskManager;
import com.go.launcherpad.taskmanager._APPINFOR;
import com.go.utils.DbUtils;
import com.go.utils.SortUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppDrawerModelImpl extends AbstractModel implements IAppDrawerModel {

    private static final String TAG = "AppDrawerModel";
    /**
     * One millisecond is the smallest step of System.currentTimeMillis, so two inserts in a row on
     * one thread get different ids.
     */
    private static final int INSERT_DELAY = 1;

    /**
     * Drawer items in display order; loadApps, addAppDrawerInfo, removeAppDrawerInfo and
     * updateFolder synchronize on this list.
     */
    private LinkedList<ItemInfo> mDrawerInfoList;
    /**
     * Pending SQL statements, appended by the insert, update and delete helpers and emptied by
     * beginTransaction and endTransaction; commit sends a copy of it.
     */
    private List<String> mSqlCache;
    /**
     * Id of the open transaction, or -1 when none is open.
     */
    private int mTransId;

    public AppDrawerModelImpl(IDataOperator operator) {
        super(operator);
        mDrawerInfoList = new LinkedList<ItemInfo>();
        mSqlCache = new ArrayList<String>();
        mTransId = -1;
    }

    /**
     * Takes a new list holding the same item objects as the other model, but starts with an empty
     * SQL cache and no open transaction.
     */
    public AppDrawerModelImpl(AppDrawerModelImpl strong, IDataOperator operator) {
        super(operator);
        mDrawerInfoList = new LinkedList<ItemInfo>();
        if (strong != null && strong.mDrawerInfoList != null) {
            mDrawerInfoList = new LinkedList<ItemInfo>(strong.mDrawerInfoList);
        }
        mSqlCache = new ArrayList<String>();
        mTransId = -1;
    }

    @Override
    public List<ItemInfo> getAllAppsList() {
        // Returns the live list, not a copy, so callers see later reloads and edits, including the
        // clear at the start of loadApps.
        return mDrawerInfoList;
    }

    @Override
    public ArrayList<ShortcutInfo> getRawAppsList() {
        // A fresh list on each call, so popApplication can remove from it without touching the
        // operator's list; the ShortcutInfo objects themselves are shared.
        return new ArrayList<ShortcutInfo>(mOperator.getAllApps());
    }

    /**
     * Only the "idx" column of the item's appdrawer row is queued for rewrite; the in-memory list
     * and item.index stay as they are. Null or other item types return false.
     */
    @Override
    public boolean moveItem(ItemInfo scInfo, int index) {
        boolean result = false;
        if (scInfo != null && (scInfo instanceof ShortcutInfo || scInfo instanceof UserFolderInfo)) {
            ContentValues values = new ContentValues();
            values.put("idx", index);
            updateAppDrawerInfo(values, scInfo.id);
            result = true;
        } else if (scInfo != null && scInfo instanceof ShortcutInfo) {
            ContentValues values = new ContentValues();
            values.put("idx", index);
            updateFolderItemInfo(values, scInfo.id);
            result = true;
        }

        return result;
    }

    /**
     * refId and index are set before addFolderItemInfo so they go into the inserted folder row,
     * and that call also gives the item a new id. Nothing here removes the item's drawer row.
     */
    @Override
    public boolean moveToFolder(ShortcutInfo scInfo, long folderId, int index) {
        boolean result = false;
        if (scInfo != null) {
            scInfo.refId = folderId;
            scInfo.index = index;
            addFolderItemInfo(scInfo);
            result = true;
        }

        return result;
    }

    /**
     * removeFolderItemInfo builds its delete from the old id, so the id can only be reset to -1
     * after it; -1 then marks the item as having no stored row.
     */
    @Override
    public boolean removeFromFolder(ShortcutInfo scInfo, long folderId) {
        boolean result = false;
        if (scInfo != null) {
            scInfo.refId = -1;
            removeFolderItemInfo(scInfo.id);
            scInfo.id = -1;
            result = true;
        }

        return result;
    }

    /**
     * Linear search for the first app whose intent matches by filterEquals, which ignores extras.
     * The match is removed, so each installed app is claimed by one stored row only: if two rows
     * name the same app, the second finds nothing and is treated as missing.
     */
    private ShortcutInfo popApplication(List<ShortcutInfo> list, Intent intent) {
        ShortcutInfo result = null;
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            ShortcutInfo tmp = list.get(i);
            if (tmp.intent.filterEquals(intent)) {
                result = tmp;
                list.remove(i);
                break;
            }
        }

        return result;
    }

    @Override
    public void onStartLoader() {
        // Loads synchronously on the calling thread; the completion callback is posted to the UI
        // thread only if a callback reference was set and still held an object.
        loadApps();
        if (mCallbackRef != null) {
            final Callbacks old = mCallbackRef.get();
            if (old != null) {
                mOperator.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onAppsLoadCompleted runs only if tryGetCallbacks returns non-null for
                        // the callbacks captured before posting.
                        Callbacks cb = tryGetCallbacks(old);
                        if (cb != null) {
                            cb.onAppsLoadCompleted();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStopLoader() {

    }

    @Override
    public void loadApps() {
        // Holding the lock for the whole rebuild keeps the other synchronized methods from working
        // on a half-filled list.
        synchronized (mDrawerInfoList){
            mDrawerInfoList.clear();
            ArrayList<ShortcutInfo> rawAppsList = getRawAppsList();
            // Hidden apps are filtered out first, so their stored rows find no match below and get
            // marked missing, and they are not appended at the end. The title sort decides the
            // order in which new apps are appended.
            rawAppsList = AppDrawerBusiness.filterHideApps(rawAppsList);
            SortUtils.sort(rawAppsList, "getTitleCharacter", null, null, "ASC");

            // Rows come back in stored idx order, so the rebuilt list follows the saved layout.
            Cursor c = mOperator.query(AppDrawerTable.CONTENT_URI,
                    null, null, null, "idx ASC");
            try {
                // When no transaction is open, beginning one clears the cache, so statements
                // queued earlier outside a transaction are dropped here.
                beginTransaction(0);
                while (c != null && c.moveToNext()) {
                    int itemType = getInteger(c, "itemType");
                    // itemType 1 is a single app row and 2 a folder row; rows of any other type
                    // are skipped.
                    if (itemType == 1) {
                        Intent intent = DbUtils.getIntentFromCursor(c, "intent");
                        ShortcutInfo shortcutInfo = popApplication(rawAppsList, intent);
                        if (shortcutInfo != null) {
                            shortcutInfo.readObject(c, "appdrawer");
                            // A row marked missing whose app is installed again is flagged back to
                            // existing, both on the item and through a queued update.
                            if(!shortcutInfo.isExist){
                                availableAppDrawerInfo(shortcutInfo);
                            }
                            mDrawerInfoList.add(shortcutInfo);
                        } else {
                            // A missing app is not added to the list; its row is kept but flagged
                            // missing, and the update is queued only while the flag is still set,
                            // so repeated loads queue no redundant writes.
                            boolean isExist = (getInteger(c, "isExist") == 1);
                            if (isExist) {
                                unavailableAppDrawerInfo(getLong(c, "id"));
                            }
                            continue;
                        }
                    } else if (itemType == 2) {
                        long realFolderId = getLong(c, "id");
                        // Members are read from the folder table by this row's id in their stored
                        // order; the id is concatenated into the selection as a number.
                        Cursor folderCursor = mOperator.query(FolderTable.CONTENT_URI, null,
                                "folderId=" + realFolderId,
                                null, "idx ASC");
                        // isAppExist records that the folder has any rows at all, isGotoAppDrawer
                        // that at least one of them matched an installed app.
                        boolean isAppExist = false;
                        boolean isGotoAppDrawer = false;
                        try {
                            List<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
                            while (folderCursor != null && folderCursor.moveToNext()) {
                                isAppExist = true;
                                Intent intent = DbUtils.getIntentFromCursor(folderCursor, "intent");
                                ShortcutInfo shortcutInfo = popApplication(rawAppsList, intent);
                                if (shortcutInfo != null) {
                                    isGotoAppDrawer = true;
                                    shortcutInfo.readObject(folderCursor, "folder");
                                    // Folder members get the same missing and existing handling as
                                    // top-level rows, but against the folder table.
                                    if(!shortcutInfo.isExist){
                                        availableFolderItemInfo(shortcutInfo);
                                    }
                                    contents.add(shortcutInfo);
                                    continue;
                                }else{
                                    boolean isExist = (getInteger(folderCursor, "isExist") == 1);
                                    if (isExist) {
                                        unavailableFolderItemInfo(getLong(folderCursor, "id"));
                                    }
                                }
                            }
                            // A folder whose rows all point to missing apps is kept but hidden;
                            // a folder without any rows is deleted.
                            if (isAppExist) {
                                if (isGotoAppDrawer) {
                                    final int contentSize = contents.size();
                                    UserFolderInfo folder = new UserFolderInfo();
                                    // The folder's own fields come from the outer appdrawer row,
                                    // while its members came from the folder cursor.
                                    folder.readObject(c, "appdrawer");
                                    for (int i = 0; i < contentSize; ++i) {
                                        folder.add(contents.get(i));
                                    }
                                    mDrawerInfoList.add(folder);
                                }
                            } else {
                                // This queues the delete of the folder's appdrawer row; the folder
                                // has no list entry yet, so nothing is removed from memory.
                                removeAppDrawerInfo(realFolderId);
                            }
                        } catch (Exception e) {
                            // A failure inside one folder is printed and the outer loop moves on
                            // to the next row; the folder is not added if the failure came before
                            // it was.
                            e.printStackTrace();
                        } finally {
                            if (folderCursor != null) {
                                folderCursor.close();
                                folderCursor = null;
                            }
                        }
                    }
                }

                // Installed apps that no row claimed are new and are appended after all stored
                // items in sorted order. Example: with 10 items loaded and two new apps, they get
                // indices 10 and 11 and each queues an insert.
                if (!rawAppsList.isEmpty()) {
                    int index = mDrawerInfoList.size();
                    for (ShortcutInfo shortcutInfo : rawAppsList) {
                        addAppDrawerInfo(shortcutInfo, index);
                        index++;
                    }
                    rawAppsList.clear();
                }
                // All statements queued during this load go to the operator as one batch.
                commit(0);
            } catch (Exception e) {
                // On a failure commit is skipped, and endTransaction in finally discards the
                // queue, so nothing from this load is written.
                Log.d(TAG, "load app info error" + e.getMessage());
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
                // Closing transaction 0 empties the cache whether or not commit ran.
                endTransaction(0);
            }
        }
    }

    /**
     * The available variants also set isExist on the item so memory matches the row; the
     * unavailable ones take only an id because a missing app has no item in memory.
     */
    private void availableAppDrawerInfo(ShortcutInfo shortcutInfo) {
        shortcutInfo.isExist = true;
        ContentValues values = new ContentValues();
        values.put("isExist", 1);
        updateAppDrawerInfo(values, shortcutInfo.id);
    }
    private void unavailableAppDrawerInfo(long id) {
        ContentValues values = new ContentValues();
        values.put("isExist", 0);
        updateAppDrawerInfo(values, id);
    }

    private void availableFolderItemInfo(ShortcutInfo shortcutInfo) {
        shortcutInfo.isExist  = true;
        ContentValues values = new ContentValues();
        values.put("isExist", 1);
        updateFolderItemInfo(values, shortcutInfo.id);
    }

    private void unavailableFolderItemInfo(long id) {
        ContentValues values = new ContentValues();
        values.put("isExist", 0);
        updateFolderItemInfo(values, id);
    }


    /**
     * Numbers items from 0 in list order, counting only apps and folders; any other item type is
     * skipped without taking a number. Example: [app, folder, app] gets 0, 1 and 2, with three
     * queued idx updates.
     */
    @Override
    public void updateItemsIndex(List<ItemInfo> items) {
        int i = 0;
        for (ItemInfo item : items) {
            if (item instanceof ShortcutInfo) {
                ShortcutInfo sc = (ShortcutInfo) item;
                sc.index = i++;
                ContentValues values = new ContentValues();
                values.put("idx", sc.index);
                updateAppDrawerInfo(values, sc.id);
            } else if (item instanceof UserFolderInfo) {
                UserFolderInfo folder = (UserFolderInfo) item;
                folder.index = i++;
                ContentValues values = new ContentValues();
                values.put("idx", folder.index);
                updateAppDrawerInfo(values, folder.id);
            }
        }
    }

    /**
     * Same renumbering for a folder's members, written to the folder table.
     */
    @Override
    public void updateFolderItemsIndex(List<ShortcutInfo> items) {
        int i = 0;
        for (ShortcutInfo item : items) {
            item.index = i++;
            ContentValues values = new ContentValues();
            values.put("idx", item.index);
            updateFolderItemInfo(values, item.id);
        }
    }

    /**
     * Assigns a time-based id, clears the folder link, places the item in the list and queues its
     * insert.
     */
    @Override
    public void addAppDrawerInfo(ItemInfo item, int index) {
        // Ids are taken from the current time, so wait a moment to keep them distinct.
        try {
            Thread.sleep(INSERT_DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        synchronized (mDrawerInfoList) {
            ContentValues values = new ContentValues();
            long curTime = System.currentTimeMillis();
            item.id = curTime;
            // A folder's creation time is the same value as its new id.
            if (item instanceof UserFolderInfo) {
                ((UserFolderInfo) item).createDatetime = curTime;
            }
            item.refId = -1;
            int size = mDrawerInfoList.size();
            // An index of -1 or below means append. Example: with 5 items, -1 becomes 5 and the
            // item goes to the end; index 2 inserts it at position 2, but the stored idx of the
            // items after it is left unchanged here and updateItemsIndex is what rewrites those.
            if (index <= -1) {
                index = size;
            }
            item.index = index;
            // id, refId and index are all set before writeObject so the insert carries them.
            item.writeObject(values, "appdrawer");
            if (index >= size) {
                mDrawerInfoList.add(item);
            } else {
                mDrawerInfoList.add(index, item);
            }
            mSqlCache.add(generateInsertSQL(values, "appdrawer"));
        }
    }

    /**
     * Queues only; the row changes when a commit of the open transaction runs. Example: values
     * {isExist=0} and id 42 give "update appdrawer set isExist=0 where id=42".
     */
    @Override
    public void updateAppDrawerInfo(ContentValues values, long itemId) {
        mSqlCache.add(generateUpdateSQL(values, "appdrawer", "id=" + itemId));
    }

    /**
     * Removes the first list item with this id and sets its id to -1 so it no longer refers to a
     * stored row; the delete is queued whether or not an item was found in memory.
     */
    @Override
    public void removeAppDrawerInfo(long itemId) {
        synchronized (mDrawerInfoList) {
            int size = mDrawerInfoList.size();
            for (int i = 0; i < size; i++) {
                if (mDrawerInfoList.get(i).id == itemId) {
                    mDrawerInfoList.get(i).id = -1;
                    mDrawerInfoList.remove(i);
                    break;
                }
            }
            mSqlCache.add(generateDeleteSQL("appdrawer", "id=" + itemId));
        }
    }

    /**
     * Gives the app a new time-based id and inserts it as a folder row; the caller must have set
     * refId and index already, and the drawer list is not touched.
     */
    @Override
    public void addFolderItemInfo(ShortcutInfo sc) {
        // Ids are taken from the current time, so wait a moment to keep them distinct.
        try {
            Thread.sleep(INSERT_DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        sc.id = System.currentTimeMillis();
        sc.itemType = 1;
        sc.isFromAppDrawer = true;
        sc.writeObject(values, "folder");
        mSqlCache.add(generateInsertSQL(values, "folder"));
    }

    @Override
    public void updateFolderItemInfo(ContentValues values, long itemId) {
        mSqlCache.add(generateUpdateSQL(values, "folder", "id=" + itemId));
    }

    /**
     * Deletes one folder row by its own id; removeAllFolderItems deletes by folderId instead.
     */
    @Override
    public void removeFolderItemInfo(long itemId) {
        mSqlCache.add(generateDeleteSQL("folder", "id=" + itemId));
    }

    /**
     * The column must be in the cursor's projection; getColumnIndex returns -1 otherwise.
     */
    private int getInteger(Cursor c, String columnName) {
        return c.getInt((c.getColumnIndex(columnName)));
    }

    private Long getLong(Cursor c, String columnName) {
        return c.getLong((c.getColumnIndex(columnName)));
    }

    /**
     * Builds the column and value lists in one pass, so each column stays paired with its value
     * whatever order ContentValues yields. Strings and Intents become quoted literals and anything
     * else is appended in its string form, so a null value becomes the word null. Example: {idx=3,
     * title=It's} gives "insert into appdrawer (idx,title) values (3,'It''s')", with column order
     * possibly swapped.
     */
    private String generateInsertSQL(ContentValues cv, String tableName) {
        StringBuilder sql = new StringBuilder("insert into ");
        sql.append(tableName).append(" ");
        StringBuilder field = new StringBuilder("(");
        StringBuilder value = new StringBuilder("values (");
        Iterator<Map.Entry<String, Object>> i = cv.valueSet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) i.next();
            String key = entry.getKey();
            Object o = entry.getValue();
            field.append(key).append(",");
            // Single quotes are doubled so text values stay inside the SQL literal.
            if (o instanceof String) {
                value.append("'").append(((String) o).replace("'", "''")).append("'").append(",");
            } else if (o instanceof Intent) {
                value.append("'").append(o.toString().replace("'", "''")).append("'").append(",");
            } else {
                value.append(o).append(",");
            }
        }

        // Drops the trailing comma the loop leaves; the values must not be empty, since with no
        // comma lastIndexOf gives -1 and deleteCharAt throws.
        field.deleteCharAt(field.lastIndexOf(",")).append(")");
        value.deleteCharAt(value.lastIndexOf(",")).append(")");
        sql.append(field).append(" ").append(value);
        return sql.toString();
    }

    /**
     * Same quoting and non-empty rule as generateInsertSQL; the where text is appended as given,
     * so callers pass a finished clause such as "id=42".
     */
    private String generateUpdateSQL(ContentValues cv, String tableName, String where) {
        StringBuilder sql = new StringBuilder("update ");
        sql.append(tableName).append(" set ");
        Iterator<Map.Entry<String, Object>> i = cv.valueSet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) i.next();
            String key = entry.getKey();
            Object o = entry.getValue();
            // Single quotes are doubled so text values stay inside the SQL literal.
            if (o instanceof String) {
                sql.append(key).append("=").append("'").append(((String) o).replace("'", "''")).append("'").append(",");
            } else if (o instanceof Intent) {
                sql.append(key).append("=").append("'").append(o.toString().replace("'", "''")).append("'").append(",");
            } else {
                sql.append(key).append("=").append(o).append(",");
            }
        }

        sql.deleteCharAt(sql.lastIndexOf(",")).append(" where ").append(where);;
        return sql.toString();
    }

    /**
     * Example: ("folder", "folderId=7") gives "delete from folder where folderId=7".
     */
    private String generateDeleteSQL(String tableName, String where) {
        StringBuilder sql = new StringBuilder("delete from ");
        sql.append(tableName).append(" where ").append(where);
        return sql.toString();
    }

    /**
     * Only the first begin takes effect: while another id is open the call does nothing, so a
     * nested begin does not clear the queue.
     */
    @Override
    public void beginTransaction(int tid) {
        if (mTransId == -1) {
            mTransId = tid;
            clearSQLCache();
        }
        return;
    }

    /**
     * Only the id that opened the transaction closes it, and the queue is emptied whether or not
     * it was committed.
     */
    @Override
    public void endTransaction(int tid) {
        if (mTransId != -1 && mTransId == tid) {
            mTransId = -1;
            clearSQLCache();
        }
    }

    /**
     * Sends a copy of the queue as one batch, and does nothing for a different id or an empty
     * queue. The queue is not cleared here, so committing twice before endTransaction resends the
     * same statements.
     */
    @Override
    public void commit(int tid) {
        if (mTransId != tid || mSqlCache.isEmpty()) {
            return;
        }
        final List<String> sqls =new ArrayList<String>(mSqlCache);
        mOperator.execSQLTrans(AppDrawerTable.CONTENT_URI, sqls);
    }

    private void clearSQLCache() {
        mSqlCache.clear();
    }

    /**
     * Counts every appdrawer row, folders included, through a count(*) column aliased cnt; returns
     * 0 when the query yields no cursor or no row.
     */
    private int getAppDrawerItemCount() {
        final String[] PROJECTION = new String[] { "count(*) cnt" };
        Cursor c = mOperator.query(AppDrawerTable.CONTENT_URI, PROJECTION, null, null, null);
        int result = 0;
        if (c != null) {
            if (c.moveToNext()) {
                result = getInteger(c, "cnt");
            }
            c.close();
            c = null;
        }

        return result;
    }

    @Override
    public boolean createFolder(UserFolderInfo folderInfo, int index) {
        boolean result = false;
        // An index of -1 places the folder after all stored rows, using the table's row count
        // rather than the list size.
        if (index == -1) {
            folderInfo.index = getAppDrawerItemCount();
        } else {
            folderInfo.index = index;
        }
        // TextUtils.isEmpty also covers null, so a missing or empty title gets the default folder
        // name from resources.
        if (folderInfo.title == null || TextUtils.isEmpty(folderInfo.title)) {
            folderInfo.title = LauncherApplication.getInstance().getText(R.string.folder_name);
        }
        folderInfo.itemType = 2;
        // This call must come before the loop because it assigns the folder's id, which each
        // member then takes as refId.
        addAppDrawerInfo(folderInfo, folderInfo.index);

        ArrayList<ShortcutInfo> contents = folderInfo.contents;
        final int contentSize = contents.size();
        for (int i = 0; i < contentSize; ++i) {
            ShortcutInfo sc = contents.get(i);
            sc.refId = folderInfo.id;
            sc.index = i;
            // Each member's drawer row is deleted by its old id before addFolderItemInfo replaces
            // that id, so the order of these two calls matters.
            removeAppDrawerInfo(sc.id);
            addFolderItemInfo(sc);
        }

        result = true;
        return result;
    }

    /**
     * Returns false for null or other item types. For a folder, members go back to the drawer as a
     * run starting at the folder's index: a folder at index 4 with three apps puts them at 4, 5
     * and 6, then the folder's own row is deleted.
     */
    @Override
    public boolean removeItem(ItemInfo item) {
        boolean result = false;
        if (item instanceof ShortcutInfo) {
            removeAppDrawerInfo(item.id);
            result = true;
        } else if (item instanceof UserFolderInfo) {
            int index = item.index;
            UserFolderInfo folder = (UserFolderInfo) item;
            ArrayList<ShortcutInfo> contents = folder.contents;
            int size = contents.size();
            for (int i = 0; i < size; i++) {
                removeFolderItemInfo(contents.get(i).id);
                // The id is cleared after its folder-row delete is queued; addAppDrawerInfo then
                // assigns a new one.
                contents.get(i).id = -1;
                contents.get(i).refId = -1;
                contents.get(i).index = index;
                addAppDrawerInfo(contents.get(i), contents.get(i).index);
                index++;
            }
            // Also deletes any rows linked to this folder that were not in contents.
            removeAllFolderItems(item.id);
            removeAppDrawerInfo(item.id);
            result = true;
        }
        return result;
    }

    /**
     * Matches intent.toUri(0) exactly against the stored intent text, first in the drawer table
     * and then among folder rows with fromAppDrawer=1. Only the first row of each query is read,
     * and null is returned when neither table has a match.
     */
    @Override
    public ShortcutInfo getAppItem(Intent intent) {
        ShortcutInfo result = null;
        String uri = intent.toUri(0);
        // Single quotes are doubled so the uri stays inside the SQL literal.
        String escapedUri = uri.replace("'", "''");
        Cursor c = mOperator.query(AppDrawerTable.CONTENT_URI, null,
                "intent='" + escapedUri + "'", null, null);
        try {
            if (c != null && c.moveToNext()) {
                result = new ShortcutInfo();
                result.readObject(c, "appdrawer");
            } else {
                Cursor folderCursor = mOperator.query(FolderTable.CONTENT_URI,
                        null, "intent='" + escapedUri + "' and fromAppDrawer=1", null, null);
                try {
                    if (folderCursor != null && folderCursor.moveToNext()) {
                        result = new ShortcutInfo();
                        result.readObject(folderCursor, "folder");
                    }
                } finally {
                    if (folderCursor != null) {
                        folderCursor.close();
                        folderCursor = null;
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return result;
    }

    /**
     * Pairs each running task with the first installed app whose intent matches by filterEquals
     * and returns copies carrying the task's pid. Tasks with no matching app are left out, and the
     * order follows the task manager's list.
     */
    @Override
    public List<ShortcutInfo> getRunningAppsList() {
        List<ShortcutInfo> results = new ArrayList<ShortcutInfo>();
        List<ShortcutInfo> appInfos = getRawAppsList();
        ITaskManager taskManager = LauncherApplication.getTaskManager();
        ArrayList<_APPINFOR> tmpRunningAppInfos = taskManager.retriveAppList();
        for (_APPINFOR info : tmpRunningAppInfos) {
            for (ShortcutInfo shortCutInfo : appInfos) {
                if (shortCutInfo.intent.filterEquals(info._infor)) {
                    ShortcutInfo copyItem = new ShortcutInfo(shortCutInfo, true);
                    copyItem.pid = info._pid;
                    results.add(copyItem);
                    break;
                }
            }
        }
        return results;
    }

    @Override
    public void killProcess(int pid) {
        ITaskManager taskManager = LauncherApplication.getTaskManager();
        taskManager.terminateAppByPid(pid);
    }

    @Override
    public void killProcessesList(List<Integer> pids) {
        // A null or empty list does nothing; otherwise each pid goes to killProcess in order.
        if (pids == null || pids.size() == 0) {
            return;
        }
        for (Integer in : pids) {
            killProcess(in.intValue());
        }
    }

    @Override
    public void killAllProcesses() {
        ITaskManager taskManager = LauncherApplication.getTaskManager();
        taskManager.terminateAll();
    }

    /**
     * Both widget sets are refreshed before reading; each group is sorted by title character
     * ascending, and recommended widgets follow installed ones.
     */
    @Override
    public List<GoWidgetProviderInfo> getAllGoWidgetList() {
        List<GoWidgetProviderInfo> resultList = new ArrayList<GoWidgetProviderInfo>();
        GoWidgetHelper helper = LauncherApplication.getGoWidgetHelper();
        helper.refreshAllInstalledGoWidget();
        helper.refreshAllRecommendGoWidget();
        List<GoWidgetProviderInfo> goWidgets = new ArrayList<GoWidgetProviderInfo>(helper.getAllInstalledGoWidget());
        ArrayList<GoWidgetProviderInfo> recommendInfos = new ArrayList<GoWidgetProviderInfo>
        (helper.getAllRecommendGoWidget());
        SortUtils.sort(goWidgets, "getTitleCharacter", null, null, "ASC");
        SortUtils.sort(recommendInfos, "getTitleCharacter", null, null, "ASC");
        resultList.addAll(goWidgets);
        resultList.addAll(recommendInfos);
        return resultList;
    }

    /**
     * Rewrites a folder's stored rows from its contents, or removes the folder when it is empty.
     * Afterwards, any installed app found neither among top-level items nor in any folder goes
     * back to the drawer, and the whole list is renumbered.
     */
    @Override
    public void updateFolder(UserFolderInfo folderInfo) {
        List<ItemInfo> temp;
        int idx;
        synchronized (mDrawerInfoList) {
            // The list is sorted and snapshotted under the lock; idx is the folder's position in
            // that order, or -1 if indexOf finds no equal item.
            Collections.sort(mDrawerInfoList, AppDrawerItemInfoComparator.getInstance());
            temp = new ArrayList<ItemInfo>(mDrawerInfoList);
            idx = mDrawerInfoList.indexOf(folderInfo);
        }
        List<ShortcutInfo> folderItemInfos = folderInfo.contents;
        if(folderItemInfos.size() > 0) {
            CharSequence defaultName = LauncherApplication.getInstance().getResources().getText(R.string.folder_name);
            // The title is saved only when it is set and differs from the default folder name.
            if (folderInfo.title != null && !TextUtils.isEmpty(folderInfo.title) && !defaultName.equals
                    (folderInfo.title)) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("title", folderInfo.title.toString());
                updateAppDrawerInfo(contentValues, folderInfo.id);
            }
            // All old rows of this folder are deleted and each member is re-inserted with index 0,
            // 1, 2 and so on; members with refId -1 came from the drawer, so their drawer row is
            // deleted first.
            removeAllFolderItems(folderInfo.id);
            int j = 0;
            for (ShortcutInfo shortcutInfo : folderItemInfos) {
                if(shortcutInfo.refId == -1) {
                    removeAppDrawerInfo(shortcutInfo.id);
                }
                shortcutInfo.refId = folderInfo.id;
                shortcutInfo.index = j;
                addFolderItemInfo(shortcutInfo);
                ++j;
            }
            // Returning apps go right after the folder: a folder at position 3 makes them start at
            // 4. In the empty case idx is not advanced, so they take the position the folder held,
            // and an idx of -1 means append.
            ++idx;
        } else {
            removeAllFolderItems(folderInfo.id);
            removeItem(folderInfo);
        }

        // Apps that are neither in the drawer nor in any folder go back after the folder.
        List<ShortcutInfo> rawApps = getRawAppsList();
        // Presence is checked against the snapshot from the top with filterEquals, both for
        // top-level apps and for folder members.
        for (ShortcutInfo rawAppInfo : rawApps) {
            boolean isExist = false;
            for (ItemInfo itemInfo : temp) {
                if(itemInfo instanceof UserFolderInfo) {
                    ArrayList<ShortcutInfo> scInfos = ((UserFolderInfo) itemInfo).contents;
                    for (ShortcutInfo sc : scInfos) {
                        if (sc.intent.filterEquals(rawAppInfo.intent))
                        {
                            isExist = true;
                            break;
                        }
                    }
                } else if (itemInfo instanceof ShortcutInfo) {
                    if (rawAppInfo.intent.filterEquals(((ShortcutInfo) itemInfo).intent))
                    {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    break;
                }
            }
            if(!isExist) {
                // idx advances after each insert so the returned apps keep their relative order.
                addAppDrawerInfo(rawAppInfo, idx);
                ++idx;
            }
        }
        synchronized (mDrawerInfoList) {
            // The final pass rewrites idx for every app and folder in list order, covering the
            // positions shifted by the inserts above.
            updateItemsIndex(mDrawerInfoList);
        }
    }

    /**
     * Deletes every folder row linked by folderId, not one row by its own id as
     * removeFolderItemInfo does.
     */
    private void removeAllFolderItems(long id) {
        mSqlCache.add(generateDeleteSQL("folder", "folderId=" + id));
    }

    @Override
    public boolean isAllAppLoaded() {
        return mOperator.isAllAppLoaded();
    }
}
