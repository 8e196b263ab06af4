/*
 * Lets a request pick its target server through a "dynamic_url" header. The interceptor strips
 * that header, maps its first value to a base address, and swaps in only the scheme, host and port
 * while keeping path and query. Requests without the header pass through unchanged.
 */
package com.veltato.motor.utils;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ChangeUrlInterceptorUtil implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldUrl = request.url();
        String oldHost = oldUrl.url().toString();

        // Content-Type is only added on the rewrite branch; the other branch proceeds with the
        // original request.
        Request.Builder builder = request.newBuilder().addHeader("Content-Type", "application/json;charset=UTF-8");
        List<String> headerValues = request.headers("dynamic_url");
        if (null != headerValues && headerValues.size() > 0) {
            // Removed so the routing hint is not sent on to the server.
            builder.removeHeader("dynamic_url");
            //获取需要替换的地址
            String headerValue = headerValues.get(0);
            HttpUrl newUrl = null;
            if ("air".equals(headerValue)) {
                newUrl = HttpUrl.parse("这里换成需要修改的地址主机名，建议放在Constant类");
            } else if("common_url".equals(headerValue)){
                //普通接口，默认获取的主机名
            }else if ("ip".equals(headerValue)) {
                newUrl = HttpUrl.parse("https://production.appserv.example/");
            }else if("goods_detail_url".equals(headerValue)){
                newUrl = HttpUrl.parse("https://production.appshop.example" + "/");
            }else {
                newUrl = oldUrl;
            }
            // Covers "common_url", which assigns nothing, and any parse that returns null; the url
            // then keeps its old scheme, host and port.
            if (newUrl == null) {
                newUrl = oldUrl;
            }
            // 重建新的HttpUrl，修改需要修改的url部分
            HttpUrl url = oldUrl.newBuilder()
                    .scheme(newUrl.scheme())
                    .host(newUrl.host())
                    .port(newUrl.port())
                    .build();

            return chain.proceed(builder.url(url).build());
        } else {
            //不需要重定向
            return chain.proceed(request);
        }
    }
}
