/*
 * Checks the web resource package version for one app id in the background. When the server's
 * version is newer than the one saved in this task's own preferences file, it downloads the zip to
 * the cache directory, unpacks it over the hybrid directory, deletes the zip and records the new
 * version. Whatever happens, the listener runs afterwards on the main thread, so startup can
 * continue in one place.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.telvovan.wdservice.utils.FileStorageHelper;
import com.zalbelor.update.commupdate.bean.AppVersionBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.manager.UpdateManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * 按APPID查询web资源包版本，比本地新时下载并解压到资源目录，之后回调success
 */
public class HttpRequestVersionAsyncTask extends AsyncTask<String, Void, Void> {
    private static final String PREFS_NAME = "com.telvovan.commupdate";
    private static final String KEY_RESOURCE_VERSION = "resource_version_name";

    private Context mContext;
    private HttpRequestCallBackListener mListener;

    public HttpRequestVersionAsyncTask(Context context, HttpRequestCallBackListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(String... appIds) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, 0);
        // Only appIds[0] is used.
        String url = Uri.parse(UpdateManager.htmlBaseUrl + "mmp/resourceVersion").buildUpon()
                .appendQueryParameter("appId", appIds[0]).build().toString();
        try {
            AppVersionBean.ResourceInfo info = new Gson().fromJson(HttpUtils.get(url), AppVersionBean.ResourceInfo.class);
            // The stored version defaults to "0", so the first successful check downloads any
            // version above 0. Server 2.0.41 against stored 2.0.40 compares to 1 and downloads;
            // equal versions compare to 0 and stop.
            if (info == null || compareVersion(info.versionName, settings.getString(KEY_RESOURCE_VERSION, "0")) <= 0) {
                return null;
            }
            File zip = new File(mContext.getCacheDir(), "resource.zip");
            HttpUtils.download(info.downloadUrl, zip);
            // Unpacking replaces files one by one; files not in the package remain.
            FileStorageHelper.unZip(new FileInputStream(zip), FileStorageHelper.getHybirdDir(mContext));
            zip.delete();
            // The version is saved only after unpacking finishes, so a failed download or unzip
            // leaves the old version stored and the next run tries again. commit writes
            // synchronously, which is acceptable on this worker thread.
            settings.edit().putString(KEY_RESOURCE_VERSION, info.versionName).commit();
        } catch (Exception e) {
            // 资源包更新失败时沿用本地资源
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mListener != null) mListener.success();
    }

    /**
     * 比较形如 2.0.41 的版本名
     */
    static int compareVersion(String a, String b) {
        // Parts compare as integers and missing parts count as 0, so 2.0 equals 2.0.0 and 2.10 is
        // greater than 2.9. A non-numeric part throws NumberFormatException, which doInBackground
        // catches and which skips the update.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            // Only -1, 0 or 1 is returned.
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }
}
