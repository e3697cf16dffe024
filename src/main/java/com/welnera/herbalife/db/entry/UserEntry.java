/*
 * Defines the user table, which holds a profile with contact fields, three weights, six body girth
 * columns and a cycle value. getCreateTableSql builds the CREATE statement that STDatabase runs
 * together with the other two tables, and getProjection names the columns to read back.
 */
package com.welnera.herbalife.db.entry;

/**
 * Store user info 
 */
public class UserEntry extends BaseEntry {

    public static final String TABLE_NAME = "user";
    /**
     * Same value as BaseEntry.USER_ID, so the projection matches the column that
     * appendUserIdColumnStr adds.
     */
    public static final String USER_ID = "userid";
    public static final String NAME = "name";
    public static final String PHONE = "phone";
    public static final String BIRTHDAY = "birthday";
    public static final String GENDER = "gender";
    public static final String HEIGHT = "height";
    public static final String ISCOACH = "iscoach";
    public static final String PORTRAIT ="portrait";
    public static final String QQ = "qq";
    public static final String WECHAT = "wechat";
    public static final String DEFAULT_WEIGHT = "default_weight";
    public static final String CURRENT_WEIGHT = "current_weight";
    public static final String TARGET_WEIGHT = "target_weight";

    /**
     * The six girth columns reuse the names in weiduhistory except the arm column, which is
     * shoubiwei here and biwei there. Code that copies values between the tables needs each
     * class's own constant. All six are INTEGER here, while weiduhistory stores three of them as
     * REAL.
     */
    public static final String YAOWEI = "yaowei";           //腰围
    public static final String TUNWEI = "tunwei";           //臀围
    public static final String XIONGWEI = "xiongwei";       //胸围
    public static final String SHOUBIWEI = "shoubiwei";     //手臂围
    public static final String DATUIWEI = "datuiwei";       //大腿围
    public static final String XIAOTUIWEI = "xiaotuiwei";   //小腿围
    
    /**
     * CYCLE is the last column before userid, so it has no trailing COMMA; a column added after it
     * must add one.
     */
    public static final String CYCLE = "cycle";

    /**
     * Produces 21 columns: _id, 19 typed fields from name through cycle, and userid from
     * appendUserIdColumnStr. gender, height and iscoach are INTEGER, and the three weights are
     * REAL.
     */
    public static String getCreateTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE if not exists ").append(TABLE_NAME).append(" (")
                .append(_ID)            .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(" PRIMARY KEY") .append(COMMA)
                .append(NAME)           .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT)   .append(COMMA)
                .append(PHONE)          .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT)   .append(COMMA)
                .append(BIRTHDAY)       .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT)   .append(COMMA)
                .append(GENDER)         .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                .append(HEIGHT)         .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                .append(ISCOACH)        .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                .append(PORTRAIT)       .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT)   .append(COMMA)
                .append(QQ)             .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT)   .append(COMMA)
                .append(WECHAT)         .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT)   .append(COMMA)
                .append(DEFAULT_WEIGHT) .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                .append(CURRENT_WEIGHT) .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                .append(TARGET_WEIGHT)  .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                .append(YAOWEI)         .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER)   .append(COMMA)
                .append(TUNWEI)         .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER)   .append(COMMA)
                .append(XIONGWEI)       .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER)   .append(COMMA)
                .append(SHOUBIWEI)      .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER)   .append(COMMA)
                .append(DATUIWEI)       .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER)   .append(COMMA)
                .append(XIAOTUIWEI)     .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER)   .append(COMMA)
                .append(CYCLE)          .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER)
                .append(appendUserIdColumnStr())
        .append(")");
        return sb.toString();
    }
    
    /**
     * Lists the 20 columns other than _id in create order, with userid moved to the front. Each
     * call returns a new array.
     */
    public static String[] getProjection() {
        return new String[] {USER_ID, NAME, PHONE, BIRTHDAY, GENDER, HEIGHT, ISCOACH, 
                PORTRAIT, QQ, WECHAT, DEFAULT_WEIGHT, CURRENT_WEIGHT, TARGET_WEIGHT, 
                YAOWEI, TUNWEI, XIONGWEI, SHOUBIWEI, DATUIWEI, XIAOTUIWEI, CYCLE};
    }
}
