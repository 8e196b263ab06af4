/*
 * Base class for the request models, sending POST, GET and PUT calls, with or without a progress
 * indicator, through one RequestUtil. Every method posts a Runnable through HandlerUtils. That
 * Runnable creates the shared RequestUtil from mContext on first use, then passes it the URL, the
 * HTTP method, the parameter map and the callback. Results reach the caller only through the
 * HttpCallbackListener.
 */
package com.veltato.motor.model;

import android.content.Context;

import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.model.http.HttpUtil;
import com.veltato.motor.model.http.RequestUtil;
import com.veltato.motor.utils.HandlerUtils;

import java.util.Map;

/**
 * @name BaseModel
 */

public class BaseModel {

    /**
     * Shared by all request methods of one instance and created lazily inside the posted Runnable,
     * so nothing is built until the first request actually runs.
     */
    protected RequestUtil requestUtil;
    private Context mContext;

    /**
     * @param url 加入进度条
     * @param parames
     */
    public void postWithProgress(final String url, final Map<String,Object> parames,final HttpCallbackListener callbackListener){
        // The map is captured by reference, not copied, so changes the caller makes to it before
        // the Runnable runs are sent too.
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestUtil == null){
                    requestUtil = new RequestUtil(mContext);
                }

                requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.POST, parames, callbackListener);
            }
        });
    }

    /**
     * @param url 不加入进度条
     * @param parames
     */
    public void postWithoutProgress(final String url, final Map<String,Object> parames,final HttpCallbackListener callbackListener){
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestUtil == null){
                    requestUtil = new RequestUtil(mContext);
                }

                // Same flow as postWithProgress, but through requestWithoutProgress.
                requestUtil.requestWithoutProgress(url,HttpUtil.RequestMethod.POST, parames, callbackListener);
            }
        });
    }

    public void getWithoutProgress(final String url,final Map<String,Object> parames,final HttpCallbackListener callbackListener){
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestUtil == null){
                    requestUtil = new RequestUtil(mContext);
                }

                requestUtil.requestWithoutProgress(url,HttpUtil.RequestMethod.GET, parames, callbackListener);
            }
        });
    }

    public void getWithProgress(final String url, final Map<String,Object> parames, final HttpCallbackListener callbackListener){
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestUtil == null){
                    requestUtil = new RequestUtil(mContext);
                }

                requestUtil.requestWithProgress(url,HttpUtil.RequestMethod.GET, parames, callbackListener);
            }
        });
    }


    /**
     * PUT is offered only in this variant without progress.
     */
    public void putWithoutProgress(final String url,final Map<String,Object> parames,final HttpCallbackListener callbackListener){
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestUtil == null){
                    requestUtil = new RequestUtil(mContext);
                }

                requestUtil.requestWithoutProgress(url,HttpUtil.RequestMethod.PUT, parames, callbackListener);
            }
        });
    }
}
