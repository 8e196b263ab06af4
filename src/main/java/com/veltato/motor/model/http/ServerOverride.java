package com.veltato.motor.model.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The one setting that points every request of the app at another server: the Java system property
 * {@value #PROPERTY} (e.g. {@code http://127.0.0.1:8377}), empty by default. When it is set, each
 * request's scheme, host and port are replaced by the setting's, path and query are kept. Every
 * OkHttp client of the app carries this interceptor (HttpClientManager, RetrofitUtils,
 * MotorInfoModel), after any interceptor that changes the host.
 */
public class ServerOverride implements Interceptor {

    public static final String PROPERTY = "motor.server";

    /**
     * The setting's value, or null when it is empty.
     */
    public static String setting() {
        String value = System.getProperty(PROPERTY, "");
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String setting = setting();
        if (setting == null) {
            return chain.proceed(request);
        }
        HttpUrl server = HttpUrl.parse(setting);
        if (server == null) {
            // Never fall back to the coded host when the setting is there but unusable.
            throw new IOException(PROPERTY + " is not an http(s) URL: " + setting);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
