/*
 * Wraps the application DaoSession's ArticleEntityDao in a lazily created singleton for the
 * collected-article table. It adds, deletes and updates single articles, and it lists or
 * bulk-deletes all of one user's articles by filtering on the UserId column. Listing first clears
 * the DAO's identity cache, so its results are built from the current rows.
 */
package com.veltato.motor.database.greenDao.util;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.database.greenDao.db.ArticleEntityDao;
import com.veltato.motor.database.greenDao.db.DaoSession;
import com.veltato.motor.model.entity.ArticleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏文章ArticleEntity的单例操作类
 */

public class ArticleEntityUtil {

    private static volatile ArticleEntityUtil instance;
    ArticleEntityDao articleDao;
    DaoSession daoSession;

    private ArticleEntityUtil(){
        articleDao = MotorApplication.getInstance().getDaoSession().getArticleEntityDao();
        daoSession = MotorApplication.getInstance().getDaoSession();
    }

    public static ArticleEntityUtil getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see only
        // a fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (ArticleEntityUtil.class) {
                if (instance == null) {
                    instance = new ArticleEntityUtil();
                }
            }
        }
        return instance;
    }
    /**添加文章*/
    public void addArticle(ArticleEntity articleEntity) {
        articleDao.insertOrReplace(articleEntity);
    }

    /**删除文章*/
    public void deleteArticle(ArticleEntity articleEntity) { articleDao.delete(articleEntity); }

    /**更新文章*/
    public void updateArticle(ArticleEntity articleEntity) {articleDao.update(articleEntity);}

    /**查询该用户的所有的已收藏文章*/
    public List selectAllEntity(String userId) {
        // detachAll empties the DAO's identity scope, so the query builds fresh objects from
        // current rows instead of returning cached ones.
        articleDao.detachAll();
        // Results are ordered newest first by Time.
        List<ArticleEntity> list = articleDao.queryBuilder()
                .where(ArticleEntityDao.Properties.UserId.eq(userId))
                .orderDesc(ArticleEntityDao.Properties.Time).build().list();
        return  list==null ? new ArrayList<ArticleEntity>() : list;
    }

    /**删除该用户所有的已收藏文章*/
    public void deleteAllArticle(String userId) {
        // Runs one SQL delete without detaching the user's already loaded articles from the
        // identity scope; selectAllEntity clears that scope before it reads.
        daoSession.queryBuilder(ArticleEntity.class)
                .where(ArticleEntityDao.Properties.UserId.eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
