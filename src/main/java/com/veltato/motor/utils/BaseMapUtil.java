/*
 * Static helpers for request parameters: a fresh parameter map, and a JSON body serialized from
 * such a map.
 */
package com.veltato.motor.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BaseMapUtil {

    /**
     * Returns a new empty map on each call, so callers never share state.
     */
    public static HashMap<String, Object> getMapData() {
        HashMap<String, Object> baseMap = new HashMap<>();
        return baseMap;
    }

    /**
     * 转化为json格式参数
     */
    public static RequestBody getRequestBody(Map<String, Object> params) {
        Gson gson = new Gson();
        String s = gson.toJson(params);
        // FormBody.create is RequestBody's inherited factory, so the body is the raw JSON text,
        // e.g. {"page":1}, not form-encoded.
        return FormBody.create(MediaType.parse("application/json; charset=utf-8"), s);
    }

    /**
     * 图片多部分上传
     */
    public static RequestBody getMultiPartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        return builder.build();
    }
}
