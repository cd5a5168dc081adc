/*
 * Checks a server for a newer app version and, based on the result, shows an update dialog, starts
 * an APK download or sends a follow-up version request by app id. A caller gets the shared
 * instance through getInit, which also records the Context used for every dialog and task. The
 * caller then calls checkVersion, which stores the listener and starts the first request.
 * showUploadDialogByVersion turns version info into one of three outcomes using curVersion, and
 * the cancel and no-update paths reuse the stored listener and mAppId for the next request.
 */
package com.zalbelor.update.commupdate.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalbelor.update.commupdate.bean.AppVersionBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.http.DownloadAPKAsyncTask;
import com.zalbelor.update.commupdate.http.HttpRequestAsyncTask;
import com.zalbelor.update.commupdate.http.HttpRequestVersionAsyncTask;

public class UpdateManager {

    /**
     * Codes returned by ApkInfo.isForceUpdate and matched in showUploadDialogByVersion; any other
     * code falls to the default case and does nothing.
     */
    public final static int CHANGE_UPDATE = 0x01; //建议更新
    public final static int FORCE_UPDATE = 0x02; //强制更新
    public final static int UN_UPDATE = 0x03;//不需要更新

    /**
     * curVersion decides the update outcome and mAppId is the id sent in follow-up requests; both
     * are plain static fields with no setter here, so callers assign them directly.
     */
    public static int curVersion;
    public static String mAppId;
    private static Context mContext;
    public static String htmlBaseUrl = "";

    /**
     * Overwrites the stored Context on every call, even when the instance already exists, so
     * dialogs and tasks use the most recently passed Context.
     */
    public static UpdateManager getInit(Context mContext) {
        UpdateManager.mContext = mContext;
        if (null == init) {
            init = new UpdateManager();
        }

        return init;
    }

    private static UpdateManager init = null;
    /**
     * Assigned only in checkVersion; the cancel and no-update paths reuse it, so it is null until
     * checkVersion has run.
     */
    private HttpRequestCallBackListener mListener;

    /**
     * 根据版本信息执行不同的更新逻辑
     *
     * @param updateInfo 版本信息
     */
    public void showUploadDialogByVersion(AppVersionBean.ApkInfo updateInfo) {
        switch (updateInfo.isForceUpdate(curVersion)) {
            case CHANGE_UPDATE://建议更新
                showChangeUpdateDialog(updateInfo);
                break;
            case FORCE_UPDATE://强制更新
                showForceUpdateDialog(updateInfo);
                break;
            case UN_UPDATE: {
                // 不需要更新，直接按APPID继续请求
                HttpRequestVersionAsyncTask httpRequestVersionAsyncTask = new HttpRequestVersionAsyncTask(mContext, mListener);
                httpRequestVersionAsyncTask.execute(mAppId);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The dialog has no negative button and cannot be cancelled, so the only way out is the update
     * button, which starts the download.
     */
    private void showForceUpdateDialog(final AppVersionBean.ApkInfo apkInfo) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(createApkInfo(apkInfo))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadAPKAsyncTask downloadAPKAsyncTask = new DownloadAPKAsyncTask(mContext);
                        downloadAPKAsyncTask.execute(apkInfo);
                    }
                }).setCancelable(false)
                .show();
    }

    private void showChangeUpdateDialog(final AppVersionBean.ApkInfo apkInfo) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(createApkInfo(apkInfo))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadAPKAsyncTask downloadAPKAsyncTask = new DownloadAPKAsyncTask(mContext);
                        downloadAPKAsyncTask.execute(apkInfo);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining does not end the flow: a version request by mAppId is sent with the
                // stored listener before the dialog closes.
                HttpRequestVersionAsyncTask httpRequestVersionAsyncTask = new HttpRequestVersionAsyncTask(mContext, mListener);
                httpRequestVersionAsyncTask.execute(mAppId);
                dialog.dismiss();
            }
        }).setCancelable(false)
                .show();

    }

    /**
     * 通过APPID 去从服务器获取最新的版本信息
     */
    public void checkVersion(String url, String appID, String device, String channel, HttpRequestCallBackListener listener) {
        this.mListener = listener;
        HttpRequestAsyncTask httpRequestAsyncTask = new HttpRequestAsyncTask(mContext, mListener);
        httpRequestAsyncTask.execute(url, appID, device, channel);
    }

    /**
     * 处理获取的信息
     */
    private String createApkInfo(AppVersionBean.ApkInfo apkInfo) {
        // Each semicolon-separated entry becomes its own line; split drops trailing empty pieces,
        // so "Fix A;Fix B;" yields "Fix A\nFix B\n".
        String[] versionInfos = apkInfo.getVersionInfo().split(";");
        StringBuilder s = new StringBuilder();
        int l = versionInfos.length;
        for (int i = 0; i < l; i++) {
            s.append(versionInfos[i] + "\n");
        }
        return s.toString();
    }
}
