/*
 * Contract the observers use to reach the screen: Rx lifecycle binding, loading dialog, toast and
 * re-login. BaseActivity and BaseFragment implement it.
 */
package com.telvovan.commlib.base;

import android.app.Activity;

import com.trello.rxlifecycle.LifecycleTransformer;

public interface IBaseView {

    LifecycleTransformer bindRxRecycleEvent();

    /**
     * 类型强转后的当前界面
     *
     * @return 当前界面
     */
    Activity getContext();

    void showLoadingDialog();

    void hideLoadingDialog();

    void turn2Login();

    void showToast(String msg);

    void hideToast();

}
