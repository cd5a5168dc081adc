/*
 * Rx observer for responses carrying a BaseMixedBean that holds a list, an extra object and a
 * total count. onNext sends r equal to 1 to the three-argument onSuccess, and sends any other
 * status to onError with the server's message. Stream errors become fixed messages chosen by
 * exception type. onError(String) hides the view's loading dialog and toasts the text, and
 * overrides must call super to keep that behavior.
 */
package com.telvovan.commlib.base;

import android.support.annotation.CallSuper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import rx.Observer;

public abstract class BaseMixedObserver<T, O> implements Observer<BaseBean> {
    private static final String CLASS_NAME = "BaseObjectObserver";
    private IBaseView mBaseView;

    public BaseMixedObserver(IBaseView view) {
        this.mBaseView = view;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            onError("程序出现未知错误");
            return;
        }
        if (e instanceof UnknownHostException) {
            onError("网络异常");
        } else if (e instanceof ConnectException) {
            onError("网络异常");
        } else if (e instanceof SocketTimeoutException) {
            onError("连接服务器超时");
        } else if (e instanceof NullPointerException) {
            onError("后台数据存在空指针异常");
        } else if (e instanceof RuntimeException) {
            onError("程序出现未知错误");
        } else {
            onError("程序出现未知错误");
        }
    }

    @Override
    public void onNext(BaseBean baseBean) {
        if (1 == baseBean.r) {
            // When r equals 1 but the bean is of another type, no callback runs.
            if (baseBean instanceof BaseMixedBean) {
                BaseMixedBean<T, O> bean = (BaseMixedBean<T, O>) baseBean;
                onSuccess(bean.dl, bean.s, bean.c);
            }
        } else {
            onError(baseBean.m);
        }
    }

    @CallSuper
    public void onError(String desc) {
        this.mBaseView.hideLoadingDialog();
        this.mBaseView.showToast(desc);
    }

    @CallSuper
    public void onSuccess(T t) {

    }

    @CallSuper
    public void onSuccess(List<T> data, int totalNum) {

    }

    @CallSuper
    public void onSuccess(List<T> data, O extra, int totalNum) {

    }

}
