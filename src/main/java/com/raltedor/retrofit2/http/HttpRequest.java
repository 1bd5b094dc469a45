/*
 * Runs one Rx request built through a fluent builder. Builder.of takes the Observable, and the
 * setters collect optional start and result actions, a LoadingDialog with its title and message,
 * and a required HttpSubscriber. Builder.execute copies these into a new HttpRequest and
 * subscribes. The request runs on an io thread, while the dialog and all callbacks run on the
 * Android main thread. For each item, onResult runs first and then the callback's onNext. On
 * completion or error the dialog is dismissed, and errors are passed to the callback's onError.
 */
package com.raltedor.retrofit2.http;

import android.text.TextUtils;

import com.raltedor.retrofit2.loading.LoadingDialog;
import com.raltedor.retrofit2.logger.Logger;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * | 类描述:  Http请求链式回调处理.
 * | 类名称:  HttpRequest
 */
public class HttpRequest<T> {

    private Observable<T> observable;
    private Action0 onStart;
    private Action1<T> onResult;
    private LoadingDialog loadingView;
    private String dialogTitle;
    private String dialogMessage;
    /**
     * Required: execute refuses to run without it.
     */
    private HttpSubscriber<T> callback;

    private HttpRequest(Builder<T> builder) {
        this.observable = builder.observable;
        this.onStart = builder.onStart;
        this.onResult = builder.onResult;
        this.loadingView = builder.loadingView;
        this.dialogTitle = builder.dialogTitle;
        this.dialogMessage = builder.dialogMessage;
        this.callback = builder.callback;
    }

    /**
     * 参数初始化
     */
    public static final class Builder<T> {
        private Observable<T> observable;
        private Action0 onStart;
        private Action1<T> onResult;
        private LoadingDialog loadingView;
        private String dialogTitle;
        private String dialogMessage;
        private HttpSubscriber<T> callback;

        private Builder(Observable<T> observable) {
            this.observable = observable;
        }

        /**
         * Entry point. The Builder constructor is private, so every chain starts here.
         */
        public static <T> Builder<T> of(Observable<T> observable) {
            return new Builder<>(observable);
        }

        public Builder<T> setOnStart(Action0 onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<T> setOnResult(Action1<T> result) {
            onResult = result;
            return this;
        }

        public Builder<T> setLoadingView(LoadingDialog loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder<T> setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public Builder<T> setDialogMessage(String dialogMessage) {
            this.dialogMessage = dialogMessage;
            return this;
        }

        public Builder<T> setCallback(HttpSubscriber<T> callback) {
            this.callback = callback;
            return this;
        }

        private HttpRequest<T> build() {
            return new HttpRequest<>(this);
        }

        /**
         * Building and subscribing happen in one step, so each call creates a fresh HttpRequest
         * and a new subscription to the same Observable.
         */
        public Subscription execute() {
            return build().execute();
        }
    }

    /**
     * 发起请求到服务器，开始处理回调
     */
    private Subscription execute() {
        // Both input checks log and return null rather than throwing, so callers of execute must
        // handle a null Subscription.
        if (observable == null) {
            Logger.error("初始化observable错误", "observable == null");
            return null;
        }
        if (callback == null) {
            Logger.error("初始化callback错误", "请实现：callback(new HttpCallback())方法");
            return null;
        }
        // Only the message gets a default; a null title is passed to the dialog unchanged.
        if (TextUtils.isEmpty(dialogMessage))
            dialogMessage = "加载中，请稍候……";
        Observer<T> subscriber = new Observer<T>() {
            @Override
            public void onCompleted() {
                // Completion only dismisses the dialog; the callback's onCompleted is not invoked
                // here.
                if (loadingView != null) {
                    loadingView.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (loadingView != null) {
                    loadingView.dismissLoadingDialog();
                }
                // HttpSubscriber.onError turns any other throwable into a ResponeThrowable through
                // ExceptionHandle and logs its message.
                callback.onError(throwable);
            }

            @Override
            public void onNext(T t) {
                callback.onNext(t);
            }
        };
        // The first subscribeOn fixes the io thread for the request itself. The later
        // subscribeOn(mainThread) makes the doOnSubscribe block run on the main thread, where the
        // dialog can be shown before the request starts.
        return observable.subscribeOn(Schedulers.io())//指定Observable的执行线程
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {//指定Observable的观察者，在发布者发布通知前进行回调
                    @Override
                    public void call() {
                        if (loadingView != null) {
                            loadingView.showLoadingDialog();
                        }
                        if (loadingView != null) {
                            loadingView.setLoadingTitle(dialogTitle);  //设置Dialog标题
                        }
                        if (loadingView != null) {
                            loadingView.setLoadingContent(dialogMessage);  //设置Dialog内容
                        }
                        if (onStart != null) {
                            onStart.call();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())//在主线程执行订阅前的回调
                .doOnNext(new Action1<T>() { //当发布者事件发布时，准备数据给订阅者
                    @Override
                    public void call(T t) {
                        // doOnNext sits upstream of the observer, so onResult sees each item
                        // before callback.onNext does.
                        if (onResult != null) {
                            onResult.call(t);
                        }
                    }
                })
                .subscribe(subscriber);  //【订阅者>监听器】关联
    }
}
