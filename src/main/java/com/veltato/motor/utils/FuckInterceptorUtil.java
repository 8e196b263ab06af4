/*
 * Adds the common API headers to every outgoing request. It also adds "platform: h5" for the
 * recommend list and shop /wx urls, and an X-API-Key token once the application reports a
 * logged-in user. The request is rebuilt from the incoming one, so its method, url and body are
 * kept.
 */
package com.veltato.motor.utils;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.model.http.URLConstant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class FuckInterceptorUtil implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().url().toString();
        Request.Builder newBuild = request.newBuilder()
                .addHeader("x-operator", URLConstant.HEADER_ORG_ID)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("accept", "application/json")
                .addHeader("User-Agent", URLConstant.userAgent);
        if (url.contains("wx/home/recommendList")||url.startsWith("https://production.appshop.example/wx")
        ) {
            newBuild.addHeader("platform", "h5");
        }
        if (MotorApplication.getInstance().isLogin()) {
            // The token is read on every request, so a login or logout takes effect without
            // rebuilding the client.
            newBuild.addHeader("X-API-Key", MotorApplication.getInstance().getUserToken());
        }
        return chain.proceed(newBuild.build());
    }

    private Request.Builder createBuilder(String url) {
        Request.Builder builder = new Request.Builder();
        builder.tag(this)
                .addHeader("x-operator", URLConstant.HEADER_ORG_ID)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("accept", "application/json")
                .header("User-Agent", URLConstant.userAgent);
        if (url.contains("wx/home/recommendList")||url.startsWith("https://production.appshop.example/wx")
        ) {
            builder.addHeader("platform", "h5");
        }
        builder.url(url);
        if (MotorApplication.getInstance().isLogin()) {
            builder.addHeader("X-API-Key", MotorApplication.getInstance().getUserToken());
        }
        return builder;
    }
}
