/*
 * Defines the scaledata table of body-composition readings, in which each measurement column has a
 * companion _con column. getCreateTableSql produces the schema that STDatabase runs on create or
 * upgrade, and getProjection lists the column names callers pass when querying. Both methods read
 * the same string constants. Renaming a constant therefore changes the column name that new code
 * expects, while existing installs keep the old column until DATABASE_VERSION changes and the
 * table is rebuilt.
 */
package com.welnera.herbalife.db.entry;

/**
 * Extends BaseEntry only to use its constants and static helpers; it holds no instance state.
 */
public class ScaleDetailEntry extends BaseEntry {

    public static final String TABLE_NAME = "scaledata";

    /**
     * Same value as BaseEntry.USER_ID, which appendUserIdColumnStr uses, so the projection's
     * userid matches the column that the create statement adds.
     */
    public static final String USER_ID = "userid";
    public static final String SCALEID = "scaleId";             //体脂秤唯一标识
    public static final String TIME = "time";                   //测量时间
    public static final String WEIGHT = "weight";               //体重
    /**
     * Every _CON constant names an INTEGER column placed directly after the REAL column whose name
     * it extends; the weight pair, for instance, becomes "weight REAL,weight_con INTEGER".
     */
    public static final String WEIGHT_CON = "weight_con";           
    public static final String BMI = "bmi";                     //BMI
    public static final String BMI_CON = "bmi_con";             
    public static final String FATRATE = "fatrate";             //体脂率
    public static final String FATRATE_CON = "fatrate_con";         
    public static final String FAT = "fat";                     //脂肪
    public static final String FAT_CON = "fat_con";                 
    public static final String VISCERALFATRATE = "visceralfatrate";//内脏脂肪
    public static final String VISCERALFATRATE_CON = "visceralfatrate_con";
    public static final String WATERRATE = "waterrate";         //水分率
    public static final String WATERRATE_CON = "waterrate_con";     
    public static final String WATER = "water";                 //水分
    public static final String WATER_CON = "water_con";             
    public static final String NOFATWEIGHT = "nofatweight";     //去脂体重
    public static final String NOFATWEIGHT_CON = "nofatweight_con";
    public static final String MUSCLE = "muscle";               //肌肉量
    public static final String MUSCLE_CON = "muscle_con";           
    public static final String BONE = "bone";                   //骨量
    public static final String BONE_CON = "bone_con";               
    public static final String METABOLICRATE = "metabolicrate"; //基础代谢
    public static final String METABOLICRATE_CON = "metabolicrate_con";
    public static final String AGE = "age";                     //身体年龄
    public static final String AGE_CON = "age_con";                 

    /**
     * Builds "CREATE TABLE if not exists scaledata (_id INTEGER PRIMARY KEY,scaleId TEXT,time
     * TEXT,weight REAL,...,age_con INTEGER,userid TEXT)". AGE_CON has no trailing COMMA
     * because the userid fragment supplies the comma. A column added after it needs a comma of its
     * own. Because of "if not exists", a changed column list reaches existing installs only
     * through a DATABASE_VERSION bump.
     */
    public static String getCreateTableSql() {
        StringBuilder sb = new StringBuilder();
        // The append order fixes the table's column order. It is _id, then scaleId and time, then
        // 12 measurement pairs (weight through age, 24 columns), then userid, for 28 columns in
        // all. Because _id is INTEGER PRIMARY KEY, SQLite assigns it when an insert leaves it out.
        sb.append("CREATE TABLE if not exists ").append(TABLE_NAME).append(" (")
                   .append(_ID)                          .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(" PRIMARY KEY") .append(COMMA)
                   .append(SCALEID)                      .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT)   .append(COMMA)
                   .append(TIME)                   .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT)   .append(COMMA)
                   .append(WEIGHT)                       .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(WEIGHT_CON)                   .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(BMI)                          .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(BMI_CON)                      .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(FATRATE)                      .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(FATRATE_CON)                  .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(FAT)                          .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(FAT_CON)                      .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(VISCERALFATRATE)              .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(VISCERALFATRATE_CON)          .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(WATERRATE)                    .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(WATERRATE_CON)                .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(WATER)                        .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(WATER_CON)                    .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(NOFATWEIGHT)                  .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(NOFATWEIGHT_CON)              .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(MUSCLE)                       .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(MUSCLE_CON)                   .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(BONE)                         .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(BONE_CON)                     .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(METABOLICRATE)                .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(METABOLICRATE_CON)            .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER).append(COMMA)
                   .append(AGE)                          .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_REAL)   .append(COMMA)
                   .append(AGE_CON)                      .append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_INTEGER)
                .append(appendUserIdColumnStr())
        .append(")");
        return sb.toString();
    }
    
    /**
     * Returns the 27 stored columns other than _id, with userid first, then the rest in create
     * order. A Cursor from a query using this array exposes columns in the array's order, so reads
     * by index must follow it, not the table's order. Each call builds a new array, so a caller
     * can change its copy without affecting other callers.
     */
    public static String[] getProjection() {
        return new String[] {USER_ID, SCALEID, TIME, WEIGHT, WEIGHT_CON, BMI, BMI_CON, 
                FATRATE, FATRATE_CON, FAT, FAT_CON, VISCERALFATRATE, 
                VISCERALFATRATE_CON, WATERRATE, WATERRATE_CON, WATER, WATER_CON, NOFATWEIGHT, NOFATWEIGHT_CON, 
                MUSCLE, MUSCLE_CON, BONE, BONE_CON, METABOLICRATE, 
                METABOLICRATE_CON, AGE, AGE_CON};
    }
}
