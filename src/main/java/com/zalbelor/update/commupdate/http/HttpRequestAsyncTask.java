/*
 * Asks the server for the newest APK in the background and parses the reply with Gson. On the main
 * thread, an empty or failed answer hands control back through the listener. A real answer goes to
 * UpdateManager, which compares versions and shows the dialog.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zalbelor.update.commupdate.bean.AppVersionBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.manager.UpdateManager;

/**
 * 查询最新APK版本：参数依次为 url, appId, device, channel
 */
public class HttpRequestAsyncTask extends AsyncTask<String, Void, AppVersionBean.ApkInfo> {
    private Context mContext;
    private HttpRequestCallBackListener mListener;

    public HttpRequestAsyncTask(Context context, HttpRequestCallBackListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected AppVersionBean.ApkInfo doInBackground(String... params) {
        // Example: params (u, a, d, c) give u?appId=a&device=d&channel=c, with the values
        // URL-encoded and appended after any query u already has.
        String url = Uri.parse(params[0]).buildUpon()
                .appendQueryParameter("appId", params[1])
                .appendQueryParameter("device", params[2])
                .appendQueryParameter("channel", params[3])
                .build().toString();
        try {
            // Network errors, non-200 replies and malformed JSON all become null.
            return new Gson().fromJson(HttpUtils.get(url), AppVersionBean.ApkInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(AppVersionBean.ApkInfo apkInfo) {
        // 服务器不可用或返回无效内容时继续启动流程
        if (apkInfo == null || apkInfo.versionCode == 0) {
            if (mListener != null) mListener.success();
            return;
        }
        // mListener is not called on this path.
        UpdateManager.getInit(mContext).showUploadDialogByVersion(apkInfo);
    }
}
