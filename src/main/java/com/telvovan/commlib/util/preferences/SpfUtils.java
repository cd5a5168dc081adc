/*
 * Wraps one private SharedPreferences file as a lazily created singleton. It has typed accessors
 * for the first-use flag, the update version, the device id and the login value, plus a generic
 * string save, read and remove. Every write uses apply(), which returns at once and reaches disk
 * in the background.
 */
package com.telvovan.commlib.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地存储，一个SharedPreferences文件；首次getInstance需要context，之后可传null
 */
public class SpfUtils {
    private static final String SPF_NAME = "wdservice_spf";
    private static final String KEY_FIRST_USE = "first_use";
    private static final String KEY_APP_VERSION_FOR_UPDATE = "app_version_for_update";
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * 页面通过沙盒存储保存的登录值
     */
    private static final String KEY_AUTH = "Authorization";

    private static SpfUtils sInstance;
    private final SharedPreferences mSpf;

    private SpfUtils(Context context) {
        // Holding the application context keeps the singleton from pinning whichever activity made
        // the first call.
        mSpf = context.getApplicationContext().getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpfUtils getInstance(Context context) {
        // Only the very first call uses context, and passing null on that call fails in the
        // constructor.
        if (sInstance == null) sInstance = new SpfUtils(context);
        return sInstance;
    }

    /**
     * 是否第一次使用，读取后置为false
     */
    public boolean isFirstUseAndSetFalse() {
        // An absent key counts as first use, so a fresh install gets true once and false on every
        // later call.
        boolean firstUse = mSpf.getBoolean(KEY_FIRST_USE, true);
        if (firstUse) mSpf.edit().putBoolean(KEY_FIRST_USE, false).apply();
        return firstUse;
    }

    public int getAppVersionForUpdate() {
        // Returns 0 when no version has been stored yet.
        return mSpf.getInt(KEY_APP_VERSION_FOR_UPDATE, 0);
    }

    public void setAppVersionForUpdate(int versionCode) {
        mSpf.edit().putInt(KEY_APP_VERSION_FOR_UPDATE, versionCode).apply();
    }

    public String getDeviceId() {
        // Returns an empty string, not null, when no id has been saved.
        return mSpf.getString(KEY_DEVICE_ID, "");
    }

    public void setDeviceId(String deviceId) {
        mSpf.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public String getAuth() {
        return mSpf.getString(KEY_AUTH, "");
    }

    public void logout() {
        // Removes only the login value; the device id, first-use flag and update version stay.
        clearData(KEY_AUTH);
    }

    /**
     * Any key is accepted, including the fixed ones. For example, saveData("Authorization", v)
     * sets what getAuth returns.
     */
    public void saveData(String key, String value) {
        mSpf.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mSpf.getString(key, defValue);
    }

    public void clearData(String key) {
        mSpf.edit().remove(key).apply();
    }
}
