/*
 * Wraps database access in two styles: ContentResolver calls against a content URI, and direct
 * SQLiteDatabase statements. The plain insert, delete, update and query wrappers catch exceptions
 * and report failure as false, 0 or a null Cursor. The cursor readers turn a stored intent string
 * or image blob in the current row into an Intent or Bitmap. The remaining methods keep an integer
 * "idx" ordering column in order by shifting rows from a position, moving one row or swapping two,
 * using -1 as a temporary slot. Their resolver forms build SQL for the table that
 * LauncherProvider.SqlArguments derives from the URI and pass it to the provider as the update
 * selection, with null values.
 */
package com.go.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.go.framework.LauncherProvider;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    /**
     * Column type for which addColumnToTable wraps the default value in single quotes. The
     * comparison is exact and case-sensitive, so "TEXT" does not match.
     */
    private static final String TYPE_TEXT = "text";

    /**
     * True means only that insert returned without throwing. The URI of the new row that insert
     * returns is discarded.
     */
    public static boolean insertValue(Uri uri, Context context, ContentValues contentValues) {
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.insert(uri, contentValues);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The where clause is passed with null selection arguments, so it must carry its values
     * literally. The deleted-row count is discarded, so a delete that matches no rows still
     * returns true.
     */
    public static boolean deleteValue(Uri uri, Context context, String where) {
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.delete(uri, where, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the provider's affected-row count. An exception also yields 0, so a failed call
     * looks the same as an update that matched nothing.
     */
    public static int updateValue(Uri uri, Context context, ContentValues contentValues,
            String where) {
        int rows = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            rows = resolver.update(uri, contentValues, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Queries every column with no selection and the default sort order. Returns null if the query
     * throws. The caller owns and must close any Cursor returned.
     */
    public static Cursor getAllRecords(Uri uri, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor results = null;
        try {
            results = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Projection and selection are both null; selectionArgs and sortOrder are passed through
     * unchanged. Returns null on an exception, and the caller must close the result.
     */
    public static Cursor getRecords(Uri uri, Context context, String[] selectionArgs,
            String sortOrder) {
        ContentResolver resolver = context.getContentResolver();
        Cursor results = null;
        try {
            results = resolver.query(uri, null, null, selectionArgs, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
    
    /**
     * Reads the named column from the row the cursor currently points at, so the caller must
     * position the cursor first. A null column value or a string that Intent.parseUri (flags 0)
     * rejects gives a null Intent rather than an exception.
     */
    public static Intent getIntentFromCursor(Cursor cursor, String ColumnName) {
        Intent intent = null;
        String intentDescription = cursor.getString(cursor
                .getColumnIndex(ColumnName));
        if (intentDescription != null) {
            try {
                intent = Intent.parseUri(intentDescription, 0);
            } catch (URISyntaxException e) {
                intent = null;
            }

        }
        return intent;
    }
    
    /**
     * Decodes the blob at a known column index. A null blob makes data.length throw inside the
     * try, and undecodable bytes make decodeByteArray return null, so both cases return null.
     */
    public static Bitmap getIconFromCursor(Cursor c, int iconIndex) {    
        byte[] data = c.getBlob(iconIndex);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
        }
        return bitmap;
    }
    
    /**
     * Same decoding as the index overload, but it first looks the column up by name. A missing
     * column returns null without reading the cursor.
     */
    public static Bitmap getIconFromCursor(Cursor c, String colName){
        
        Bitmap bitmap = null;
        int iconIndex = c.getColumnIndex(colName);
        if (iconIndex >= 0){
            byte[] data = c.getBlob(iconIndex);
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
            }   
        }
        return bitmap; 
    }

    /**
     * Probes for the column by querying the table with only that column projected. If the column
     * or table is missing, SQLite throws, the catch turns that into false, and no rows are ever
     * read. For example, projecting "foo" on a table without it fails with "no such column" and
     * returns false.
     */
    public static boolean isExistColumnInTable(SQLiteDatabase mDB, String tableName,
            String columnName) {
        boolean result = false;
        try {
            String[] cols = new String[1];
            cols[0] = columnName;
            Cursor cursor = mDB.query(tableName, cols, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.getColumnIndex(columnName) >= 0) {
                    result = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Does nothing if the column already exists, so repeated calls are harmless. The ALTER TABLE
     * and the optional backfill run in one transaction, so a failure in either rolls both back.
     * The exception is only printed.
     */
    public static void addColumnToTable(SQLiteDatabase mDB, String tableName, String columnName,
            String columnType, String dftValue) {
        if (!isExistColumnInTable(mDB, tableName, columnName)) {
            String updateSql;
            mDB.beginTransaction();
            try {
                updateSql = "ALTER TABLE " + tableName + " " + "ADD " + columnName + " "
                        + columnType;
                mDB.execSQL(updateSql);
                if (dftValue != null) {
                    // The backfill has no WHERE clause, so every existing row gets the default.
                    // For example, type "text" with default "abc" gives set col = 'abc', while
                    // type "integer" with default "0" gives set col = 0.
                    updateSql = "update " + tableName + " " + "set " + columnName + " = "
                            + (columnType.equals(TYPE_TEXT) ? "'" + dftValue + "'" : dftValue);
                    mDB.execSQL(updateSql);
                }
                mDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDB.endTransaction();
            }
        }
    }

    /**
     * Opens a gap at startIndex by raising every idx at or above it by one. For example, rows 0..3
     * with startIndex 2 become 0,1,3,4, which leaves 2 free for a new row. This is a single
     * statement with no explicit transaction.
     */
    public final static boolean updateIndexAdd(SQLiteDatabase mDB, String tableName,
            int startIndex) {
        final String INDEX = "idx";
        final String changeValue = " + 1";
        String sql = "update " + tableName + " set " + INDEX + " = " + INDEX + changeValue
                + " where " + INDEX + " >= " + startIndex + ";";
        try {
            mDB.execSQL(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same shift as the SQLiteDatabase overload. The statement travels as the selection of a
     * resolver update with null values. Only SQLException is caught here, so any other exception
     * from the provider reaches the caller.
     */
    public final static boolean updateIndexAdd(ContentResolver mResolver, Uri uri, int startIndex) {
        final String INDEX = "idx";
        final String changeValue = " + 1";
        LauncherProvider.SqlArguments arg = new LauncherProvider.SqlArguments(uri);
        String sql = "update " + arg.table + " set " + INDEX + " = " + INDEX + changeValue
                + " where " + INDEX + " >= " + startIndex + ";";
        try {
            mResolver.update(uri, null, sql, null);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closes a gap by lowering every idx at or above startIndex by one. The row at startIndex
     * should already be gone. For example, after deleting idx 2 from 0..4, rows 3 and 4 become 2
     * and 3. If the row at startIndex were still present, it would collide with the row already at
     * startIndex-1.
     */
    public final static boolean updateIndexDelete(SQLiteDatabase mDB, String tableName,
            int startIndex) {
        final String INDEX = "idx";
        final String changeValue = " - 1";
        String sql = "update " + tableName + " set " + INDEX + " = " + INDEX + changeValue
                + " where " + INDEX + " >= " + startIndex + ";";
        try {
            mDB.execSQL(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resolver form of the downward shift. It takes the table name from the URI and catches only
     * SQLException.
     */
    public final static boolean updateIndexDelete(ContentResolver mResolver, Uri uri,
            int startIndex) {
        final String INDEX = "idx";
        final String changeValue = " - 1";
        LauncherProvider.SqlArguments arg = new LauncherProvider.SqlArguments(uri);
        String sql = "update " + arg.table + " set " + INDEX + " = " + INDEX + changeValue
                + " where " + INDEX + " >= " + startIndex + ";";
        try {
            mResolver.update(uri, null, sql, null);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final static boolean updateIndexMove(SQLiteDatabase mDB, String tableName,
            int index_destination, int index_source) {
                // The direction picks the shift and the range. Moving source 5 to destination 2
                // adds 1 to idx >= 2 and < 5, so rows 2,3,4 become 3,4,5. Moving 2 to 5 subtracts
                // 1 from idx <= 5 and > 2, so 3,4,5 become 2,3,4. When source equals destination
                // the range is empty.
                String add = index_source > index_destination ? " + 1 " : " - 1 ";
                String comp1 = index_source > index_destination ? " >= " : " <= ";
                String comp2 = index_source > index_destination ? " < " : " > ";

                final String INDEX = "idx";
                // The moved row is parked at -1 while the rows in between are shifted
                String sql = "update " + tableName + " set " + INDEX + " =  -1 where " + INDEX
                        + " = " + index_source + ";";

                try {
                    mDB.beginTransaction();
                    // The three statements share one transaction, so a failure restores the
                    // original order. This only works if no row already holds idx -1, because the
                    // last statement moves every -1 row to the destination.
                    mDB.execSQL(sql);
                    sql = "update " + tableName + " set " + INDEX + " = " + INDEX + add + " where "
                            + INDEX + comp1 + index_destination + " and " + INDEX + comp2
                            + index_source + ";";
                    mDB.execSQL(sql);
                    sql = " update " + tableName + " set " + INDEX + " = " + index_destination
                            + " where " + INDEX + " =  -1;";
                    mDB.execSQL(sql);
                    mDB.setTransactionSuccessful();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDB.endTransaction();
                }
                return false;
        
    }

    /**
     * Builds the same three statements as the SQLiteDatabase overload and sends them to the
     * provider together through execSQLTrans.
     */
    public final static boolean updateIndexMove(ContentResolver mResolver, Uri uri,
            int index_destination, int index_source) {
        String add = index_source > index_destination ? " + 1 " : " - 1 ";
        String comp1 = index_source > index_destination ? " >= " : " <= ";
        String comp2 = index_source > index_destination ? " < " : " > ";

        LauncherProvider.SqlArguments arg = new LauncherProvider.SqlArguments(uri);

        final String INDEX = "idx";
        String sql1 = "update " + arg.table + " set " + INDEX + " =  -1 where " + INDEX
                + " = " + index_source + ";";
        String sql2 = "update " + arg.table + " set " + INDEX + " = " + INDEX
                + add + " where " + INDEX + comp1 + index_destination
                + " and " + INDEX + comp2 + index_source + ";";
        String sql3 = " update " + arg.table + " set " + INDEX
                + " = " + index_destination + " where " + INDEX + " =  -1;";
        
        ArrayList<String> sqls = new ArrayList<String>();
        sqls.add(sql1);
        sqls.add(sql2);
        sqls.add(sql3);
        return execSQLTrans(mResolver, uri, sqls);
    }

    /**
     * Swaps two positions through -1. For example, with a=1 and b=4, the row at 1 goes to -1, the
     * row at 4 goes to 1, then the parked row goes to 4. The row with index_a must be parked
     * before the second update, or both rows would end up at index_a.
     */
    public final static boolean updateIndexExChange(SQLiteDatabase mDB, String tableName,
            int index_a, int index_b) {
        final String INDEX = "idx";
        String sql = "update " + tableName + " set " + INDEX + " =  -1 where " + INDEX + " = "
                + index_a + ";";
        try {
            mDB.beginTransaction();
            mDB.execSQL(sql);
            sql = "update " + tableName + " set " + INDEX + " = " + index_a + " where "
                    + INDEX + " = " + index_b + ";";
            mDB.execSQL(sql);
            sql = "update " + tableName + " set " + INDEX + " = " + index_b + " where "
                    + INDEX + " =  -1;";
            mDB.execSQL(sql);
            mDB.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDB.endTransaction();
        }
        return false;
    }

    /**
     * Resolver form of the swap. The three statements are sent together in one execSQLTrans call.
     */
    public final static boolean updateIndexExChange(ContentResolver mResolver, Uri uri,
            int index_a, int index_b) {
        final String INDEX = "idx";
        LauncherProvider.SqlArguments arg = new LauncherProvider.SqlArguments(uri);
        String sql1 = "update " + arg.table + " set " + INDEX + " =  -1 where " + INDEX
                + " = " + index_a + ";";
        String sql2 = "update " + arg.table + " set " + INDEX + " = " + index_a
                + " where " + INDEX + " = " + index_b + ";";
        String sql3 = "update " + arg.table + " set " + INDEX + " = " + index_b
                + " where " + INDEX + " =  -1;";
        ArrayList<String> sqls = new ArrayList<String>();
        sqls.add(sql1);
        sqls.add(sql2);
        sqls.add(sql3);
        return execSQLTrans(mResolver, uri, sqls);
    }

    /**
     * Succeeds only when the provider reports a non-zero count. An exception or a count of 0 gives
     * false.
     */
    public final static boolean execSQLTrans(ContentResolver resolver, Uri uri, List<String> sqls) {
        // Statements are joined with a "##" separator and passed as the update selection
        StringBuilder sql = new StringBuilder();
        final int len = sqls.size();
        for (int i = 0; i < len; i++) {
            // Every statement, including the last, is followed by "##". For example, ["A;", "B;"]
            // becomes "A;##B;##".
            sql.append(sqls.get(i));
            sql.append("##");
        }
        try {
            final int ret = resolver.update(uri, null, sql.toString(), null); 
            return ret != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
