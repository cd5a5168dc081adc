/*
 * Rx observer that turns BaseBean responses and stream errors into typed callbacks for a view.
 * onNext dispatches on the status r and on the concrete bean type. Success goes to one of three
 * onSuccess forms, two special codes get their own handling, and every other status goes to
 * onWrong with the server's message. onError logs the throwable and maps it to a code and message
 * for onWrong. The default callbacks hide the loading dialog, onWrong also toasts a non-empty
 * message, and @CallSuper asks overrides to keep this.
 */
package com.telvovan.commlib.base;

import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.telvovan.commlib.http.CommonHandleResponse;
import com.telvovan.commlib.util.LogUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public abstract class BaseObjectObserver<T> implements Observer<BaseBean> {
    private static final String CLASS_NAME = "BaseObjectObserver";
    private IBaseView mBaseView;

    public BaseObjectObserver(IBaseView view) {
        this.mBaseView = view;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(CLASS_NAME, e.toString());
        e.printStackTrace();
        // A ResponseException keeps its own code and message; every other branch reports code 0.
        if (e instanceof CommonHandleResponse.ResponseException) {
            CommonHandleResponse.ResponseException detailException = (CommonHandleResponse.ResponseException) e;
            onWrong(detailException.r, detailException.m);
        } else if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof SocketTimeoutException){
            onWrong(0, "当前网络不可用，请检查您的网络设置");
        } else if (e instanceof NullPointerException) {
            onWrong(0, "服务器异常");
        } else if (e instanceof HttpException) {
            // Example: an HTTP 500 shows the fixed text followed by ':500'.
            onWrong(0, "服务器异常，请稍后重试:" + ((HttpException) e).code());
        } else if (e instanceof RuntimeException) {
            // The message can be null; onWrong then skips the toast but still hides the loading
            // dialog.
            onWrong(0, e.getMessage());
        } else {
            onWrong(0, "服务器异常，请稍后重试:" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onNext(BaseBean baseBean) {
        if (1 == baseBean.r) {
            // Each of the three bean classes extends BaseBean directly, so at most one branch
            // matches and the order of the checks does not matter.
            if (baseBean instanceof BaseObjectBean) {
                BaseObjectBean<T> bean = (BaseObjectBean<T>) baseBean;
                onSuccessHandle(bean);
            } else if (baseBean instanceof BaseListBean) {
                BaseListBean<T> bean = (BaseListBean<T>) baseBean;
                onSuccess(bean.dl, bean.c);
            } else if (baseBean instanceof BaseMixedBean) {
                BaseMixedBean bean = (BaseMixedBean) baseBean;
                onSuccess(bean.dl, bean.c, bean.s);
            }
        } else if (-600002 == baseBean.r){
            if (baseBean instanceof BaseObjectBean) {
                BaseObjectBean<T> bean = (BaseObjectBean<T>) baseBean;
                onSuccessHandle(bean);
            }
        } else if (baseBean.r==-600100){
            if (baseBean instanceof BaseObjectBean) {
                BaseObjectBean<T> bean = (BaseObjectBean<T>) baseBean;
                onFailForD(baseBean.r, bean.d);
            }
        }else {
            onWrong(baseBean.r, baseBean.m);
        }
    }

    @CallSuper
    public void onWrong(int code, String desc) {
        this.mBaseView.hideLoadingDialog();
        // TextUtils.isEmpty treats null and empty text alike, so neither produces an empty toast.
        if (!TextUtils.isEmpty(desc)) this.mBaseView.showToast(desc);
    }

    private void onSuccessHandle(BaseObjectBean<T> bean) {
        // onSuccess runs before onSuccessMsg, so an override of the latter sees any state the
        // former set.
        onSuccess(bean.d);
        onSuccessMsg(bean.m);
    }

    @CallSuper
    public void onSuccess(T t) {
        this.mBaseView.hideLoadingDialog();
    }

    @CallSuper
    public void onSuccessMsg(String msg) {
        //跟onSuccess(bean.d)一块执行
    }

    @CallSuper
    public void onSuccess(List<T> data, int totalNum) {
        this.mBaseView.hideLoadingDialog();
    }

    @CallSuper
    public void onSuccess(List<T> data, int totalNum, Object extra) {
        this.mBaseView.hideLoadingDialog();
    }

    @CallSuper
    public void onFailForD(int code ,T data){
        this.mBaseView.hideLoadingDialog();
    }

}
