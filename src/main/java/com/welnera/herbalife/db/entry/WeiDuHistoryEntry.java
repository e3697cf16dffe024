/*
 * Defines the weiduhistory table, one row per timed set of six body girth readings for a user.
 * STDatabase runs getCreateTableSql, and getProjection supplies query columns.
 */
package com.welnera.herbalife.db.entry;

public class WeiDuHistoryEntry extends BaseEntry {

    public static final String TABLE_NAME = "weiduhistory";

    public static final String USER_ID = "userid";
    public static final String TIME = "time";                   //测量时间
    public static final String YAOWEI = "yaowei";               //腰围
    public static final String TUNWEI = "tunwei";               //臀围
    public static final String XIONGWEI = "xiongwei";           //胸围
    /**
     * Keeps the UserEntry constant name, but the column it names is biwei, not shoubiwei.
     */
    public static final String SHOUBIWEI = "biwei";           //手臂围
    public static final String DATUIWEI = "datuiwei";           //大腿围
    public static final String XIAOTUIWEI = "xiaotuiwei";       //小腿围

    /**
     * Builds the columns _id, time, yaowei, xiongwei, tunwei, biwei, datuiwei, xiaotuiwei and
     * userid. yaowei, tunwei and datuiwei are REAL; xiongwei, biwei and xiaotuiwei are INTEGER.
     */
    public static String getCreateTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE if not exists ").append(TABLE_NAME).append(" (")
                   .append(_ID)          .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(" PRIMARY KEY"     ).append(COMMA)
                   .append(TIME)         .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT   ).append(COMMA)
                   .append(YAOWEI)       .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL   ).append(COMMA)
                   .append(XIONGWEI)     .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(TUNWEI)       .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL   ).append(COMMA)
                   .append(SHOUBIWEI)    .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(DATUIWEI)     .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL   ).append(COMMA)
                   .append(XIAOTUIWEI)   .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER)
                   .append(appendUserIdColumnStr())
               .append(")");
        return sb.toString();
    }

    public static String[] getProjection() {
        // time comes last here, although it is the second column in the table, so index-based
        // cursor reads must follow this order.
        return new String[] {USER_ID, YAOWEI, XIONGWEI, TUNWEI, SHOUBIWEI, DATUIWEI, XIAOTUIWEI, TIME};
    }
}
