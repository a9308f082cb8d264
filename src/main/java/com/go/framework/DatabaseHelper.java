/*
 * Opens an SQLite database, builds its full schema on first creation and migrates older copies one
 * version at a time up to the current one. The constructor opens the database at once, which makes
 * the framework call onCreate or onUpgrade. onUpgrade runs a list of step objects, indexed by the
 * version each one leaves, and records the last step's outcome in mUpdateResult. When that flag
 * ends up false, the constructor deletes the file and opens it again so onCreate rebuilds it.
 * After a fresh schema is made, a listener is told and two change notifications go out through the
 * content resolver.
 */
package com.go.framework;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.go.data.table.ConfigTable;
import com.go.data.table.GoWidgetTable;
import com.go.data.table.NotificationAppSettingTable;

import java.util.ArrayList;

/**
 * 数据库类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "Launcher.DatabaseHelper";
	private static final boolean LOGD = false;
    /**
     * Column type names passed to addColumnToTable; only TYPE_TEXT makes it quote the default
     * value.
     */
    private static final String TYPE_BLOG = "blob";
    private static final String TYPE_NUMERIC = "numeric";
    private static final String TYPE_TEXT = "text";

    /* 数据库名称 */
    public static final String DATABASE_NAME = "launcher.db";
    
    /* 数据库版本 */
    private static final int DB_VERSION_ONE = 1;
    
    /**
     * Must stay one more than the number of steps in onUpgrade's list, since element i moves
     * version i+1 to i+2; raising it without adding a step makes the list lookup throw.
     */
    private static final int DATABASE_VERSION = 12;

    private final Context mContext;
    
    private DatabaseResetListener mListener;
    
    /**
     * Outcome of the last upgrade step that ran; it starts true so a plain open or a fresh
     * creation keeps the database, and the constructor reads it right after getWritableDatabase.
     */
    private boolean mUpdateResult = true;

    /**
     * Told about a newly created database through onDatabaseReset, after the schema transaction
     * has ended.
     */
    interface DatabaseResetListener {
        public void onDatabaseReset(SQLiteDatabase db);
    }

    DatabaseHelper(Context context, DatabaseResetListener listener) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mListener = listener;
        mContext = context;
        try {
        	// Opening here is what triggers onCreate or onUpgrade, so mUpdateResult is settled by
        	// the time the check below runs.
        	SQLiteDatabase aDb = getWritableDatabase();
        	
			if (!mUpdateResult) {
				if (null != aDb) {
					aDb.close();
				}
				
				// A failed upgrade step leaves the schema between versions; deleting the file and
				// opening again makes the framework call onCreate on an empty database.
				context.deleteDatabase(DATABASE_NAME);
				aDb = getWritableDatabase();
			}
        } catch (Exception e) {
        	e.printStackTrace();
			// Any exception while opening removes the database file, so the next open starts again
			// from onCreate.
			context.deleteDatabase(DATABASE_NAME);
		}
    }

    /**
     * Only onCreate calls this and sendDatabaseResetNotify; passing null as the observer leaves no
     * registered observer excluded from the change.
     */
    private void sendAppWidgetResetNotify() {
        final ContentResolver resolver = mContext.getContentResolver();
        resolver.notifyChange(LauncherProvider.CONTENT_APPWIDGET_RESET_URI, null);
    }

    /**
     * 发送数据库重置通知
     */
    private void sendDatabaseResetNotify() {
        final ContentResolver resolver = mContext.getContentResolver();
        resolver.notifyChange(LauncherProvider.DATABASE_RESET_URI, null);
    }
    
    /**
     * Builds an OR chain from the last value back to the first: column itemType with {3, 7} gives
     * "itemType=7 OR itemType=3". An empty array gives an empty string, and the numbers are
     * written into the text rather than bound.
     */
    static String buildOrWhereString(String column, int[] values) {
        StringBuilder selectWhere = new StringBuilder();
        for (int i = values.length - 1; i >= 0; i--) {
            selectWhere.append(column).append("=").append(values[i]);
            if (i > 0) selectWhere.append(" OR ");
        }
        return selectWhere.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Reset here so a fresh creation never leads the constructor to delete the file it just
    	// made.
    	mUpdateResult = true;
    	
        /* 初始化使用","分隔开 */
        db.beginTransaction();
        // Every table is created inside one transaction; if any statement throws SQLException,
        // setTransactionSuccessful is skipped so endTransaction rolls the batch back, and the
        // error is only printed.
        try {
        	String scrts = "create table screen (" +
            		"screenId integer, " +
            		"idx integer)";
        	db.execSQL(scrts);
        	String wsts = "create table workspace (" +
            		"id integer, " +
            		"screenId integer, " +
            		"refId integer, " +
            		"itemType integer, " +
            		"cellX integer, " +
            		"cellY integer, " +
            		"spanX integer, " +
            		"spanY integer, " +
            		"widgetId integer, " +
            		"intent text, " +
            		"uri text, " +
            		"title text, " +
            		"icon blob, " +
            		"icon_custom blob, " +
            		"iconType integer, " +
            		"iconPackage text, " +
            		"iconPath text)";
        	db.execSQL(wsts);
        	
        	String adtm = "create table appdrawer (" +
            		"id integer, " +
            		"itemType integer, " +
            		"idx integer, " +
            		"isExist integer, " +
                    "intent text, " +
                    "title text, " +
                    "installDateTime integer," + 
                    "launchercount integer)";
        	db.execSQL(adtm);
        	String dktm = "create table dock (" +
            		"id integer, " +
            		"idx integer, " +
            		"folderId integer, " +
            		"refId integer, " +
            		"itemType integer, " +
            		"intent text, " +
            		"uri text, " +
            		"gestureIntent text, " +
            		"title text, " +
            		"iconType integer, " +
            		"iconPackage text, " +
            		"iconPath text, " +
            		"themePackage text, " +
            		"icon blob," +
            		"icon_custom blob)";
        	db.execSQL(dktm);
        	
        	String fdtm = "create table folder (" +
            		"id integer, " +
            		"folderId integer, " +
            		"intent text, " +
            		"idx integer, " +
            		"itemType integer, " +
            		"title text, " +
            		"iconType integer, " +
            		"iconPackage text, " +
            		"iconPath text, " +
            		"fromAppDrawer integer, " +
            		"installDateTime integer, " +
            		"isExist integer, " +
            		"icon blob," +
            		"icon_custom blob )";
        	db.execSQL(fdtm);
        	String aplckt = "create table applock(intent text)";
        	db.execSQL(aplckt);
        	String aphidt = "create table apphide(intent text)";
        	db.execSQL(aphidt);
        	String rect = "create table recentapp(" +
            		"intent text, " +
            		"launchCount integer, " +
            		"launchTime integer)";
        	db.execSQL(rect);
        	String ssct = "create table SettingScreen(" +
            		"isloop integer, " +
            		"rownum integer, " +
            		"colnum integer, " +
                    "iconsize integer, " +
                    "style integer, " + 
                    "mainscreen integer, " + 
                    "ishidedock integer, " +
                    "screendirection integer, " +
                    "wallpapercut integer, " +
                    "showlabels integer, " +
                    "showindicator integer, " +
                    "lockscreen integer ," +
            		"showactionbar integer" + ");";
        	db.execSQL(ssct);
        	
        	String ssat = "create table SettingAppTable(" +
            		"rownum integer, " +
            		"colnum integer, " +
            		"style integer, " + 
            		"showindicator integer, " + 
            		"appdrawerloop integer, " +
            		"appshowlabels integer );";
        	db.execSQL(ssat);
        	
        	// Its CREATE text comes from GoWidgetTable; unlike config and the notification table,
        	// no upgrade step creates this one.
        	db.execSQL(GoWidgetTable.CREATE_SQL);
        	
        	String gest = "create table GuestureSet(" +
            		"singlefinger integer, " +
            		"twofinger integer, " +
            		"morefinger integer, " +
                    "doubleclick integer, " + 
                    "quickdeleteicon integer );";
        	db.execSQL(gest);
        	
        	db.execSQL(ConfigTable.CREATE_SQL);
        	
        	String dyt = "create table DiyGuesture(" +
            		"id integer, " +
            		"gestureName text, " +
            		"commandType integer, " +
            		"commandName text, " +
                    "intent text, " + 
                    "GoShortcutActionType integer );";
        	db.execSQL(dyt);
        	
        	db.execSQL(NotificationAppSettingTable.sCREATE_SQL);
          
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
        	ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // The listener and both notifications run even when the transaction above failed.
        if (mListener != null) {
            mListener.onDatabaseReset(db);
        }
        // A new database holds none of the app widgets bound before.
        sendAppWidgetResetNotify();
        sendDatabaseResetNotify();
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Out-of-range or reversed version pairs run no step and leave mUpdateResult as it was.
    	if (oldVersion < DB_VERSION_ONE || oldVersion > newVersion || newVersion > DATABASE_VERSION) {
    	
    	} else {
    		Log.v(TAG, "数据库版本更新，旧版本是：" + oldVersion + "....新版本是："
    				+ newVersion);
    		
    		// Order matters: element i upgrades from version i+1 to i+2, so the list must stay
    		// sorted and complete.
    		ArrayList<UpgradeDB> upgradeDBFuncS = new ArrayList<UpgradeDB>();
    		upgradeDBFuncS.add(new UpgradeDBOneToTwo());
    		upgradeDBFuncS.add(new UpgradeDBTwoToThree());
    		upgradeDBFuncS.add(new UpgradeDBThreeToFour());
    		upgradeDBFuncS.add(new UpgradeDBFourToFive());
    		upgradeDBFuncS.add(new UpgradeDBFiveToSix());
    		upgradeDBFuncS.add(new UpgradeDBSixToSeven());
    		upgradeDBFuncS.add(new UpgradeDBSevenToEight());
    		upgradeDBFuncS.add(new UpgradeDBEightToNine());
    		upgradeDBFuncS.add(new UpgradeDBNineToTen());
    		upgradeDBFuncS.add(new UpgradeDBTenToEleven());
    		upgradeDBFuncS.add(new UpgradeDBElevenToTwelve());
    		
    		// From oldVersion 9 to 12, i runs 8, 9 and 10, picking NineToTen, TenToEleven and
    		// ElevenToTwelve; the loop stops at the first step that returns false, so later steps
    		// never run.
    		for (int i = oldVersion - 1; i < newVersion - 1; i++) {
    			mUpdateResult = upgradeDBFuncS.get(i).onUpgradeDB(db);
    			if (!mUpdateResult) {
    				break;
    			}
    		}
    		
    		upgradeDBFuncS.clear();
    	}
    }
    
    /**
     * One migration step; onUpgradeDB returns false when the step could not finish, which stops
     * the loop and leads the constructor to rebuild the database.
     */
    abstract class UpgradeDB {
    	abstract boolean onUpgradeDB(SQLiteDatabase db);
    }
    
    class UpgradeDBOneToTwo extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade1To2(db);
		}
	};
	
	/**
	 * The icon blobs get no default, so existing rows keep NULL; addColumnToTable swallows its own
	 * errors, so this step always reports success.
	 */
	private boolean onUpgrade1To2(SQLiteDatabase db) {
		//dock增加icon字段，
		addColumnToTable(db, "dock", "icon", DatabaseHelper.TYPE_BLOG, null);
		//folder增加icon字段，	
		addColumnToTable(db, "folder", "icon", DatabaseHelper.TYPE_BLOG, null);
		
		return true;
	}
	
	class UpgradeDBTwoToThree extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade2To3(db);
		}
	};
	
	private boolean onUpgrade2To3(SQLiteDatabase db) {
		//SettingScreen增加ishidedock字段
		addColumnToTable(db, "SettingScreen", "ishidedock", DatabaseHelper.TYPE_NUMERIC, "0");
		return true;
	}
	
	class UpgradeDBThreeToFour extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade3To4(db);
		}
	};
	
	/**
	 * Creates GuestureSet and config in one transaction, so both commit or neither does; false
	 * from here makes the constructor rebuild the database.
	 */
	private boolean onUpgrade3To4(SQLiteDatabase db) {
		boolean result = false;
		db.beginTransaction();
		try {
	        String gest = "create table GuestureSet(" +
            		"singlefinger integer, " +
            		"twofinger integer, " +
            		"morefinger integer, " +
                    "doubleclick integer, " + 
                    "quickdeleteicon integer );";
        	db.execSQL(gest);
        	
        	db.execSQL(ConfigTable.CREATE_SQL);
        	db.setTransactionSuccessful();
        	result = true;
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
	}
	
	class UpgradeDBFourToFive extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade4To5(db);
		}
	};
	
	/**
	 * The quickdeleteicon call is skipped when step 3 to 4 already created GuestureSet with that
	 * column; each column that is added gets 0 on every existing row.
	 */
	private boolean onUpgrade4To5(SQLiteDatabase db) {
		//GuestureSet增加quickDeleteIcon字段
		addColumnToTable(db, "GuestureSet", "quickdeleteicon", DatabaseHelper.TYPE_NUMERIC, "0");
		//SettingAppTable增加appdrawerloop字段
		addColumnToTable(db, "SettingAppTable", "appdrawerloop", DatabaseHelper.TYPE_NUMERIC, "0");
		//SettingScreen增加screendirection字段
		addColumnToTable(db, "SettingScreen", "screendirection", DatabaseHelper.TYPE_NUMERIC, "0");
		//SettingScreen增加wallpapercut字段
		addColumnToTable(db, "SettingScreen", "wallpapercut", DatabaseHelper.TYPE_NUMERIC, "0");
		return true;
	}
	
	class UpgradeDBFiveToSix extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade5To6(db);
		}
	};
	
	/**
	 * Adds four flags, each set to 0 on existing rows; like the other column-only steps it returns
	 * true whatever the helper met.
	 */
	private boolean onUpgrade5To6(SQLiteDatabase db) {
		//SettingScreen增加showlabels字段
		addColumnToTable(db, "SettingScreen", "showlabels", DatabaseHelper.TYPE_NUMERIC, "0");
		//SettingScreen增加showindicator字段
		addColumnToTable(db, "SettingScreen", "showindicator", DatabaseHelper.TYPE_NUMERIC, "0");
		//SettingScreen增加lockscreen字段
		addColumnToTable(db, "SettingScreen", "lockscreen", DatabaseHelper.TYPE_NUMERIC, "0");
		//SettingAppTable增加appshowlabels字段
		addColumnToTable(db, "SettingAppTable", "appshowlabels", DatabaseHelper.TYPE_NUMERIC, "0");
		return true;
	}
	
	class UpgradeDBSixToSeven extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade6To7(db);
		}
	};
	
	private boolean onUpgrade6To7(SQLiteDatabase db) {
		//SettingAppTable增加showindicator字段
		addColumnToTable(db, "SettingAppTable", "showindicator", DatabaseHelper.TYPE_NUMERIC, "0");
		//SettingScreen增加IconSize
		addColumnToTable(db, "SettingScreen", "iconsize", DatabaseHelper.TYPE_NUMERIC, "0");
		// The custom-icon blobs get no default value, so rows already stored keep NULL.
		addColumnToTable(db, "workspace", "icon_custom", DatabaseHelper.TYPE_BLOG, null);
		addColumnToTable(db, "dock", "icon_custom", DatabaseHelper.TYPE_BLOG, null);
		addColumnToTable(db, "folder", "icon_custom", DatabaseHelper.TYPE_BLOG, null);
		return true;
	}
		
	class UpgradeDBSevenToEight extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade7To8(db);
		}
	};
	
	private boolean onUpgrade7To8(SQLiteDatabase db) {
		//修正图标尺寸
		try {
			// Sets iconsize to 2 on every SettingScreen row outside this step's transaction; a
			// failure is ignored and does not change the result, which depends only on creating
			// DiyGuesture.
			String aUpdate = "update SettingScreen" +
					" set iconsize = 2";
			db.execSQL(aUpdate);
		} catch (Exception ee) {
			// ignored
		}
		db.beginTransaction();
		boolean result = false;
		try {
	        String gest = "create table DiyGuesture(" +
            		"id integer, " +
            		"gestureName text, " +
            		"commandType integer, " +
            		"commandName text, " +
                    "intent text, " + 
                    "GoShortcutActionType integer );";
        	db.execSQL(gest);
        	
        	db.setTransactionSuccessful();
        	result = true;
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
	}
	
	class UpgradeDBEightToNine extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade8To9(db);
		}
	};
	
	private boolean onUpgrade8To9(SQLiteDatabase db) {
		//SettingScreen增加showactionbar字段
		    addColumnToTable(db, "SettingScreen", "showactionbar", DatabaseHelper.TYPE_NUMERIC, "1");
		    return true;
	}
	
	class UpgradeDBNineToTen extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade9To10(db);
		}
	};
	
	private boolean onUpgrade9To10(SQLiteDatabase db) {
		// The table name is written out here while the column name comes from ConfigTable; the
		// text type makes addColumnToTable wrap the default in single quotes.
		addColumnToTable(db, "config", ConfigTable.THEMENAME, DatabaseHelper.TYPE_TEXT, "com.go.launcherpad");
		return true;
	}
	
	class UpgradeDBTenToEleven extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade10To11(db);
		}
	};
	
	private boolean onUpgrade10To11(SQLiteDatabase db) {
		// onCreate and step 3 to 4 already create GuestureSet with doubleclick, so this only fills
		// rows when the column is absent; an existing column keeps its values rather than taking
		// 5.
		addColumnToTable(db, "GuestureSet", "doubleclick", DatabaseHelper.TYPE_NUMERIC, "5");
		return true;
	}
	
	class UpgradeDBElevenToTwelve extends UpgradeDB {
    	@Override
    	boolean onUpgradeDB(SQLiteDatabase db) {
			return onUpgrade11To12(db);
		}
	};
	
	private boolean onUpgrade11To12(SQLiteDatabase db) {
		//notification setting
		boolean result = false;
		// Creates the notification table in its own transaction; false here triggers the rebuild
		// in the constructor.
		db.beginTransaction();
		try {
        	db.execSQL(NotificationAppSettingTable.sCREATE_SQL);
        	db.setTransactionSuccessful();
        	result = true;
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
	}
	
	/**
	 * 用这个函数增加一列，
	 * @param db
	 * @param tableName
	 * @param columnName
	 * @param type
	 * @param defValue
	 */
	private void addColumnToTable(SQLiteDatabase db, String tableName, String columnName, String type, String defValue) {
		// Adding a column that already exists would make SQLite reject the ALTER, so an existing
		// column is left as it is, values included.
		if (isExistColumnInTable(db, tableName, columnName)) {
			return;
		}
		
		db.beginTransaction();
		try {
			String aUpdate = "ALTER TABLE " + tableName + " ADD " + columnName + " " + type;
			db.execSQL(aUpdate);
			if (defValue != null) {
				// Type text with default x gives "update t set c = 'x'", while numeric 0 gives
				// "update t set c = 0"; the default is spliced in as is, so a text value must not
				// contain a single quote.
				aUpdate = "update " + tableName + " set " + columnName + " = " + (type.equals(TYPE_TEXT) ? "'" + defValue + "'" : defValue);
				db.execSQL(aUpdate);
			}
			// A failure in either statement skips this, so the ALTER and the update roll back
			// together and the error is only printed.
			db.setTransactionSuccessful();
		} catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			db.endTransaction();
		}
		
	}
	
	/**
	 * Asks the table for just that column; SQLite rejects an unknown column or table, the
	 * exception is logged, and the answer is false.
	 */
	private boolean isExistColumnInTable(SQLiteDatabase db, String tableName, String columnName) {
		boolean isExist = false;
		Cursor cursor = null;
		try {
			String[] args = { columnName };
			cursor = db.query(tableName, args, null, null, null, null, null);
			if (cursor != null && cursor.getColumnIndex(columnName) >= 0) {
				isExist = true;
			}
		} catch (Exception e) {
			Log.i("DatabaseHelper", "isExistColumnInTable has exception:"
					+ e.getMessage());
		} finally {
			// The cursor is closed whether the query succeeded or threw.
			if (cursor != null)
				cursor.close();
		}
		return isExist;
		
	}
}
