/*
 * Wraps one SQLiteOpenHelper behind a shared instance and offers an existence check and a delete
 * by one column.
 */
package com.welnera.herbalife.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Thin access layer over one SQLiteOpenHelper; values always go in as bind arguments.
 */
public class SQLiteTemplate {
    private static SQLiteTemplate instance;

    private SQLiteOpenHelper dbHelper;

    private SQLiteTemplate(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Shared while the helper stays the same; a new helper (after STDatabase.close) gets a new template.
     */
    public static SQLiteTemplate getInstance(SQLiteOpenHelper dbHelper) {
        // The helpers are compared by reference, so passing a different helper replaces the shared
        // template for every later caller.
        if (instance == null || instance.dbHelper != dbHelper) {
            instance = new SQLiteTemplate(dbHelper);
        }
        return instance;
    }

    public SQLiteDatabase getDb(boolean writable) {
        return writable ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase();
    }

    /**
     * For a counting query: true when the first column of the first row is above 0.
     */
    public boolean isExistsBySQL(String sql, String[] selectionArgs) {
        Cursor cursor = getDb(false).rawQuery(sql, selectionArgs);
        try {
            // An empty result gives false, and the finally closes the cursor even when getInt
            // throws.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the rows whose field equals value; returns how many went.
     */
    public int deleteByField(String table, String field, String value) {
        // field must be a column name, since it becomes part of the where text while only value is
        // bound; when nothing matches, nothing is deleted and 0 is returned.
        return getDb(true).delete(table, field + " = ?", new String[]{value});
    }
}
