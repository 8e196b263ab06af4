/*
 * Builds the app's single ApiUrl service lazily. The first getApiUrl call creates an OkHttp client
 * with 15-second timeouts and an interceptor chain, wraps it in Retrofit with RxJava2 and Gson
 * support, and caches the proxy. Later calls return the same instance.
 */
package com.veltato.motor.utils;

import com.veltato.motor.impl.ApiUrl;
import com.veltato.motor.model.http.HttpLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    private static final String TAG = "RetrofitUtils";
    /**
     * volatile lets the double-checked locking in getApiUrl publish a fully built instance to
     * other threads.
     */
    private static volatile ApiUrl mApiUrl;

    public static ApiUrl getApiUrl() {
        if (mApiUrl == null) {
            synchronized (RetrofitUtils.class) {
                if (mApiUrl == null) {
                    mApiUrl = new RetrofitUtils().getRetrofit();
                }
            }
        }
        return mApiUrl;
    }

    private RetrofitUtils() {

    }

    public ApiUrl getRetrofit() {
        OkHttpClient okHttpClient = initOkHttp();
        return initRetrofit(okHttpClient).create(ApiUrl.class);
    }

    private Retrofit initRetrofit(OkHttpClient okHttpClient) {


        return new Retrofit.Builder().client(okHttpClient)
                .baseUrl("https://device.appserv.example/wx".substring(0,31))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private OkHttpClient initOkHttp() {
        //打印日志
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLog());
        //设置日志格式
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order added: the host rewrite first, then
        // ServerOverride, then the header interceptor, with logging last so the logged request
        // includes headers added before it.
        return new OkHttpClient().newBuilder().readTimeout(15, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ChangeUrlInterceptorUtil())
                .addInterceptor(new com.veltato.motor.model.http.ServerOverride())
                .addInterceptor(new FuckInterceptorUtil())
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .build();
    }
}
