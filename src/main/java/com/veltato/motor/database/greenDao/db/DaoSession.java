/*
 * Builds one DAO for each of the three entities from the master's shared config map and registers
 * each one against its entity class. Each config is cloned before its identity scope is set.
 * Because of that, sessions made from the same DaoMaster keep separate caches and leave the
 * master's configs unchanged.
 */
package com.veltato.motor.database.greenDao.db;

import com.veltato.motor.model.entity.ArticleEntity;
import com.veltato.motor.model.entity.MotorRidingInfoEntity;
import com.veltato.motor.model.entity.SearchKey;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity of the local database: the article drafts, the ride track points and the
 * destination search history.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig articleEntityDaoConfig;
    private final DaoConfig motorRidingInfoEntityDaoConfig;
    private final DaoConfig searchKeyDaoConfig;

    private final ArticleEntityDao articleEntityDao;
    private final MotorRidingInfoEntityDao motorRidingInfoEntityDao;
    private final SearchKeyDao searchKeyDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class that DaoMaster did not register, and clone on that null
        // throws NullPointerException, so both classes must list the same DAOs.
        articleEntityDaoConfig = daoConfigMap.get(ArticleEntityDao.class).clone();
        articleEntityDaoConfig.initIdentityScope(type);

        motorRidingInfoEntityDaoConfig = daoConfigMap.get(MotorRidingInfoEntityDao.class).clone();
        motorRidingInfoEntityDaoConfig.initIdentityScope(type);

        searchKeyDaoConfig = daoConfigMap.get(SearchKeyDao.class).clone();
        searchKeyDaoConfig.initIdentityScope(type);

        // Each DAO receives its cloned, scope-initialised config and this session, so loads
        // through it use this session's cache.
        articleEntityDao = new ArticleEntityDao(articleEntityDaoConfig, this);
        motorRidingInfoEntityDao = new MotorRidingInfoEntityDao(motorRidingInfoEntityDaoConfig, this);
        searchKeyDao = new SearchKeyDao(searchKeyDaoConfig, this);

        // registerDao maps the entity class to its DAO, which lets inherited session calls such as
        // insert or load pick the DAO by the object's class.
        registerDao(ArticleEntity.class, articleEntityDao);
        registerDao(MotorRidingInfoEntity.class, motorRidingInfoEntityDao);
        registerDao(SearchKey.class, searchKeyDao);
    }

    public ArticleEntityDao getArticleEntityDao() {
        return articleEntityDao;
    }

    public MotorRidingInfoEntityDao getMotorRidingInfoEntityDao() {
        return motorRidingInfoEntityDao;
    }

    public SearchKeyDao getSearchKeyDao() {
        return searchKeyDao;
    }
}
