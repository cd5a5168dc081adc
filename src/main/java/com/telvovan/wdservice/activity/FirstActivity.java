/*
 * Splash screen that decides where the app starts. After a one-second delay it asks for storage
 * permission; if the user denies it, a dialog closes the activity, and if the user grants it, the
 * local hybrid resource folder is checked. If that folder is empty or the app version has changed,
 * the bundled zip is extracted and the flow waits for an UnZipSuccessEvent; otherwise it goes
 * straight to the server version check. When the update manager calls success(), nextStep opens
 * either the guide or the web entry page and finishes this activity.
 */
package com.telvovan.wdservice.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.telvovan.commlib.base.BaseActivity;
import com.telvovan.commlib.util.DeviceUtils;
import com.telvovan.commlib.util.preferences.SpfUtils;
import com.telvovan.wdservice.BuildConfig;
import com.telvovan.wdservice.R;
import com.telvovan.wdservice.model.UnZipSuccessEvent;
import com.telvovan.wdservice.utils.FileStorageHelper;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.manager.UpdateManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.bean.RouteBean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FirstActivity extends BaseActivity implements HttpRequestCallBackListener {
    /**
     * cordova 入口页面
     */
    public static String ENTRANCE = "/index.html";

    /**
     * Name of the preferences file that judgeApk2Update writes the local resource version into.
     */
    private String PREFS_NAME = "com.telvovan.commupdate";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, which is why it
        // comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Registration lets onEventMainThread receive UnZipSuccessEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .compose(bindRxRecycleEvent())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        checkPermission();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void nextStep() {
        // The guide is shown when this call reports first use; otherwise the web entry page opens
        // directly.
        if (SpfUtils.getInstance(this).isFirstUseAndSetFalse()) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
        } else {
            String url = "file:///" + FileStorageHelper.getHtmlFileName(this) + ENTRANCE;
            RouteBean routeBean = new RouteBean();
            routeBean.setHideNavBar(true);
            gotoWebIndexActivity(this, url, false, routeBean);
        }
        // Finishing in both branches keeps the splash screen out of the back stack.
        finish();
    }

    /**
     * Shared with GuideActivity; canLogin is sent under the "rightbtn" key and the route under
     * "json_routebean".
     */
    public static void gotoWebIndexActivity(Activity activity, String url, boolean canLogin, RouteBean routeBean) {
        Intent intent = new Intent(activity, WebIndexActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("rightbtn", canLogin);
        intent.putExtra("json_routebean", routeBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    private void checkPermission() {
        RxPermissions.getInstance(mContext).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // Only a grant continues to resource setup; a denial leads to the dialog,
                        // whose button closes this activity.
                        if (granted) {
                            initCordovaFramework();
                        } else {
                            showDialog();
                        }
                    }
                });
    }

    private void showDialog() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("检测到您未打开存储权限，会导致一部分功能无法正常使用，请到设置中打开存储权限")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * step0
     * 每次启动程序就检查cordova framework有没有内容，
     * 有就检查版本，没有就释放本地的assets压缩包
     */
    private void initCordovaFramework() {
        String frameworkPath = FileStorageHelper.getFramework(mContext);
        File framework = new File(frameworkPath);                                 //sdcard里面的cordova framework文件夹
        File[] subFiles=framework.listFiles();
        int codeForUpdateInt = SpfUtils.getInstance(this).getAppVersionForUpdate();
        // Integer.parseInt throws NumberFormatException if the version code string is not a plain
        // number.
        int codeInt = Integer.parseInt(DeviceUtils.getVersionCode(this));
        // For example, a stored 409 against a current 410 forces the bundled zip to be extracted
        // again, even when files already exist.
        if (codeForUpdateInt != codeInt) {
            subFiles = null; //应用版本变化时重新释放资源包
        }
        // listFiles gives null for a missing folder and an empty array for an empty one; both lead
        // to extraction.
        if (subFiles != null && subFiles.length > 0) {
            judgeApk2Update();
        } else {
            String destPath = FileStorageHelper.getHybirdDir(mContext);
            // This branch does not call judgeApk2Update itself; the flow resumes in
            // onEventMainThread when an UnZipSuccessEvent arrives.
            FileStorageHelper.unZip2Sdcard(mContext, "hybrid.zip", destPath);
        }
        // The current version is stored right after either branch, so a later launch with the same
        // version and a non-empty folder skips extraction.
        SpfUtils.getInstance(this).setAppVersionForUpdate(Integer.parseInt(DeviceUtils.getVersionCode(this)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnZipSuccessEvent event) {
        judgeApk2Update();
    }


    /**
     * step1
     * 请求网络,从服务器获取版本信息,比较
     */
    private void judgeApk2Update() {
        SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // The resource version is written under resource_version_name in the preferences file
        // named by PREFS_NAME, before the update check runs.
        editor.putString("resource_version_name", "2.0.41"); //给更新框架添加本地资源包的版本号
        editor.commit();

        //检查apk和资源是否更新
        UpdateManager updateManager = UpdateManager.getInit(mContext);
        String checkForUpdate = BuildConfig.HTML_BASE_URL + "mmp/checkVersion";
        String mAppId = BuildConfig.APP_ID;
        String platform = "2";
        DeviceUtils.getUmengChanel(getApplicationContext());
        // These static fields on UpdateManager are set before checkVersion is called.
        UpdateManager.htmlBaseUrl = BuildConfig.HTML_BASE_URL;
        UpdateManager.curVersion = BuildConfig.VERSION_CODE;
        UpdateManager.mAppId = BuildConfig.APP_ID;
        // Because this activity is passed as the listener, success() is the path to nextStep.
        updateManager.checkVersion(checkForUpdate, mAppId, platform, "guanfang", this);
    }

    @Override
    public void success() {
        nextStep();
    }
}
