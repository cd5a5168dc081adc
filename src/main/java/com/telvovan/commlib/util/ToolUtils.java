package com.telvovan.commlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers for finding a process name by pid, checking connectivity, and converting bitmaps
 * to and from compressed or Base64 form.
 */
public class ToolUtils {

    /**
     * 获取进程名，找不到时返回null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the service or its process list is missing, and also when no running
        // process has this pid.
        if (am == null || am.getRunningAppProcesses() == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when there is no active network or it is not yet connected.
        return info != null && info.isConnected();
    }

    /**
     * 图片转为jpeg字节，maxBytes为0时不限大小，否则降低质量直到不超过maxBytes
     */
    public static byte[] bmpToByteArray(Bitmap bmp, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 10 per try, so there are at most ten recompressions.
        // For example, an image of 500 KB at quality 100 with maxBytes 200 KB is retried at 90, 80
        // and so on until it fits.
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // If even quality 0 is larger than maxBytes, the quality-0 bytes are returned anyway.
        while (maxBytes > 0 && out.size() > maxBytes && quality > 0) {
            quality -= 10;
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * base64图片（可带 data:image/...;base64, 前缀）转为Bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Everything up to and including the first comma is dropped, so
        // "data:image/png;base64,AAAA" decodes only "AAAA". Input with no comma is decoded whole.
        String data = base64Data.contains(",") ? base64Data.substring(base64Data.indexOf(',') + 1) : base64Data;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
