/*
 * Computes the web resource paths under the app's external files directory and unpacks zip
 * archives into them. unZip2Sdcard runs unZip on a new thread with a bundled asset as source and
 * announces success through EventBus. HttpRequestVersionAsyncTask calls unZip directly with
 * downloaded packages.
 */
package com.telvovan.wdservice.utils;

import android.content.Context;

import com.telvovan.commlib.util.LogUtil;
import com.telvovan.wdservice.model.UnZipSuccessEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * web资源目录：hybrid/framework 放cordova框架，hybrid/html 放页面（入口 index.html）
 */
public class FileStorageHelper {

    public static String getHybirdDir(Context context) {
        // Example: with external files directory /x, the three getters return /x/hybrid,
        // /x/hybrid/framework and /x/hybrid/html.
        return new File(context.getExternalFilesDir(null), "hybrid").getAbsolutePath();
    }

    public static String getFramework(Context context) {
        return getHybirdDir(context) + File.separator + "framework";
    }

    public static String getHtmlFileName(Context context) {
        return getHybirdDir(context) + File.separator + "html";
    }

    /**
     * 在子线程把assets里的压缩包解压到destPath，完成后发送UnZipSuccessEvent
     */
    public static void unZip2Sdcard(final Context context, final String assetName, final String destPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    unZip(context.getAssets().open(assetName), destPath);
                    // Posted only after the whole archive is written, and from the worker thread,
                    // so subscribers that touch views need a main-thread delivery mode.
                    EventBus.getDefault().post(new UnZipSuccessEvent());
                } catch (IOException e) {
                    // A failure is only logged and no event is posted, so subscribers hear
                    // nothing.
                    LogUtil.e("FileStorageHelper", "unzip " + assetName + " failed: " + e);
                }
            }
        }).start();
    }

    public static void unZip(InputStream in, String destPath) throws IOException {
        File dest = new File(destPath);
        // Closing the zip stream here also closes the source stream, even when an entry fails.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dest, entry.getName());
                // Entries whose resolved path leaves destPath, such as "../x", are skipped instead
                // of written.
                if (!file.getCanonicalPath().startsWith(dest.getCanonicalPath())) continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file because an archive need not list its
                // directory entries before their files.
                file.getParentFile().mkdirs();
                // An existing file at the same path is overwritten; files not in the archive stay
                // in place.
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each file gets only its own bytes.
                    for (int n; (n = zip.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
            }
        }
    }
}
