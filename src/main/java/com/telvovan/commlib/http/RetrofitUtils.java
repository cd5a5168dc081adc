/*
 * Builds one shared Retrofit instance and hands out service proxies from it. init sets the base
 * URL, an OkHttp client with a network-check and a header network interceptor plus a logging
 * application interceptor, Gson conversion and RxJava call adaptation. It then reads the
 * access-token tag and sign from NetSecurity, so NetSecurity.init must already have run.
 * newInstance throws until init has been called. createHeaderMap is public, so callers can get the
 * same header set outside OkHttp.
 */
package com.telvovan.commlib.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.telvovan.commlib.util.DeviceUtils;
import com.telvovan.commlib.util.HttpLogInterceptor;
import com.telvovan.commlib.util.ToolUtils;
import com.telvovan.commlib.util.preferences.SpfUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * desc ：网路请求工程，采用单例模式
 */
public class RetrofitUtils {
    private static final String CLASS_NAME = "RetrofitUtils";
    private static Retrofit sSingleton;
    private static String mTag;
    private static String mSign;
    public static String baseUrl;

    public static String getBaseUrl() {
        return baseUrl;
    }

    private RetrofitUtils() {
    }

    public static void init(final Context ctx, String url) {
        synchronized (RetrofitUtils.class) {
            // Later calls are ignored, including their url, so baseUrl keeps the first value.
            if (sSingleton == null) {
                baseUrl = url;
                // Network interceptors run in the order added, so the availability check throws
                // before headers are built. The logging interceptor is an application interceptor
                // and sees the request before these headers are added.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .addNetworkInterceptor(createNetWorkCheckInterceptor(ctx))
                        .addNetworkInterceptor(createHeaderInterceptor(ctx))
                        .addInterceptor(createLoggingInterceptor())
                        .build();
                Retrofit.Builder builder = new Retrofit.Builder();
                builder
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .client(okHttpClient);
                sSingleton = builder.build();
                // Runs after sSingleton is set. If NetSecurity.getInstace throws here, sSingleton
                // stays set and mTag and mSign stay null.
                initTagAndSign();
            }
        }
    }

    /**
     * 获取接口类实例
     */
    public static <T> T newInstance(Class<T> service) {
        // Read without the lock. Each call returns a new proxy from Retrofit.create.
        if (sSingleton == null) {
            synchronized (RetrofitUtils.class) {
                throw new RuntimeException("please init Retrofit first");
            }
        }
        return sSingleton.create(service);
    }

    /**
     * 初始化签名和tag
     */
    private static void initTagAndSign() {
        NetSecurity.getInstace().encodeAccessTokenBefore();
        mTag = NetSecurity.getInstace().getAccessTokenTag();
        mSign = NetSecurity.getInstace().getAccessTokenSign();
    }

    /**
     * 获取请求log interceptor
     */
    private static HttpLogInterceptor createLoggingInterceptor() {
        HttpLogInterceptor httpLoggingInterceptor = new HttpLogInterceptor();
        httpLoggingInterceptor.setLevel(HttpLogInterceptor.Level.BASIC);
        return httpLoggingInterceptor;
    }

    /**
     * 拦截器 设置request header
     */
    private static Interceptor createHeaderInterceptor(final Context application) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                //设置accept
                Request.Builder builder = request.newBuilder();
                // header() replaces any existing value with the same name rather than adding a
                // second one.
                builder.header(Header.ACCEPT, Header.ACCEPT_CONTENT);

                //设置http固定的头部信息
                final Map<String, String> headerMap = createHeaderMap(application);
                Iterator<Map.Entry<String, String>> iterator = headerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    builder.header(entry.getKey(), entry.getValue());
                }
                return chain.proceed(builder.build());
            }
        };
        return interceptor;
    }

    public static HashMap<String, String> createHeaderMap(Context application) {
        HashMap<String, String> fixedHeaderMap = new HashMap<>();

        //设备类型
        fixedHeaderMap.put(Header.DEVICE, "0");
        //设备型号
        fixedHeaderMap.put(Header.DEVICE_MODEL, Build.MODEL == null ? "" : Build.MODEL);
        //获取设备id
        fixedHeaderMap.put(Header.DEVICE_ID, getDeviceId(application));
        //获取版本号
        fixedHeaderMap.put(Header.DEVICE_VERSION, DeviceUtils.getVersionName(application));
        //请求追踪标识（生成uuid，具有唯一性）
        fixedHeaderMap.put(Header.TRACE_ID, UUID.randomUUID().toString());

        //授权令牌字段
        String AuthStr = SpfUtils.getInstance(null).getAuth();
        // When the stored value is empty, no Authorization entry is added, so any Authorization
        // header already on the original request is left as it was.
        if (!TextUtils.isEmpty(AuthStr)) {
            fixedHeaderMap.put(Header.AUTHORIZATION, AuthStr);
        }
        //将签名和tag值添加到头部
        fixedHeaderMap.put(Header.DEVICE_MAC, "tag=" + mTag + ";sign=" + mSign);
        return fixedHeaderMap;
    }

    /**
     * 创建网络状态拦截器，网络不可用将不会发起请求
     */
    private static Interceptor createNetWorkCheckInterceptor(final Context context) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                //判定网络是否可用
                boolean isNetWorkAvi = ToolUtils.isNetworkAvailable(context);
                if (!isNetWorkAvi) {
                    // Thrown before chain.proceed, so no request is sent while the network is
                    // unavailable.
                    throw new RuntimeException("当前网络不可用，请检查您的网络设置");
                }
                return chain.proceed(chain.request());
            }
        };
        return interceptor;
    }


    /**
     * 生成设备客户端UUID
     */
    private static String getDeviceId(Context context) {
        String deviceId = SpfUtils.getInstance(context).getDeviceId();
        // The generated UUID is not stored back, so while nothing is stored each call returns a
        // different Device-ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    /**
     * Header names and the fixed Accept value used when building requests.
     */
    private static class Header {
        public static final String DEVICE = "Device";
        public static final String DEVICE_MODEL = "Device-Model";
        public static final String DEVICE_ID = "Device-ID";
        public static final String IMEI = "imei";
        public static final String MAC = "mac";
        public static final String DEVICE_VERSION = "Device-Version";
        public static final String TRACE_ID = "Trace-Id";
        public static final String AUTHORIZATION = "Authorization";
        public static final String CHANNEL = "Channel";
        public static final String DEVICE_MAC = "Device-Mac";


        public static final String ACCEPT = "accept";
        public static final String ACCEPT_CONTENT = "application/json";
    }


}
