package com.telvovan.commlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Keeps the app's debuggable flag, read once at start.
 */
public class ApplicationUtils {
    private static boolean sIsDebug;

    public static void synIsDebug(Context context) {
        sIsDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }
}
