package com.veltato.motor.model.http;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the OkHttp requests that {@link RequestUtil} sends: GET and DELETE carry the parameters
 * in the query, POST, PUT and PATCH as a JSON body (or a form body for the form-encoded post).
 */
public class HttpUtil {

    public enum RequestMethod {
        GET, POST, PUT, DELETE, PATCH
    }

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private HttpUtil() {
    }

    /**
     * @throws IllegalArgumentException when the url is not a valid http(s) URL
     */
    public static Request buildRequest(String url, RequestMethod method, Map<String, Object> params) {
        if (method == RequestMethod.GET || method == RequestMethod.DELETE) {
            Request.Builder builder = new Request.Builder().url(withQuery(url, params));
            return method == RequestMethod.GET ? builder.get().build() : builder.delete().build();
        }
        String json = params == null ? "{}" : JSON.toJSONString(params);
        return new Request.Builder().url(url)
                .method(method.name(), RequestBody.create(JSON_TYPE, json))
                .build();
    }

    /**
     * A form-encoded request (application/x-www-form-urlencoded); GET and DELETE still use the query.
     */
    public static Request buildFormRequest(String url, RequestMethod method, Map<String, Object> params) {
        if (method == RequestMethod.GET || method == RequestMethod.DELETE) {
            return buildRequest(url, method, params);
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), valueOf(entry.getValue()));
                }
            }
        }
        return new Request.Builder().url(url).method(method.name(), form.build()).build();
    }

    private static HttpUrl withQuery(String url, Map<String, Object> params) {
        HttpUrl parsed = HttpUrl.get(url);
        if (params == null || params.isEmpty()) {
            return parsed;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are left out rather than sent as "null".
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    private static String valueOf(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        // Lists, maps and beans go as their JSON text.
        return JSON.toJSONString(value);
    }
}
