/*
 * Base activity that registers each instance with ActivityLifeManager on create and removes it on
 * destroy. It reports resume and pause to the analytics agent and recolors the status bar on every
 * resume. It implements IBaseView, so observers and fragments can show or hide one loading dialog
 * and one toast per activity. It also provides the forced re-login flow: a non-cancelable dialog
 * that finishes all tracked activities, logs out stored preferences and opens the login screen
 * through a deep-link URI. Touches made while a view has focus hide the soft keyboard.
 */
package com.telvovan.commlib.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.telvovan.commlib.R;
import com.telvovan.commlib.loadview.CustomProgressDialog;
import com.telvovan.commlib.util.ActivityLifeManager;
import com.telvovan.commlib.util.preferences.SpfUtils;
import com.telvovan.commlib.util.statusbar.StatusBarUtil;

import java.util.List;

public abstract class BaseActivity extends RxAppCompatActivity implements IBaseView, View.OnClickListener {
    private Toast mToast;
    protected Context mContext;
    /**
     * Created on the first showLoadingDialog call, reused afterwards, and dismissed in onDestroy.
     */
    private CustomProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the activity itself, so AlertDialog and the progress dialog attach to this
        // activity's window.
        mContext = this;
        // Pairs with finishActivity in onDestroy, so the manager's list of live activities stays
        // current.
        ActivityLifeManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so a subclass override of setTitleBarColor is
        // applied again whenever the screen returns to the front.
        setTitleBarColor();
        MobclickAgent.onResume(this);
    }

    public void setTitleBarColor() {
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.bg_41c9fb), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog and toast are dismissed before super.onDestroy, so the dialog's window is not
        // left attached to a destroyed activity.
        hideLoadingDialog();
        hideToast();
        ActivityLifeManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public LifecycleTransformer bindRxRecycleEvent() {
        // Observables composed with this transformer are unsubscribed when the activity reaches
        // DESTROY.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showLoadingDialog() {
        // Each activity has one dialog, so repeated show calls reuse it rather than stacking new
        // ones.
        if (loadingDialog == null) loadingDialog = new CustomProgressDialog(mContext, "加载中...");
        loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void turn2Login() {
        // setCancelable(false) leaves the button as the only way to close the dialog, so the user
        // must go through re-login.
        new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("系统检测到您的账号在另一台设备登录，请勿将账号告诉他人，发现后必将严惩。").setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityLifeManager.getAppManager().finishAllActivity();
                dialog.dismiss();
                turn2LoginActivity();
            }
        }).setCancelable(false).show();
    }

    protected void turn2LoginActivity() {
        // Tracked activities are cleared first; FLAG_ACTIVITY_NEW_TASK then starts the login
        // screen in its own task.
        ActivityLifeManager.getAppManager().finishAllActivity();
        String url = "appName://yewuyuan/login";
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stored login state is cleared before the launch, so the login screen starts signed out.
        SpfUtils.getInstance(mContext).logout();
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        // The activity starts only when at least one activity resolves the URI, which avoids
        // ActivityNotFoundException; if none does, the app is left with every tracked activity
        // finished.
        if (!activities.isEmpty()) {
            startActivity(intent);
        }
    }

    @Override
    public void showToast(String msg) {
        // Cancelling the previous toast first makes rapid calls replace the shown message instead
        // of queueing behind it.
        hideToast();
        mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void hideToast() {
        if (mToast != null) mToast.cancel();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hideSoftInputFromWindow;
        // When a view has focus, the touch only hides the keyboard and clears focus, and the
        // method returns the hide call's result; otherwise the event goes to the default handling.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            hideSoftInputFromWindow = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            getCurrentFocus().clearFocus();
        } else {
            hideSoftInputFromWindow = super.onTouchEvent(event);
        }
        return hideSoftInputFromWindow;
    }
}
