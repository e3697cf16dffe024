/*
 * Provides one shared SQLite database file for the app and builds its three tables (user,
 * scaledata, weiduhistory). getInstance lazily creates the single STDatabase, whose constructor
 * stores a DatabaseHelper in a static field. getDb opens the file through that helper, which runs
 * onCreate on the first open and onUpgrade or onDowngrade when DATABASE_VERSION differs from the
 * stored version. close releases the helper and clears the instance, so the next getInstance
 * builds a fresh helper.
 */
package com.welnera.herbalife.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnera.herbalife.db.entry.ScaleDetailEntry;
import com.welnera.herbalife.db.entry.UserEntry;
import com.welnera.herbalife.db.entry.WeiDuHistoryEntry;

public class STDatabase {

    private static final String DATABASE_NAME = "scintakes.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops every table along with its
     * stored rows and creates them empty.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Both fields are static. The constructor sets dbHelper, but close clears only stDatabase, so
     * dbHelper keeps pointing at the closed helper until the next getInstance replaces it.
     */
    private static STDatabase stDatabase = null;
    private static DatabaseHelper dbHelper = null;

    private STDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns the same instance until close runs. Only the first call's Context is used, because
     * later calls find the instance already built.
     */
    public static STDatabase getInstance(Context context) {
        if (stDatabase == null) {
            stDatabase = new STDatabase(context);
        }
        return stDatabase;
    }

    /**
     * SQLiteOpenHelper opens or creates the file on the first call and runs onCreate or onUpgrade
     * at that moment, so schema work happens here, not in getInstance.
     */
    public SQLiteDatabase getDb(boolean writeable) {
        return writeable ? dbHelper.getWritableDatabase()
                : dbHelper.getReadableDatabase();
    }
    
    public DatabaseHelper getDatabaseHelper() {
        return dbHelper;
    }

    /**
     * A second call is harmless: stDatabase is already null, so dbHelper.close is skipped.
     */
    public void close() {
        if (stDatabase != null) {
            dbHelper.close();
            stDatabase = null;
        }
    }

    public class DatabaseHelper extends SQLiteOpenHelper {
        
        public DatabaseHelper(Context context, String name, int version) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public DatabaseHelper(Context context) {
        	this(context, DATABASE_NAME, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Drops all three tables and creates them anew, so rows from the older schema are
        	// discarded rather than migrated.
        	dropAllTables(db);
        	createAllTables(db);
        }

        /**
         * Reuses the upgrade path, so moving to a lower DATABASE_VERSION also drops and recreates
         * every table.
         */
        @SuppressLint("Override")
		@Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	onUpgrade(db, oldVersion, newVersion);
        }
    }
    
    /**
     * The three CREATE statements run in one transaction. None of them references another table,
     * so their order carries no dependency.
     */
    private void createAllTables(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL(UserEntry.getCreateTableSql());
        db.execSQL(ScaleDetailEntry.getCreateTableSql());
        db.execSQL(WeiDuHistoryEntry.getCreateTableSql());
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * DROP TABLE IF EXISTS lets this succeed even when a table was never created.
     */
    private void dropAllTables(SQLiteDatabase db) {
    	db.beginTransaction();
    	db.execSQL(UserEntry.getDropTableSql(UserEntry.TABLE_NAME));
		db.execSQL(ScaleDetailEntry.getDropTableSql(ScaleDetailEntry.TABLE_NAME));
		db.execSQL(WeiDuHistoryEntry.getDropTableSql(WeiDuHistoryEntry.TABLE_NAME));
		db.setTransactionSuccessful();
        db.endTransaction();
    }
}
