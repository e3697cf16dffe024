/*
 * Lazily created single DAO whose one operation inserts a consumer's ContentValues as a new row in
 * the user table.
 */
package com.welnera.herbalife.dao;

import com.welnera.herbalife.model.ConsumerEntity;

public class ConsumerDao extends BaseDao {
    private static ConsumerDao instance;

    private ConsumerDao() {

    }

    public static ConsumerDao getInstance() {
        if (instance == null) {
            instance = new ConsumerDao();
        }
        return instance;
    }

    /**
     * Returns the result of SQLiteDatabase.insert, which is the new row ID, or -1 if the insert
     * failed.
     */
    public long insertItem(ConsumerEntity item) {
        return mSqlTemplate.getDb(true).insert("user", null, item.parseToContentValues());
    }
}
