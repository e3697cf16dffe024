/*
 * Base for the data-access singletons. Each instance holds the SQLiteTemplate built from
 * STDatabase's database helper and offers a check for whether a named table exists.
 */
package com.welnera.herbalife.dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnera.herbalife.STApp;
import com.welnera.herbalife.db.SQLiteTemplate;
import com.welnera.herbalife.db.STDatabase;
import com.welnera.herbalife.model.BaseEntity;

public abstract class BaseDao {
    protected SQLiteTemplate mSqlTemplate;


    /**
     * Subclasses whose constructors take no arguments reach this one implicitly, which binds them
     * to the database of the STApp application object.
     */
    public BaseDao() {
        mSqlTemplate = SQLiteTemplate.getInstance(STDatabase.getInstance(STApp.getApp()).getDatabaseHelper());
    }

    public BaseDao(Context context) {
        mSqlTemplate = SQLiteTemplate.getInstance(STDatabase.getInstance(context).getDatabaseHelper());
    }


    /**
     * 判断表是否存在
     */
    public boolean tabIsExist(String table) {
        // Counts sqlite_master rows of type table with the trimmed name, so " user " checks a
        // table named user; isExistsBySQL turns that count query into the boolean result.
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT COUNT(*) AS c FROM ");
        sbSql.append("sqlite_master");
        sbSql.append(" WHERE type ='table' AND name ='");
        sbSql.append(table.trim());
        sbSql.append("' ");
        return mSqlTemplate.isExistsBySQL(sbSql.toString(), null);
    }

    protected ContentValues getContentValuesByModel(BaseEntity baseEntity) {

        return null;
    }
}
