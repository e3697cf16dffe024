/*
 * Gives one session access to the UserInfoEntity DAO, built from the master's registered
 * configuration with the chosen identity scope.
 */
package com.welnera.herbalife.newdb;

import android.database.sqlite.SQLiteDatabase;

import com.welnera.herbalife.model.UserInfoEntity;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userInfoEntityDaoConfig;

    private final UserInfoEntityDao userInfoEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so each session keeps its own identity scope and the master's configuration is
        // left untouched.
        userInfoEntityDaoConfig = daoConfigMap.get(UserInfoEntityDao.class).clone();
        userInfoEntityDaoConfig.initIdentityScope(type);

        userInfoEntityDao = new UserInfoEntityDao(userInfoEntityDaoConfig, this);

        // Lets the session's generic entity calls find this DAO for UserInfoEntity objects.
        registerDao(UserInfoEntity.class, userInfoEntityDao);
    }

    public UserInfoEntityDao getUserInfoEntityDao() {
        return userInfoEntityDao;
    }

}
