/*
 * Takes an ApkInfo and downloads its file in the background under a name built from its version
 * code. On the main thread it then either shows a failure toast or opens the package installer on
 * the file.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalbelor.update.commupdate.bean.AppVersionBean;

import java.io.File;

/**
 * 下载APK到应用存储并打开安装界面
 */
public class DownloadAPKAsyncTask extends AsyncTask<AppVersionBean.ApkInfo, Void, File> {
    private Context mContext;

    public DownloadAPKAsyncTask(Context context) {
        mContext = context;
    }

    @Override
    protected File doInBackground(AppVersionBean.ApkInfo... apkInfos) {
        // Only the first argument is used. versionCode 31 gives update_31.apk, so downloading the
        // same version again overwrites the file.
        File apk = new File(mContext.getExternalFilesDir(null), "update_" + apkInfos[0].versionCode + ".apk");
        try {
            HttpUtils.download(apkInfos[0].downloadUrl, apk);
            return apk;
        } catch (Exception e) {
            // Every error, including a non-200 reply, becomes null and so leads to the toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk == null) {
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK allows mContext to be a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
