/*
 * Converts a stream of BaseObjectBean responses into one that fails on rejected responses.
 * Upstream work is subscribed on the io scheduler. Any bean whose r is not 1 becomes a
 * ResponseException carrying its r and m. Errors are logged and passed on unchanged, and results
 * are delivered on the Android main thread. As an Observable.Transformer it is applied with
 * compose() to a request observable.
 */
package com.telvovan.commlib.http;

import android.util.Log;

import com.telvovan.commlib.base.BaseObjectBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * desc ：统一处理网络返回的逻辑（请求错误码处理）
 */
public class CommonHandleResponse<T> implements Observable.Transformer<BaseObjectBean<T>, BaseObjectBean<T>> {
    @Override
    public Observable<BaseObjectBean<T>> call(Observable<BaseObjectBean<T>> baseObjectBeanObservable) {
        // The whole pipeline is built in handleErrorResponse, so each compose() gets the same
        // scheduling and error mapping.
        return handleErrorResponse(baseObjectBeanObservable);
    }


    private Observable<BaseObjectBean<T>> handleErrorResponse(Observable<BaseObjectBean<T>> baseObjectBeanObservable) {
        return baseObjectBeanObservable.subscribeOn(Schedulers.io())
                //错误码处理逻辑
                .map(new Func1<BaseObjectBean, BaseObjectBean<T>>() {
                    @Override
                    public BaseObjectBean call(BaseObjectBean baseObjectBean) {
                        // Only r equal to 1 passes through. For example, a bean with r 0 and m "x"
                        // becomes ResponseException(0, "x"), which map turns into onError, so no
                        // onNext reaches the subscriber.
                        if (baseObjectBean.r != 1) {
                            throw new ResponseException(baseObjectBean.r, baseObjectBean.m);
                        }
                        return baseObjectBean;
                    }
                })
                //记录错误后原样抛出，不重试
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                               @Override
                               public Observable<?> call(Observable<? extends Throwable> observable) {
                                   // This runs once per subscription, when retryWhen sets up its
                                   // notification handler, not once per error, so it logs no
                                   // throwable.
                                   Log.e("222222222", "throw::");
                                   return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                                       @Override
                                       public Observable<?> call(Throwable throwable) {
                                           Log.e("222222222", "throw::" + throwable.toString());
                                           // Returning an error observable makes retryWhen end the
                                           // stream with this same throwable instead of
                                           // resubscribing.
                                           return Observable.error(throwable);
                                       }
                                   });
                               }
                           }
                )
                /**设置在主线程收到数据，之前的在异步线程，后面的在主线程（影响后面接下来的操作） */
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Holds the r and m of a rejected bean. The single-string constructor leaves r at 0, and the
     * no-argument one also leaves m null.
     */
    public static class ResponseException extends RuntimeException {
        public int r;
        public String m;

        public ResponseException() {
        }

        public ResponseException(String detailMessage) {
            super(detailMessage);
            this.m = detailMessage;
        }

        public ResponseException(int r, String detailMessage) {
            super(detailMessage);
            this.r = r;
            this.m = detailMessage;
        }
    }

}
