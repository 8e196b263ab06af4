/*
 * Singleton model that requests a page of notices for the motorbike in motorEntity, with isRead
 * set to true. The time range runs from the bike's createAt to the end of the current day, and the
 * request is sent as a GET without progress.
 */
package com.veltato.motor.model;

import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NoticeModel extends BaseModel {

    private volatile static NoticeModel mSingleton;

    public static NoticeModel getInstance() {
        if (mSingleton == null) {
            synchronized (PublishModel.class) {
                if (mSingleton == null) {
                    mSingleton = new NoticeModel();
                }
            }
        }
        return mSingleton;
    }

    public void getBrainNoticeData(MotorEntity motorEntity, int pageSize, int pageNum, HttpCallbackListener httpCallbackListener){

        // motorEntity must not be null, since its id and createAt are read below.
        Date currentTime = new Date();  //获取当前系统时间

        //格式化日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in the default time zone, later completed with 23:59:59 so endTime covers
        // the whole current day.
        String dateString = formatter.format(currentTime);

        Map<String,Object> params = new HashMap<>();
        params.put("userMotorbikeId",motorEntity.id);
        params.put("isRead",true);

        try {
            params.put("pageSize",pageSize);
            params.put("page",pageNum);
            // Both times are converted with the pattern yyyy-MM-dd HH:mm:ss. If converting
            // createAt throws, pageSize and page are already set but neither time is sent, and the
            // request still goes out.
            params.put("startTime", DateTimeUtils.stringToLong(motorEntity.createAt,"yyyy-MM-dd HH:mm:ss"));
            params.put("endTime", DateTimeUtils.stringToLong(dateString + " 23:59:59","yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }

       getWithoutProgress("https://api.vehicle-service.example/wx/wx/user/get/motorbike/new/two/caution", params, httpCallbackListener);
    }
}
