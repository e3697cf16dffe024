/*
 * Lazily created single DAO that adds nothing beyond getInstance to what BaseDao provides.
 */
package com.welnera.herbalife.dao;

public class WeiDuHistoryDao extends BaseDao {
    private static WeiDuHistoryDao instance;

    private WeiDuHistoryDao() {

    }

    public static WeiDuHistoryDao getInstance() {
        if (instance == null) {
            instance = new WeiDuHistoryDao();
        }
        return instance;
    }


}
