/*
 * Provides singleton access to SearchKeyDao, which holds each user's address search history. Rows
 * are looked up either by UserId alone or by UserId together with PoId. addKeyEntity uses the
 * second lookup so that at most one row is added per user and PoId pair. Reads detach cached
 * entities first, so they return current rows.
 */
package com.veltato.motor.database.greenDao.util;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.database.greenDao.db.DaoSession;
import com.veltato.motor.database.greenDao.db.SearchKeyDao;
import com.veltato.motor.model.entity.SearchKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史数据库SearchKey的单例操作类
 */

public class SerchKeyUtil {

    private static volatile SerchKeyUtil instance;
    SearchKeyDao searchDao;
    DaoSession daoSession;

    private SerchKeyUtil(){
        searchDao = MotorApplication.getInstance().getDaoSession().getSearchKeyDao();
        daoSession = MotorApplication.getInstance().getDaoSession();
    }

    public static SerchKeyUtil getInstance() {
        // Double-checked locking on a volatile field keeps a single instance when threads race on
        // the first call.
        if (instance == null) {
            synchronized (SerchKeyUtil.class) {
                if (instance == null) {
                    instance = new SerchKeyUtil();
                }
            }
        }
        return instance;
    }
    /**添加地址历史*/
    public void addKeyEntity(SearchKey searchKey) {
        // Inserts only when no row yet exists for this userId and poId, so a repeated search for
        // the same place is neither added again nor updated.
        if(selectByKey(searchKey.userId,searchKey.poId).isEmpty()){
            searchDao.insertOrReplace(searchKey);
        }
    }

    /**删除地址历史*/
    public void deleteKey(SearchKey searchKey) { searchDao.delete(searchKey); }

    /**更新地址历史*/
    public void updateKey(SearchKey searchKey) {searchDao.update(searchKey);}

    /**查询该用户所有的地址历史*/
    public List<SearchKey> selectAllKey(String userId) {
        searchDao.detachAll();
        List<SearchKey> list = searchDao.queryBuilder()
                .where(SearchKeyDao.Properties.UserId.eq(userId))
                .build().list();
        return  list==null ? new ArrayList<SearchKey>() : list;
    }

    /**查询该用户该条地址历史*/
    public List<SearchKey> selectByKey(String userId,String poId) {
        // Matches UserId and PoId with AND; an empty list means the pair is not stored, and
        // addKeyEntity relies on that.
        searchDao.detachAll();
        List<SearchKey> list = searchDao.queryBuilder()
                .where(SearchKeyDao.Properties.UserId.eq(userId))
                .where(SearchKeyDao.Properties.PoId.eq(poId))
                .build().list();
        return  list==null ? new ArrayList<SearchKey>() : list;
    }

    /**删除该用户所有的地址历史*/
    public void deleteAllEntity(String userId) {
        // Deletes all of this user's history in one SQL statement without detaching cached
        // instances; the select methods clear the cache before reading.
        daoSession.queryBuilder(SearchKey.class)
                .where(SearchKeyDao.Properties.UserId.eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
