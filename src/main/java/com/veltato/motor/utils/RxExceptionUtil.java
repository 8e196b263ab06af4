/*
 * Maps a Throwable from a network request to a fixed user message. Network-level exception types
 * are tested first, then HTTP errors by status code, then parse exceptions from several JSON
 * libraries, with a generic fallback for anything else.
 */
package com.veltato.motor.utils;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Turns a request error into the message shown to the user.
 */
public class RxExceptionUtil {

    private RxExceptionUtil() {
    }

    public static String exceptionHandler(Throwable e) {
        if (e instanceof UnknownHostException) {
            return "网络不可用";
        } else if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            return "请求网络超时";
        } else if (e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof HttpException) {
            return convertStatusCode((HttpException) e);
        } else if (e instanceof JsonParseException || e instanceof ParseException
                || e instanceof JSONException || e instanceof com.alibaba.fastjson.JSONException) {
            return "数据解析错误";
        }
        return "未知错误";
    }

    private static String convertStatusCode(HttpException httpException) {
        int code = httpException.code();
        // 401, 403 and 404 are tested before the general 400–499 branch; for example, 404 gets the
        // not-found text rather than the generic one with the code appended.
        if (code >= 500 && code < 600) {
            return "服务器处理请求出错";
        } else if (code == 404) {
            return "请求的地址不存在";
        } else if (code == 403) {
            return "请求被服务器拒绝";
        } else if (code == 401) {
            return "登录已失效，请重新登录";
        } else if (code >= 400 && code < 500) {
            return "请求出错（" + code + "）";
        } else if (code >= 300 && code < 400) {
            return "请求被重定向到其他页面";
        }
        // Codes below 300 or at 600 and above fall through to the exception's own message.
        return httpException.message();
    }
}
