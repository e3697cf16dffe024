/*
 * Holds the shared column names, SQLite type keywords and SQL fragments that each entry class
 * joins with a StringBuilder into its CREATE and DROP statements.
 */
package com.welnera.herbalife.db.entry;

public abstract class BaseEntry {

    public static final String SQLITE_COLUMN_TYPE_TEXT = "TEXT";
    public static final String SQLITE_COLUMN_TYPE_INTEGER = "INTEGER";
    public static final String SQLITE_COLUMN_TYPE_BLOB = "BLOB";
    public static final String SQLITE_COLUMN_TYPE_REAL = "REAL";

    public static final String COMMA = ",";
    public static final String COMMON_SPACE = " ";


    public static final String USER_ID = "userid";
    /**
     * Each of the three create statements starts with this column as INTEGER PRIMARY KEY.
     */
    public static final String _ID = "_id";

    /**
     * Takes the table name as an argument; for example, getDropTableSql("user") gives "DROP TABLE
     * IF EXISTS user".
     */
    public static String getDropTableSql(String tablename) {
        return "DROP TABLE IF EXISTS "
                + tablename;
    }
    
    /**
     * Returns ",userid TEXT" with its own leading comma. The column before it must therefore end
     * without a COMMA.
     */
    public static String appendUserIdColumnStr() {
        StringBuilder sb = new StringBuilder();
        sb.append(COMMA).append(USER_ID).append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT);
        return sb.toString();
    }
}
