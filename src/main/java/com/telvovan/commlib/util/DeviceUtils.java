/*
 * Reads the app's own package data and the device id through the platform's PackageManager and
 * TelephonyManager. Version name and code both go through getPackageInfo, which turns a missing
 * package into an unchecked exception. The channel lookup returns null on every failure instead.
 */
package com.telvovan.commlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 版本号，十进制文本
     */
    public static String getVersionCode(Context context) {
        // The int version code becomes decimal text, so 31 returns "31".
        return String.valueOf(getPackageInfo(context).versionCode);
    }

    /**
     * 友盟渠道：manifest里的UMENG_CHANNEL
     */
    public static String getUmengChanel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the manifest has no meta-data block or no UMENG_CHANNEL entry.
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 设备IMEI，调用前需有READ_PHONE_STATE权限
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm == null ? null : tm.getDeviceId();
        // Never returns null: a missing telephony service or a null id both give an empty string.
        return deviceId == null ? "" : deviceId;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the package the context itself runs in. The checked exception is
            // rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
