/*
 * Provides singleton access to MotorRidingInfoEntityDao for one user's riding records on one
 * motorbike. Every query and bulk delete filters on both UserId and UserMotorbikeId, combined with
 * AND. Besides inserting, deleting and updating single records, it lists all matching records and
 * fetches the earliest or latest one by Id. Each read first detaches all cached entities, so its
 * results reflect the current table.
 */
package com.veltato.motor.database.greenDao.util;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.database.greenDao.db.DaoSession;
import com.veltato.motor.database.greenDao.db.MotorRidingInfoEntityDao;
import com.veltato.motor.model.entity.MotorRidingInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行信息MotorRidingInfoEntity的单例操作类
 */

public class MotorRidingUtil {

    private static volatile MotorRidingUtil instance;
    MotorRidingInfoEntityDao ridingDao;
    DaoSession daoSession;

    private MotorRidingUtil(){
        ridingDao = MotorApplication.getInstance().getDaoSession().getMotorRidingInfoEntityDao();
        daoSession = MotorApplication.getInstance().getDaoSession();
    }

    public static MotorRidingUtil getInstance() {
        // Double-checked locking on a volatile field, so at most one instance is created even when
        // threads race on the first call.
        if (instance == null) {
            synchronized (MotorRidingUtil.class) {
                if (instance == null) {
                    instance = new MotorRidingUtil();
                }
            }
        }
        return instance;
    }
    /**添加骑行信息*/
    public void addRidingEntity(MotorRidingInfoEntity ridingInfoEntity) {
        // insertOrReplace stores the entity and replaces a conflicting row instead of failing.
        ridingDao.insertOrReplace(ridingInfoEntity);
    }

    /**删除骑行信息*/
    public void deleteRidingEntity(MotorRidingInfoEntity ridingInfoEntity) { ridingDao.delete(ridingInfoEntity); }

    /**更新骑行信息*/
    public void updateRidingEntity(MotorRidingInfoEntity ridingInfoEntity) {ridingDao.update(ridingInfoEntity);}

    /**查询该车型该用户的骑行信息*/
    public List selectAllEntity(String userId,String userMotorbikeId) {
        // Chained where calls are combined with AND, so only rows matching both the user and the
        // motorbike come back, in no specified order.
        ridingDao.detachAll();
        List<MotorRidingInfoEntity> list = ridingDao.queryBuilder()
                .where(MotorRidingInfoEntityDao.Properties.UserId.eq(userId))
                .where(MotorRidingInfoEntityDao.Properties.UserMotorbikeId.eq(userMotorbikeId))
                .build().list();
        return  list==null ? new ArrayList<MotorRidingInfoEntity>() : list;
    }

    /**查询该车型该用户的最新一条骑行信息*/
    public MotorRidingInfoEntity selectLstOneEntity(String userId, String userMotorbikeId) {
        ridingDao.detachAll();
        // "Latest" means the highest Id: descending order with limit 1 leaves at most one row, so
        // unique() returns that row, or null when this user has no record for this bike; for Ids
        // 3, 7 and 12 it returns 12.
        MotorRidingInfoEntity motorRidingInfoEntity = ridingDao.queryBuilder()
                .where(MotorRidingInfoEntityDao.Properties.UserId.eq(userId))
                .where(MotorRidingInfoEntityDao.Properties.UserMotorbikeId.eq(userMotorbikeId))
                .orderDesc(MotorRidingInfoEntityDao.Properties.Id)
                .limit(1)
                .build().unique();
        return  motorRidingInfoEntity;
    }

    /**查询该车型该用户的最早一条骑行信息*/
    public MotorRidingInfoEntity selectFirstOneEntity(String userId, String userMotorbikeId) {
        ridingDao.detachAll();
        // Mirror of selectLstOneEntity with ascending order, so for Ids 3, 7 and 12 it returns 3,
        // or null when there is no match.
        MotorRidingInfoEntity motorRidingInfoEntity = ridingDao.queryBuilder()
                .where(MotorRidingInfoEntityDao.Properties.UserId.eq(userId))
                .where(MotorRidingInfoEntityDao.Properties.UserMotorbikeId.eq(userMotorbikeId))
                .orderAsc(MotorRidingInfoEntityDao.Properties.Id)
                .limit(1)
                .build().unique();
        return  motorRidingInfoEntity;
    }

    /**删除该车型该用户所有的骑行信息*/
    public void deleteAllEntity(String userId, String userMotorbikeId) {
        // Removes every row for this user and bike in one SQL delete; cached instances stay
        // attached here, and the select methods clear the cache themselves.
        daoSession.queryBuilder(MotorRidingInfoEntity.class)
                .where(MotorRidingInfoEntityDao.Properties.UserId.eq(userId))
                .where(MotorRidingInfoEntityDao.Properties.UserMotorbikeId.eq(userMotorbikeId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
