/*
 * Base fragment built on RxDialogFragment that adds lazy-load hooks and forwards loading-dialog
 * and toast requests to the host when the host is a BaseActivity. The first visible hint and
 * onActivityCreated both call initPrepare. Whichever arrives first only marks the fragment
 * prepared, and the second fires onFirstUserVisible. Later visible hints and every onResume call
 * onVisible, which runs lazyLoad. The class repeats BaseActivity's re-login dialog and deep-link
 * launch, and binds Rx subscriptions to DESTROY_VIEW.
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
import android.view.View;
import android.widget.Toast;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxDialogFragment;
import com.umeng.analytics.MobclickAgent;
import com.telvovan.commlib.loadview.CustomProgressDialog;
import com.telvovan.commlib.util.ActivityLifeManager;
import com.telvovan.commlib.util.preferences.SpfUtils;

import java.util.List;

public abstract class BaseFragment extends RxDialogFragment implements IBaseView, View.OnClickListener {
    protected Context mContext;
    private Toast mToast;
    private CustomProgressDialog mProgressDialog;
    private Activity mActivity;

    private boolean isFirstResume = true;
    /**
     * Separates the first visible hint, which goes to initPrepare, from later ones, which go to
     * onVisible.
     */
    private boolean isFirstVisibleHint = true;
    /**
     * Set by onFirstUserVisible; it stops initPrepare from firing that hook again, for example
     * when onActivityCreated runs once more for a new view.
     */
    private boolean isFirstVisibled = false;
    /**
     * The first invisible hint calls onFirstUserInvisible, and later ones call onInvisible.
     */
    private boolean isFirstInvisible = true;
    /**
     * Becomes true on the first initPrepare call; only a later call can fire onFirstUserVisible.
     */
    private boolean isPrepared = false;
    /**
     * Mirrors the latest setUserVisibleHint value for subclasses.
     */
    protected boolean isVisible;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            // 第一次可见是指第一次在可见的前提下会调用setUserVisibleHint方法
            if (isFirstVisibleHint) {
                isFirstVisibleHint = false;
                initPrepare();
            } else {
                onVisible();
            }
        } else {
            isVisible = false;
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onInvisible();
            }
        }
    }

    /**
     * 通过 isPrepared 与 isFirstVisibled 决定是否调用 onFirstUserVisible()
     */
    private synchronized void initPrepare() {
        // Worked case: onActivityCreated runs first and sets isPrepared. The first visible hint
        // then finds it set while isFirstVisibled is still false, so onFirstUserVisible fires. A
        // fragment that never receives a visible hint stays prepared and never fires it.
        if (isPrepared) {
            if (!isFirstVisibled) {
                onFirstUserVisible();
            }
        } else {
            isPrepared = true;
        }
    }

    /**
     * Overrides must call super; otherwise isFirstVisibled stays false and a later initPrepare
     * call fires this hook again.
     */
    protected void onFirstUserVisible() {
        isFirstVisibled = true;
    }

    protected void onFirstUserInvisible() {

    }

    /**
     * Runs on every later visible hint and on every onResume, so lazyLoad can run many times and
     * must tolerate repeated calls; nothing here checks isVisible.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {

    }


    /**
     * 数据懒加载
     */
    protected abstract void lazyLoad();


    @Override
    public LifecycleTransformer bindRxRecycleEvent() {
        // Subscriptions end at DESTROY_VIEW, so results stop arriving once the fragment's views
        // are gone.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public Activity getContext() {
        // Narrows Fragment.getContext to Activity; it returns null until onCreate sets mContext.
        return (Activity) mContext;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also called on each resume, whether or not the fragment is the visible page.
        onVisible();
        //友盟
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is captured once here, and the dialog and toast delegations use it afterwards.
        mContext = getActivity();
        mActivity = getActivity();
    }

    @Override
    public void showLoadingDialog() {
        // If the host is not a BaseActivity, this call does nothing; hideLoadingDialog, showToast
        // and hideToast follow the same rule.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoadingDialog();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideLoadingDialog();
        }
    }

    @Override
    public void turn2Login() {
        new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("系统检测到您的账号在另一台设备登录，请勿将账号告诉他人，发现后必将严惩。").setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here logout runs in the click handler before activities are finished, whereas
                // BaseActivity does it inside turn2LoginActivity.
                SpfUtils.getInstance(mContext).logout();
                ActivityLifeManager.getAppManager().finishAllActivity();
                turn2LoginActivity();
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    @Override
    public void showToast(String msg) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showToast(msg);
        }
    }

    @Override
    public void hideToast() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideToast();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void turn2LoginActivity() {
        String url = "appName://yewuyuan/login";
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> activities = mContext.getPackageManager().queryIntentActivities(intent, 0);
        // Launches only when some activity handles the URI, so a missing handler ends without an
        // exception.
        if (!activities.isEmpty()) {
            startActivity(intent);
        }
    }
}
