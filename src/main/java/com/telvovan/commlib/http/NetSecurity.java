/*
 * Java front for a native library, loaded when the class is first initialised. init creates a
 * single instance from the context and the ApplicationUtils debug flag, and the native getters
 * supply values such as the app id and the access-token tag and sign. init must run before
 * getInstace.
 */
package com.telvovan.commlib.http;

import android.content.Context;

import com.telvovan.commlib.util.ApplicationUtils;

public class NetSecurity {
    private static NetSecurity mNetSsecurity;

    static {
        // Throws UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("NetSecurity");
    }

    public native String getAppId();

    public native String getSecret();

    public native String getSslCertificatePsd();

    /**
     * RetrofitUtils calls this before reading getAccessTokenTag and getAccessTokenSign.
     */
    public native void encodeAccessTokenBefore();

    public native String getAccessTokenTag();

    public native String getAccessTokenSign();

    private native void initNetSecurityNdk(Context context, boolean isDebug);

    private NetSecurity(Context context, boolean isDebug) {
        initNetSecurityNdk(context, isDebug);
    }

    /**
     * Not synchronized. Once an instance exists, later calls ignore their context and return it.
     */
    public static NetSecurity init(Context context) {
        if (mNetSsecurity == null) {
            if (context == null) throw new NullPointerException("context不能为空");
            mNetSsecurity = new NetSecurity(context, ApplicationUtils.isDebug());
        }
        return mNetSsecurity;
    }

    public static NetSecurity getInstace() {
        if (mNetSsecurity == null) throw new IllegalArgumentException("please init NetSecurity first");
        return mNetSsecurity;
    }
}
