/*
 * Singleton model that searches topics by POSTing a parameter map to GlobalConstants.TOPIC_MODEL +
 * "/search" without a progress indicator. Both methods ask for ordering by createAt with source 1.
 */
package com.veltato.motor.model;

import android.text.TextUtils;

import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * @name PublishModel
 */

public class PublishModel extends BaseModel {

    private volatile static PublishModel mSingleton;

    public static PublishModel getInstance() {
        if (mSingleton == null) {
            synchronized (PublishModel.class) {
                if (mSingleton == null) {
                    mSingleton = new PublishModel();
                }
            }
        }
        return mSingleton;
    }

    public void getTopicList(int page, int size, String title, HttpCallbackListener httpCallbackListener){

        Map<String,Object> parames = new HashMap<>();
        parames.put("page",page);
        parames.put("size",size);

        // A non-empty title is sent as title; otherwise type 3 is sent in its place, so the map
        // never holds both keys.
        if (!TextUtils.isEmpty(title)) {
            parames.put("title", title);
        } else {
            parames.put("type", 3);
        }

        parames.put("source",1);
        parames.put("orderBy","createAt");

        postWithoutProgress(GlobalConstants.TOPIC_MODEL + "/search", parames, httpCallbackListener);

    }

    public void getNoTypeTopicList(int page, int size, String title, HttpCallbackListener httpCallbackListener){

        // Same request as getTopicList, but the map holds neither title nor type.
        Map<String,Object> parames = new HashMap<>();
        parames.put("page",page);
        parames.put("size",size);
        parames.put("source",1);
        parames.put("orderBy","createAt");

        postWithoutProgress(GlobalConstants.TOPIC_MODEL + "/search", parames, httpCallbackListener);

    }
}
