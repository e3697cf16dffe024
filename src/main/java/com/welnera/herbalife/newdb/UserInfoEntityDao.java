/*
 * Maps UserInfoEntity to the USER_INFO_ENTITY SQLite table for greenDAO. createTable fixes the
 * column order and Properties gives each column a 0-based ordinal. bindValues writes an entity at
 * index ordinal + 1, and both readEntity methods read the cursor at offset + ordinal. These four
 * must agree, so a new field has to be added to each in the same position. The table has no
 * primary key and the key type is Void, so the key hooks return null and rows are found through
 * queries on Properties.Id.
 */
package com.welnera.herbalife.newdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welnera.herbalife.model.UserInfoEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_ENTITY".
 */
public class UserInfoEntityDao extends AbstractDao<UserInfoEntity, Void> {

    /**
     * The same literal is written out in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "USER_INFO_ENTITY";

    /**
     * Properties of entity UserInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, field name, a primary-key flag and the
         * column name. The ordinal is the cursor offset and the bind index minus one. No property
         * is marked as a primary key.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Headimg = new Property(2, String.class, "headimg", false, "HEADIMG");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Birthdate = new Property(4, String.class, "birthdate", false, "BIRTHDATE");
        public final static Property Age = new Property(5, int.class, "age", false, "AGE");
        public final static Property Gender = new Property(6, int.class, "gender", false, "GENDER");
        public final static Property Height = new Property(7, float.class, "height", false, "HEIGHT");
        public final static Property Weightinitial = new Property(8, float.class, "weightinitial", false, "WEIGHTINITIAL");
        public final static Property Weightgoal = new Property(9, float.class, "weightgoal", false, "WEIGHTGOAL");
        public final static Property Weight = new Property(10, float.class, "weight", false, "WEIGHT");
        public final static Property Cycle = new Property(11, float.class, "cycle", false, "CYCLE");
        public final static Property Source = new Property(12, int.class, "source", false, "SOURCE");
        public final static Property Usertype = new Property(13, int.class, "usertype", false, "USERTYPE");
        public final static Property Familystatus = new Property(14, int.class, "familystatus", false, "FAMILYSTATUS");
        public final static Property Coachremark = new Property(15, String.class, "coachremark", false, "COACHREMARK");
        public final static Property Coachid = new Property(16, int.class, "coachid", false, "COACHID");
        public final static Property Expand1 = new Property(17, String.class, "expand1", false, "EXPAND1");
        public final static Property Expand2 = new Property(18, String.class, "expand2", false, "EXPAND2");
        public final static Property Expand3 = new Property(19, String.class, "expand3", false, "EXPAND3");
        public final static Property Expand4 = new Property(20, String.class, "expand4", false, "EXPAND4");
        public final static Property Expand5 = new Property(21, String.class, "expand5", false, "EXPAND5");
    }


    public UserInfoEntityDao(DaoConfig config) {
        super(config);
    }

    public UserInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left untouched, so a changed column list
        // needs the table dropped first.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is declared UNIQUE rather than PRIMARY KEY, and that constraint is what lets
        // insertOrReplace replace a row by id. The TEXT columns without NOT NULL accept null; all
        // others must always be bound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_ENTITY\" (" + //
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 0: id
                "\"USERNAME\" TEXT NOT NULL ," + // 1: username
                "\"HEADIMG\" TEXT," + // 2: headimg
                "\"PHONE\" TEXT," + // 3: phone
                "\"BIRTHDATE\" TEXT," + // 4: birthdate
                "\"AGE\" INTEGER NOT NULL ," + // 5: age
                "\"GENDER\" INTEGER NOT NULL ," + // 6: gender
                "\"HEIGHT\" REAL NOT NULL ," + // 7: height
                "\"WEIGHTINITIAL\" REAL NOT NULL ," + // 8: weightinitial
                "\"WEIGHTGOAL\" REAL NOT NULL ," + // 9: weightgoal
                "\"WEIGHT\" REAL NOT NULL ," + // 10: weight
                "\"CYCLE\" REAL NOT NULL ," + // 11: cycle
                "\"SOURCE\" INTEGER NOT NULL ," + // 12: source
                "\"USERTYPE\" INTEGER NOT NULL ," + // 13: usertype
                "\"FAMILYSTATUS\" INTEGER NOT NULL ," + // 14: familystatus
                "\"COACHREMARK\" TEXT," + // 15: coachremark
                "\"COACHID\" INTEGER NOT NULL ," + // 16: coachid
                "\"EXPAND1\" TEXT," + // 17: expand1
                "\"EXPAND2\" TEXT," + // 18: expand2
                "\"EXPAND3\" TEXT," + // 19: expand3
                "\"EXPAND4\" TEXT," + // 20: expand4
                "\"EXPAND5\" TEXT);"); // 21: expand5
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping an absent table raises no SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfoEntity entity) {
        // The statement is reused across entities, so clearing first makes each skipped null
        // string bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // Username is bound without a null check. Android's bindString rejects null and the column
        // is NOT NULL, so an entity with no username cannot be saved.
        stmt.bindString(2, entity.getUsername());

        String headimg = entity.getHeadimg();
        // Nullable strings are bound only when non-null. Left unbound after clearBindings, they
        // are written as NULL.
        if (headimg != null) {
            stmt.bindString(3, headimg);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String birthdate = entity.getBirthdate();
        if (birthdate != null) {
            stmt.bindString(5, birthdate);
        }
        // getAge may compute and cache the age from birthdate, so the stored value can be derived
        // rather than the raw field.
        stmt.bindLong(6, entity.getAge());
        stmt.bindLong(7, entity.getGender());
        // A float widens to double exactly and readEntity's getFloat narrows it back, so 172.5f,
        // for example, round-trips unchanged.
        stmt.bindDouble(8, entity.getHeight());
        stmt.bindDouble(9, entity.getWeightinitial());
        stmt.bindDouble(10, entity.getWeightgoal());
        stmt.bindDouble(11, entity.getWeight());
        stmt.bindDouble(12, entity.getCycle());
        stmt.bindLong(13, entity.getSource());
        stmt.bindLong(14, entity.getUsertype());
        stmt.bindLong(15, entity.getFamilystatus());

        String coachremark = entity.getCoachremark();
        if (coachremark != null) {
            stmt.bindString(16, coachremark);
        }
        stmt.bindLong(17, entity.getCoachid());

        String expand1 = entity.getExpand1();
        if (expand1 != null) {
            stmt.bindString(18, expand1);
        }

        String expand2 = entity.getExpand2();
        if (expand2 != null) {
            stmt.bindString(19, expand2);
        }

        String expand3 = entity.getExpand3();
        if (expand3 != null) {
            stmt.bindString(20, expand3);
        }

        String expand4 = entity.getExpand4();
        if (expand4 != null) {
            stmt.bindString(21, expand4);
        }

        String expand5 = entity.getExpand5();
        if (expand5 != null) {
            stmt.bindString(22, expand5);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }

    /** @inheritdoc */
    @Override
    public UserInfoEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity through the full constructor, whose argument order matches the column
        // order. Nullable TEXT columns are checked with isNull so that SQL NULL becomes null.
        // Username is read without a check because its column is NOT NULL.
        UserInfoEntity entity = new UserInfoEntity( //
                cursor.getInt(offset + 0), // id
                cursor.getString(offset + 1), // username
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headimg
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // birthdate
                cursor.getInt(offset + 5), // age
                cursor.getInt(offset + 6), // gender
                cursor.getFloat(offset + 7), // height
                cursor.getFloat(offset + 8), // weightinitial
                cursor.getFloat(offset + 9), // weightgoal
                cursor.getFloat(offset + 10), // weight
                cursor.getFloat(offset + 11), // cycle
                cursor.getInt(offset + 12), // source
                cursor.getInt(offset + 13), // usertype
                cursor.getInt(offset + 14), // familystatus
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // coachremark
                cursor.getInt(offset + 16), // coachid
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // expand1
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // expand2
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // expand3
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // expand4
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // expand5
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfoEntity entity, int offset) {
        // Refills an existing object in place using the same mapping as the constructor-based
        // readEntity, so the two must change together.
        entity.setId(cursor.getInt(offset + 0));
        entity.setUsername(cursor.getString(offset + 1));
        entity.setHeadimg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBirthdate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAge(cursor.getInt(offset + 5));
        entity.setGender(cursor.getInt(offset + 6));
        entity.setHeight(cursor.getFloat(offset + 7));
        entity.setWeightinitial(cursor.getFloat(offset + 8));
        entity.setWeightgoal(cursor.getFloat(offset + 9));
        entity.setWeight(cursor.getFloat(offset + 10));
        entity.setCycle(cursor.getFloat(offset + 11));
        entity.setSource(cursor.getInt(offset + 12));
        entity.setUsertype(cursor.getInt(offset + 13));
        entity.setFamilystatus(cursor.getInt(offset + 14));
        entity.setCoachremark(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCoachid(cursor.getInt(offset + 16));
        entity.setExpand1(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setExpand2(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExpand3(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExpand4(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setExpand5(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(UserInfoEntity entity, long rowId) {
        // rowId is ignored because the entity has no key field to receive it.
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(UserInfoEntity entity) {
        // The entity carries no key, so lookups go through queries on Properties.Id, as
        // HerbalifeDbService does.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
