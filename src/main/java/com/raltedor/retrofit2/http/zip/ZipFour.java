/*
 * Runs four Rx requests one after another and reports each result through its own typed action.
 * Builder.of takes the four Observables, and the setters collect an optional start action,
 * per-source result actions, and a LoadingDialog with its title and message. Builder.execute
 * copies these into a new ZipFour and subscribes. Observable.concat subscribes to each source only
 * after the previous one completes, so an error in any source stops the sources after it. The
 * dialog is shown once before the first request and dismissed once when the whole chain completes
 * or fails.
 */
package com.raltedor.retrofit2.http.zip;

import android.text.TextUtils;

import com.raltedor.retrofit2.loading.LoadingDialog;
import com.raltedor.retrofit2.http.HttpSubscriber;
import com.raltedor.retrofit2.logger.Logger;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * | 类描述:  合并四个Http请求]
 * | 类名称:  ZipFour
 */
public class ZipFour<A1, A2, A3, A4> {

    private Observable<A1> source1;
    private Observable<A2> source2;
    private Observable<A3> source3;
    private Observable<A4> source4;
    private Action0 onStart;
    private Action1<A1> onResult1;
    private Action1<A2> onResult2;
    private Action1<A3> onResult3;
    private Action1<A4> onResult4;
    private LoadingDialog loadingView;
    private String dialogTitle;
    private String dialogMessage;
    /**
     * Created in execute rather than taken from the builder. It is used to log errors through
     * HttpSubscriber; its onSuccess does nothing.
     */
    private HttpSubscriber<Object> subscriber;

    private ZipFour(Builder<A1, A2, A3, A4> builder) {
        this.source1 = builder.source1;
        this.source2 = builder.source2;
        this.source3 = builder.source3;
        this.source4 = builder.source4;
        this.onStart = builder.onStart;
        this.onResult1 = builder.onResult1;
        this.onResult2 = builder.onResult2;
        this.onResult3 = builder.onResult3;
        this.onResult4 = builder.onResult4;
        this.loadingView = builder.loadingView;
        this.dialogTitle = builder.dialogTitle;
        this.dialogMessage = builder.dialogMessage;
    }

    /**
     * 参数初始化
     */
    public static final class Builder<A1, A2, A3, A4> {
        private Observable<A1> source1;
        private Observable<A2> source2;
        private Observable<A3> source3;
        private Observable<A4> source4;
        private Action0 onStart;
        private Action1<A1> onResult1;
        private Action1<A2> onResult2;
        private Action1<A3> onResult3;
        private Action1<A4> onResult4;
        private LoadingDialog loadingView;
        private String dialogTitle;
        private String dialogMessage;

        private Builder(Observable<A1> source1, Observable<A2> source2, Observable<A3> source3, Observable<A4> source4) {
            this.source1 = source1;
            this.source2 = source2;
            this.source3 = source3;
            this.source4 = source4;
        }

        /**
         * The sources may have different element types. Null sources are detected only later, in
         * execute.
         */
        public static <A1, A2, A3, A4> Builder<A1, A2, A3, A4> of(Observable<A1> source1, Observable<A2> source2, Observable<A3> source3, Observable<A4> source4) {
            return new Builder<>(source1, source2, source3, source4);
        }

        public Builder<A1, A2, A3, A4> setOnStart(Action0 onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<A1, A2, A3, A4> setOnResult1(Action1<A1> result1) {
            onResult1 = result1;
            return this;
        }

        public Builder<A1, A2, A3, A4> setOnResult2(Action1<A2> result2) {
            onResult2 = result2;
            return this;
        }

        public Builder<A1, A2, A3, A4> setOnResult3(Action1<A3> result3) {
            onResult3 = result3;
            return this;
        }

        public Builder<A1, A2, A3, A4> setOnResult4(Action1<A4> result4) {
            onResult4 = result4;
            return this;
        }

        public Builder<A1, A2, A3, A4> setLoadingView(LoadingDialog loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder<A1, A2, A3, A4> setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public Builder<A1, A2, A3, A4> setDialogMessage(String dialogMessage) {
            this.dialogMessage = dialogMessage;
            return this;
        }

        private ZipFour<A1, A2, A3, A4> build() {
            return new ZipFour<>(this);
        }

        /**
         * Each call builds a fresh ZipFour and subscribes again, so all four requests run again.
         */
        public Subscription execute() {
            return build().execute();
        }
    }

    /**
     * 发起请求到服务器，开始处理回调
     */
    private Subscription execute() {
        // A single null source aborts the whole batch: the error is logged and null is returned
        // instead of a Subscription.
        if (source1 == null || source2 == null || source3 == null || source4 == null) {
            Logger.error("初始化observable错误", "observable == null");
            return null;
        }
        // Only the message gets a default; a null title is passed to the dialog unchanged.
        if (TextUtils.isEmpty(dialogMessage))
            dialogMessage = "加载中，请稍候……";
        // Its onSuccess is empty, so the concatenated items stop here. Per-source results reach
        // the caller only through onResult1 to onResult4.
        subscriber = new HttpSubscriber<Object>() {
            @Override
            public void onSuccess(Object t) {

            }
        };
        final Observer<Object> observer = new Observer<Object>() {
            @Override
            public void onCompleted() {
                // Fires once, after the fourth source completes, because concat completes only
                // when its last source does.
                if (loadingView != null) {
                    loadingView.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (loadingView != null) {
                    loadingView.dismissLoadingDialog();
                }
                // HttpSubscriber.onError classifies the throwable through ExceptionHandle and logs
                // it. No caller-supplied error handler is involved.
                subscriber.onError(throwable);
            }

            @Override
            public void onNext(Object t) {
                // Receives items of all four source types, so the parameter is typed Object.
                subscriber.onSuccess(t);
            }
        };

        // 多个Http请求放在子线程，要不会阻塞主线程
        Observable<A1> source1 = this.source1.subscribeOn(Schedulers.io())//指定Observable的执行线程
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())//指定Observer回调的线程
                .doOnNext(new Action1<A1>() { //当发布者事件发布时，准备数据给订阅者
                    @Override
                    public void call(A1 t) {
                        // Runs on the main thread, because the observeOn(mainThread) above moves
                        // emissions there before they enter concat.
                        if (onResult1 != null)
                            onResult1.call(t);
                    }
                });
        // Like source1 above, this local shadows the field of the same name, so concat receives
        // the wrapped Observable with its onResult hook rather than the raw source.
        Observable<A2> source2 = this.source2.subscribeOn(Schedulers.io())//指定Observable的执行线程
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())//指定Observer回调的线程
                .doOnNext(new Action1<A2>() { //当发布者事件发布时，准备数据给订阅者
                    @Override
                    public void call(A2 t) {
                        if (onResult2 != null)
                            onResult2.call(t);
                    }
                });
        Observable<A3> source3 = this.source3.subscribeOn(Schedulers.io())//指定Observable的执行线程
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())//指定Observer回调的线程
                .doOnNext(new Action1<A3>() { //当发布者事件发布时，准备数据给订阅者
                    @Override
                    public void call(A3 t) {
                        if (onResult3 != null)
                            onResult3.call(t);
                    }
                });
        Observable<A4> source4 = this.source4.subscribeOn(Schedulers.io())//指定Observable的执行线程
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())//指定Observer回调的线程
                .doOnNext(new Action1<A4>() { //当发布者事件发布时，准备数据给订阅者
                    @Override
                    public void call(A4 t) {
                        // When an onResult action is unset, the item simply passes through to
                        // concat.
                        if (onResult4 != null)
                            onResult4.call(t);
                    }
                });
        // 合并多个Http请求，并最终返回给订阅者
        // The caller uses this handle to unsubscribe from all four requests together.
        return Observable.concat(source1, source2, source3, source4)
                .subscribeOn(Schedulers.io())//指定Observable的执行线程
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {//指定Observable的观察者，在发布者发布通知前进行回调
                    @Override
                    public void call() {
                        // Runs on the main thread because of the subscribeOn(mainThread) further
                        // down the chain. It runs before concat subscribes to the first source, so
                        // the dialog appears before any request starts.
                        if (loadingView != null) {
                            loadingView.showLoadingDialog();
                        }
                        if (loadingView != null) {
                            loadingView.setLoadingTitle(dialogTitle);  //设置Dialog标题
                        }
                        if (loadingView != null) {
                            loadingView.setLoadingContent(dialogMessage);  //设置Dialog内容
                        }
                        // onStart runs after the dialog has been shown and filled in, and only
                        // once for the whole batch.
                        if (onStart != null) {
                            onStart.call();
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())//在主线程执行订阅前的回调
                .subscribe(observer);  //【订阅者>监听器】关联
    }
}
