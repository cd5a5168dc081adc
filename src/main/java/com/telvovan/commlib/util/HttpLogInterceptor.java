/*
 * OkHttp interceptor with two levels. At BASIC it logs one line before passing the request down
 * the chain and one line with the status code after. At NONE it forwards the request untouched.
 */
package com.telvovan.commlib.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求日志：BASIC记录请求方法、地址和响应码
 */
public class HttpLogInterceptor implements Interceptor {
    private static final String CLASS_NAME = "HttpLogInterceptor";

    public enum Level {
        NONE,
        BASIC
    }

    /**
     * volatile, so a level set on one thread is seen by requests running on other threads. Nothing
     * is logged until setLevel(BASIC) is called.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        LogUtil.e(CLASS_NAME, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // The URL is logged again so each response line can be matched to its request.
        LogUtil.e(CLASS_NAME, "<-- " + response.code() + " " + request.url());
        return response;
    }
}
