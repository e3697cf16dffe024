/*
 * Reads and writes body-measurement rows in the scaledata table through the SQLiteTemplate
 * inherited from BaseDao, using one lazily created instance. Rows are matched by scaleId or
 * grouped by userid; writes call getDb(true) and reads call getDb(false). The four read methods
 * share the same column-by-column mapping from a cursor into ScaleDetailEntity and differ only in
 * their selection, ordering and limit. Each read method closes its cursor in a finally block.
 * Deletes go through the template's deleteByField helper, with one call per scaleId.
 */
package com.welnera.herbalife.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.welnera.herbalife.db.entry.ScaleDetailEntry;
import com.welnera.herbalife.model.MultimediaText;
import com.welnera.herbalife.model.ScaleDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class ScaleDetailDao extends BaseDao {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ScaleDetailDao instance;


    private ScaleDetailDao() {

    }

    /**
     * Built with the private no-argument constructor, which through BaseDao binds it to the
     * template for the application-wide database.
     */
    public static ScaleDetailDao getInstance() {
        if (instance == null) {
            instance = new ScaleDetailDao();
        }
        return instance;
    }

    /**
     * Saves a measurement as an upsert keyed by scaleId. The values are built once, an update is
     * tried on rows with the same scaleId, and only when that changes zero rows is the same
     * ContentValues inserted. For example, saving scaleId a1 twice leaves a single row holding the
     * second set of values.
     */
    public void insertItem(ScaleDetailEntity item) {
        ContentValues cv = item.parseToContentValues();
        int num = mSqlTemplate.getDb(true).update("scaledata", cv, "scaleId = ?", new String[]{item.getScaleId()});
        if (num == 0) {
            mSqlTemplate.getDb(true).insert("scaledata", null, cv);
        }
    }

    public boolean hasScaleDataWithScaleId(String scaleId) {

        return false;
    }

    /**
     * Returns up to count of the user's rows, newest time first. It returns null when userId is
     * null or empty, and an empty list when the user has no rows or the cursor is null.
     */
    public List<ScaleDetailEntity> getScaleDetailEntityList(String userId, int count) {
        List<ScaleDetailEntity> list = null;
        if (!TextUtils.isEmpty(userId)) {
            list = new ArrayList<ScaleDetailEntity>();
            String selection = "userid" + "=?";
            String[] selectionArgs = {userId};
            // The limit rides inside the orderBy argument of query, so SQLite receives ORDER BY
            // time desc limit count. With count 5 and 8 stored rows, the five rows that sort
            // highest by time come back; a count of 0 yields an empty list.
            String limit = "time desc limit " + count;
            // Every column read below by name has to be part of this projection.
            String[] columns = ScaleDetailEntry.getProjection();
            Cursor cursor = mSqlTemplate.getDb(false).query("scaledata", columns, selection, selectionArgs, null, null, limit);
            if (cursor != null) {
                try {
                    // A fresh cursor sits before the first row, so moveToNext visits each row in
                    // query order and adds one entity per row.
                    while (cursor.moveToNext()) {
                        ScaleDetailEntity m = new ScaleDetailEntity();
                        // Columns are found by name, so the order of the projection does not
                        // matter. scaleId, time and userid are read as strings and every
                        // measurement column as a float.
                        m.setScaleId(cursor.getString(cursor.getColumnIndex("scaleId")));
                        m.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        m.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                        m.setAge(cursor.getFloat(cursor.getColumnIndex("age")));
                        m.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
                        m.setBone(cursor.getFloat(cursor.getColumnIndex("bone")));
                        m.setFat(cursor.getFloat(cursor.getColumnIndex("fat")));
                        m.setFatrate(cursor.getFloat(cursor.getColumnIndex("fatrate")));
                        m.setMetabolicrate(cursor.getFloat(cursor.getColumnIndex("metabolicrate")));
                        m.setMuscle(cursor.getFloat(cursor.getColumnIndex("muscle")));
                        m.setNofatweight(cursor.getFloat(cursor.getColumnIndex("nofatweight")));
                        m.setVisceralfatrate(cursor.getFloat(cursor.getColumnIndex("visceralfatrate")));
                        m.setWater(cursor.getFloat(cursor.getColumnIndex("water")));
                        m.setWaterrate(cursor.getFloat(cursor.getColumnIndex("waterrate")));
                        m.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                        // The _con fields are not read from the row; each gets its own new
                        // MultimediaText object.
                        m.setAge_con(new MultimediaText());
                        m.setBmi_con(new MultimediaText());
                        m.setBone_con(new MultimediaText());
                        m.setFat_con(new MultimediaText());
                        m.setFatrate_con(new MultimediaText());
                        m.setMetabolicrate_con(new MultimediaText());
                        m.setMuscle_con(new MultimediaText());
                        m.setNofatweight_con(new MultimediaText());
                        m.setVisceralfatrate_con(new MultimediaText());
                        m.setWater_con(new MultimediaText());
                        m.setWaterrate_con(new MultimediaText());
                        m.setWeight_con(new MultimediaText());
                        list.add(m);
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading a column throws
                    // partway through the rows.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return list;
    }

    /**
     * Looks up the row for scaleId. It returns null for a null or empty id or when nothing
     * matches. No ordering is given, so if several rows share the id, the first one the query
     * yields is used.
     */
    public ScaleDetailEntity getScaleDetailByScaleId(String scaleId) {
        ScaleDetailEntity m = null;
        if (!TextUtils.isEmpty(scaleId)) {
            String selection = "scaleId" + "=?";
            String[] selectionArgs = {scaleId};
            String[] projection = ScaleDetailEntry.getProjection();

            Cursor cursor = mSqlTemplate.getDb(false).query("scaledata", projection, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                try {
                    // moveToFirst returns false on an empty result, which leaves m null.
                    if (cursor.moveToFirst()) {
                        m = new ScaleDetailEntity();
                        m.setAge(cursor.getFloat(cursor.getColumnIndex("age")));
                        m.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
                        m.setBone(cursor.getFloat(cursor.getColumnIndex("bone")));
                        m.setFat(cursor.getFloat(cursor.getColumnIndex("fat")));
                        m.setFatrate(cursor.getFloat(cursor.getColumnIndex("fatrate")));
                        m.setMetabolicrate(cursor.getFloat(cursor.getColumnIndex("metabolicrate")));
                        m.setMuscle(cursor.getFloat(cursor.getColumnIndex("muscle")));
                        m.setNofatweight(cursor.getFloat(cursor.getColumnIndex("nofatweight")));
                        m.setScaleId(cursor.getString(cursor.getColumnIndex("scaleId")));
                        m.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        m.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                        m.setVisceralfatrate(cursor.getFloat(cursor.getColumnIndex("visceralfatrate")));
                        m.setWater(cursor.getFloat(cursor.getColumnIndex("water")));
                        m.setWaterrate(cursor.getFloat(cursor.getColumnIndex("waterrate")));
                        m.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                        m.setAge_con(new MultimediaText());
                        m.setBmi_con(new MultimediaText());
                        m.setBone_con(new MultimediaText());
                        m.setFat_con(new MultimediaText());
                        m.setFatrate_con(new MultimediaText());
                        m.setMetabolicrate_con(new MultimediaText());
                        m.setMuscle_con(new MultimediaText());
                        m.setNofatweight_con(new MultimediaText());
                        m.setVisceralfatrate_con(new MultimediaText());
                        m.setWater_con(new MultimediaText());
                        m.setWaterrate_con(new MultimediaText());
                        m.setWeight_con(new MultimediaText());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return m;
    }

    /**
     * Returns the user's newest row by time, or null when userId is empty or the user has no rows.
     * The orderBy string carries a fixed limit of 1, so the cursor holds at most one row.
     */
    public ScaleDetailEntity getRecentlyScaleWithUserId(String userId) {
        ScaleDetailEntity m = null;
        if (!TextUtils.isEmpty(userId)) {
            String selection = "userid" + "=?";
            String[] selectionArgs = {userId};
            String[] projection = ScaleDetailEntry.getProjection();
            Cursor cursor = mSqlTemplate.getDb(false).query("scaledata", projection, selection, selectionArgs, null, null, "time desc limit 1");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        m = new ScaleDetailEntity();
                        m.setScaleId(cursor.getString(cursor.getColumnIndex("scaleId")));
                        m.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        m.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                        m.setAge(cursor.getFloat(cursor.getColumnIndex("age")));
                        m.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
                        m.setBone(cursor.getFloat(cursor.getColumnIndex("bone")));
                        m.setFat(cursor.getFloat(cursor.getColumnIndex("fat")));
                        m.setFatrate(cursor.getFloat(cursor.getColumnIndex("fatrate")));
                        m.setMetabolicrate(cursor.getFloat(cursor.getColumnIndex("metabolicrate")));
                        m.setMuscle(cursor.getFloat(cursor.getColumnIndex("muscle")));
                        m.setNofatweight(cursor.getFloat(cursor.getColumnIndex("nofatweight")));
                        m.setVisceralfatrate(cursor.getFloat(cursor.getColumnIndex("visceralfatrate")));
                        m.setWater(cursor.getFloat(cursor.getColumnIndex("water")));
                        m.setWaterrate(cursor.getFloat(cursor.getColumnIndex("waterrate")));
                        m.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                        m.setAge_con(new MultimediaText());
                        m.setBmi_con(new MultimediaText());
                        m.setBone_con(new MultimediaText());
                        m.setFat_con(new MultimediaText());
                        m.setFatrate_con(new MultimediaText());
                        m.setMetabolicrate_con(new MultimediaText());
                        m.setMuscle_con(new MultimediaText());
                        m.setNofatweight_con(new MultimediaText());
                        m.setVisceralfatrate_con(new MultimediaText());
                        m.setWater_con(new MultimediaText());
                        m.setWaterrate_con(new MultimediaText());
                        m.setWeight_con(new MultimediaText());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return m;
    }

    /**
     * Returns every row for the user with no ordering clause, so rows come back in whatever order
     * SQLite yields them. It returns null for an empty userId and an empty list when nothing
     * matches.
     */
    public List<ScaleDetailEntity> bulkScaleWithUserId(String userId) {
        List<ScaleDetailEntity> list = null;
        if (!TextUtils.isEmpty(userId)) {
            list = new ArrayList<ScaleDetailEntity>();
            String selection = "userid" + "=?";
            String[] selectionArgs = {userId};
            String[] projection = ScaleDetailEntry.getProjection();
            Cursor cursor = mSqlTemplate.getDb(false).query("scaledata", projection, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ScaleDetailEntity m = new ScaleDetailEntity();
                        m.setScaleId(cursor.getString(cursor.getColumnIndex("scaleId")));
                        m.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        m.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                        m.setAge(cursor.getFloat(cursor.getColumnIndex("age")));
                        m.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
                        m.setBone(cursor.getFloat(cursor.getColumnIndex("bone")));
                        m.setFat(cursor.getFloat(cursor.getColumnIndex("fat")));
                        m.setFatrate(cursor.getFloat(cursor.getColumnIndex("fatrate")));
                        m.setMetabolicrate(cursor.getFloat(cursor.getColumnIndex("metabolicrate")));
                        m.setMuscle(cursor.getFloat(cursor.getColumnIndex("muscle")));
                        m.setNofatweight(cursor.getFloat(cursor.getColumnIndex("nofatweight")));
                        m.setVisceralfatrate(cursor.getFloat(cursor.getColumnIndex("visceralfatrate")));
                        m.setWater(cursor.getFloat(cursor.getColumnIndex("water")));
                        m.setWaterrate(cursor.getFloat(cursor.getColumnIndex("waterrate")));
                        m.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                        m.setAge_con(new MultimediaText());
                        m.setBmi_con(new MultimediaText());
                        m.setBone_con(new MultimediaText());
                        m.setFat_con(new MultimediaText());
                        m.setFatrate_con(new MultimediaText());
                        m.setMetabolicrate_con(new MultimediaText());
                        m.setMuscle_con(new MultimediaText());
                        m.setNofatweight_con(new MultimediaText());
                        m.setVisceralfatrate_con(new MultimediaText());
                        m.setWater_con(new MultimediaText());
                        m.setWaterrate_con(new MultimediaText());
                        m.setWeight_con(new MultimediaText());
                        list.add(m);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return list;
    }

    /**
     * Removes rows whose scaleId equals the argument, using the template's deleteByField helper.
     */
    public void deleteScaleById(String scaleId) {
        mSqlTemplate.deleteByField("scaledata", "scaleId", scaleId);
    }

    /**
     * Runs a separate deleteByField call for each id in turn. An empty list deletes nothing, a
     * duplicate id simply repeats a delete, and a null list throws NullPointerException when the
     * loop starts.
     */
    public void deleteScaleListById(List<String> scaleIds) {
        for (String id : scaleIds) {
            mSqlTemplate.deleteByField("scaledata", "scaleId", id);
        }

    }


}
