/*
 * Serves the launcher's SQLite tables through a content provider in which the URI's single path
 * segment names the table. Each call opens the database on first use through DatabaseHelper, which
 * calls back onDatabaseReset to seed a new or reset database with default screens and the items
 * FavoriteProvider loads. Writes that change rows notify the URI, so cursors returned by query,
 * which watch that URI, learn of the change. update doubles as a batch SQL runner when values is
 * null.
 */
package com.go.framework;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ScreenInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.table.DockTable;
import com.go.data.table.FolderTable;
import com.go.data.table.ScreenTable;
import com.go.data.table.WorkspaceTable;
import com.go.launcherpad.pref.DefaultSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面数据库的ContentProvider, 地址为 content://com.go.launcherpad.settings/表名
 */
public class LauncherProvider extends ContentProvider implements DatabaseHelper.DatabaseResetListener {
	private static final String TAG = "Launcher.LauncherProvider";

	public static final String AUTHORITY = "com.go.launcherpad.settings";

	public static final Uri CONTENT_APPWIDGET_RESET_URI = Uri.parse("content://" + AUTHORITY
			+ "/appWidgetReset");

	public static final Uri DATABASE_RESET_URI = Uri.parse("content://" + AUTHORITY
			+ "/databaseReset");

	/** update()的values为null时, where为用此分隔的多条SQL, 在一个事务中执行 */
	private static final String SQL_SEPARATOR = "##";

	private DatabaseHelper mOpenHelper;

	/**
	 * The database is not opened here: a provider is created before the Application, and the
	 * seeding needs the Application's model.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * 第一次使用时才打开数据库
	 */
	private synchronized SQLiteDatabase getDatabase() {
		// The lock makes concurrent first calls build a single helper.
		if (mOpenHelper == null) {
			mOpenHelper = new DatabaseHelper(getContext(), this);
		}
		return mOpenHelper.getWritableDatabase();
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports a directory type named after its table, so a path of /workspace gives
		// vnd.android.cursor.dir/workspace.
		return "vnd.android.cursor.dir/" + new SqlArguments(uri).table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SqlArguments args = new SqlArguments(uri);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(args.table);
		Cursor result = qb.query(getDatabase(), projection, selection, selectionArgs, null, null,
				sortOrder);
		// This ties the cursor to the URI, so a later sendNotify after a write reaches it.
		result.setNotificationUri(getContext().getContentResolver(), uri);
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SqlArguments args = new SqlArguments(uri);
		final long rowId = getDatabase().insert(args.table, null, values);
		// SQLiteDatabase.insert returns -1 on failure; in that case null is returned and no one is
		// notified.
		if (rowId <= 0) {
			return null;
		}
		sendNotify(uri);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri);
		final int count = getDatabase().delete(args.table, selection, selectionArgs);
		// Notifies only when rows were removed, so an empty delete wakes no observers.
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	/**
	 * With values null, selection holds SQL statements joined by "##" (DbUtils.execSQLTrans); they
	 * run in one transaction, and the result is the number of statements run, or 0 when one
	 * failed and none took effect.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri);
		final SQLiteDatabase db = getDatabase();
		int count = 0;
		if (values == null) {
			if (selection == null) {
				return 0;
			}
			db.beginTransaction();
			try {
				// Empty pieces, such as the one after a trailing "##", are skipped and not
				// counted: "A##B##" runs A and B and returns 2.
				for (String sql : selection.split(SQL_SEPARATOR)) {
					if (sql.trim().length() > 0) {
						db.execSQL(sql);
						count++;
					}
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.w(TAG, "execSQLTrans failed on " + args.table, e);
				count = 0;
			} finally {
				db.endTransaction();
			}
		} else {
			count = db.update(args.table, values, selection, selectionArgs);
		}
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	private void sendNotify(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	/**
	 * 数据库新建或重置时, 写入默认屏幕和default_workspace中的默认项
	 */
	@Override
	public void onDatabaseReset(SQLiteDatabase db) {
		final ContentValues values = new ContentValues();
		final ArrayList<ScreenInfo> screens = new ArrayList<ScreenInfo>();
		// Screens are written first and kept in index order, so an item's index selects the screen
		// whose id it takes.
		for (int i = 0; i < DefaultSetting.SCREEN_COUNT; i++) {
			final ScreenInfo screen = new ScreenInfo(i);
			screens.add(screen);
			values.clear();
			screen.writeObject(values, ScreenTable.TABLE_NAME);
			db.insert(ScreenTable.TABLE_NAME, null, values);
		}

		final FavoriteProvider provider = LauncherApplication.getDataOperator().getFavoriteProvider();
		provider.clearFavorite();
		final List<ItemInfo> favorites = provider.loadFavorite();
		// Without favorites, only the empty screens remain.
		if (favorites == null) {
			return;
		}
		for (ItemInfo item : favorites) {
			// Each item gets a new id before it is written, and a folder's id is set before its
			// children so they can refer to it.
			item.id = item.generateNewId();
			values.clear();
			if (item instanceof DockItemInfo) {
				item.writeObject(values, DockTable.TABLE_NAME);
				db.insert(DockTable.TABLE_NAME, null, values);
			} else if (item.index >= 0 && item.index < screens.size()) {
				item.screenId = screens.get(item.index).screenId;
				item.writeObject(values, WorkspaceTable.TABLE_NAME);
				db.insert(WorkspaceTable.TABLE_NAME, null, values);
				if (item instanceof UserFolderInfo) {
					// Children go to the folder table, with refId pointing at the folder's new id.
					for (ShortcutInfo child : ((UserFolderInfo) item).contents) {
						child.id = child.generateNewId();
						child.refId = item.id;
						values.clear();
						child.writeObject(values, FolderTable.TABLE_NAME);
						db.insert(FolderTable.TABLE_NAME, null, values);
					}
				}
			}
		}
	}

	/**
	 * 由Uri得出表名: content://com.go.launcherpad.settings/表名
	 */
	public static class SqlArguments {
		public final String table;

		/**
		 * Exactly one non-empty segment is accepted. A bare authority or a deeper path such as the
		 * /table/id URI that insert returns throws IllegalArgumentException.
		 */
		public SqlArguments(Uri url) {
			if (url.getPathSegments().size() == 1 && !TextUtils.isEmpty(url.getPathSegments().get(0))) {
				table = url.getPathSegments().get(0);
			} else {
				throw new IllegalArgumentException("Invalid URI: " + url);
			}
		}
	}
}
