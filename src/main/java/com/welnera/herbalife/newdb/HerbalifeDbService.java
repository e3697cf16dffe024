/*
 * Gives the app one shared access point for UserInfoEntity rows. getInstance builds the service
 * lazily under double-checked locking, takes the DaoSession from STApp and caches its
 * UserInfoEntityDao. Every other method goes through that DAO and matches rows on the ID column,
 * which the table declares UNIQUE.
 */
package com.welnera.herbalife.newdb;

import android.content.Context;

import com.welnera.herbalife.STApp;
import com.welnera.herbalife.model.UserInfoEntity;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class HerbalifeDbService {
    /**
     * Static, filled from STApp the first time an instance is built; none of the methods shown
     * read it.
     */
    private static Context appContext;
    private DaoSession mDaoSession;
    private UserInfoEntityDao userInfoEntityDao;


    /**
     * Must be volatile for double-checked locking, so a thread that reads a non-null instance also
     * sees its fields assigned.
     */
    private static volatile HerbalifeDbService instance;

    public static HerbalifeDbService getInstance() {
        if (instance == null) {
            synchronized (HerbalifeDbService.class) {
                if (instance == null) {
                    HerbalifeDbService service = new HerbalifeDbService();
                    if (HerbalifeDbService.appContext == null) {
                        HerbalifeDbService.appContext = STApp.getApp().getApplicationContext();
                    }
                    service.mDaoSession = STApp.getApp().getDaoSession();
                    service.userInfoEntityDao = service.mDaoSession.getUserInfoEntityDao();
                    // Published only once its DAO is set, so no other thread sees it half built.
                    instance = service;
                }
            }
        }
        return instance;
    }


    public UserInfoEntity loadUserInfoEntity(int id) {
        // unique() returns null when no row has this id, and the UNIQUE ID column keeps the query
        // from matching more than one row.
        return userInfoEntityDao.queryBuilder().where(UserInfoEntityDao.Properties.Id.eq(id)).unique();
    }


    /**
     * The table has no primary key, so the replace comes from the UNIQUE constraint on ID:
     * inserting an existing id removes the old row and writes the new one.
     */
    public void saveUserInfoEntity(UserInfoEntity userInfoEntity) {
        userInfoEntityDao.insertOrReplace(userInfoEntity);
    }

    /**
     * Each entity is written by its own call and no transaction is opened here, so a failure
     * partway through leaves the earlier rows saved. A null list throws NullPointerException.
     */
    public void saveUserInfoEntityList(List<UserInfoEntity> userInfoEntityList) {
        for (UserInfoEntity userInfoEntity : userInfoEntityList) {
            userInfoEntityDao.insertOrReplace(userInfoEntity);
        }
    }

    public void deleteAllUserInfoEntity() {
        userInfoEntityDao.deleteAll();
    }

    public void deleteUserInfoEntity(UserInfoEntity userInfoEntity) {
        QueryBuilder<UserInfoEntity> qb = userInfoEntityDao.queryBuilder();
        // Deletes by id only, so any object carrying the same id removes the row. Objects already
        // loaded stay in memory.
        DeleteQuery<UserInfoEntity> bd = qb.where(UserInfoEntityDao.Properties.Id.eq(userInfoEntity.getId())).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

    public void deleteUserInfoEntity(int userId) {
        QueryBuilder<UserInfoEntity> qb = userInfoEntityDao.queryBuilder();
        DeleteQuery<UserInfoEntity> bd = qb.where(UserInfoEntityDao.Properties.Id.eq(userId)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }


    public void deleteUserInfo(int userId) {
        deleteUserInfoEntity(userId);
    }

    /**
     * Has the same effect as deleteAllUserInfoEntity.
     */
    public void deleteAll() {
        userInfoEntityDao.deleteAll();
    }
}
