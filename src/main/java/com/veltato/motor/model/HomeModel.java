/*
 * Singleton model for the home feed that builds parameter maps and hands them to BaseModel's
 * request methods without a progress indicator. getMoment sends a POST, while getTagList and
 * getTopicDetail send GETs, all under GlobalConstants.DOMAIN.
 */
package com.veltato.motor.model;

import android.text.TextUtils;

import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * @name HomeModel
 */

public class HomeModel extends BaseModel {

    private volatile static HomeModel mSingleton;

    public static HomeModel getInstance() {
        if (mSingleton == null) {
            synchronized (HomeModel.class) {
                if (mSingleton == null) {
                    mSingleton = new HomeModel();
                }
            }
        }
        return mSingleton;
    }

    // 动态列表
    public void getMoment(int page, int size, int recommend, String topicId, int isfollowed,HttpCallbackListener callbackListener){

        Map<String,Object> parames = new HashMap<>();
        parames.put("page",page);
        parames.put("size",size);
        parames.put("recommend",recommend);
        parames.put("isfollowed",isfollowed);
        // The topicId key is left out entirely when topicId is null or empty.
        if (!TextUtils.isEmpty(topicId)) {
            parames.put("topicId",topicId);
        }

        postWithoutProgress(GlobalConstants.DOMAIN + "/article/search/feedAndArticle", parames, callbackListener);

    }

    public void getTagList(HttpCallbackListener callbackListener){

        Map<String,Object> parames = new HashMap<>();
        // Always asks for page 1 with size 100; enabled is sent as the string "1", not as a
        // number.
        parames.put("page",1);
        parames.put("size",100);
        parames.put("enabled","1");

        getWithoutProgress(GlobalConstants.DOMAIN + "/lable/search", parames, callbackListener);

    }

    public void getTopicDetail(String topicId, HttpCallbackListener callbackListener){

        Map<String,Object> parames = new HashMap<>();
        parames.put("topicId",topicId);

        getWithoutProgress(GlobalConstants.DOMAIN + "/topic/info", parames, callbackListener);

    }
}
