/*
 * Runs three Observables at the same time and shows a loading view until all of them are done.
 * Builder.execute() copies the settings into a new ZipRequest3 and calls its execute(), which logs
 * and returns null if any source is null. Each source is wrapped so its items reach its own typed
 * action on the main thread. The wrapped streams are merged into one subscription whose items go
 * to a no-op callback. Errors go to that callback's onError, and the loading view is dismissed on
 * completion or error.
 */
package com.raltedor.retrofit2.zip;

import android.text.TextUtils;

import com.raltedor.retrofit2.loading.LoadingDialog;
import com.raltedor.retrofit2.logger.Logger;
import com.raltedor.retrofit2.http.HttpSubscriber;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observer;
import rx.Subscription;

/**
 * 三个动作(请求)同时进行，都完成后结束;
 * 三个请求参数类型相同或者不同都可以,只需区分接收不同类型参数;
 *
 * 请求结果回调：
 * 每个请求的结果都交给emptyCallback中的onSuccess()方法, 发生错误时执行emptyCallback中的onError()方法;
 */
public class ZipRequest3<A1, A2, A3> {

    /**
     * All three are required; a null in any of them means execute() logs and returns null without
     * subscribing.
     */
    private Observable<A1> source1;
    private Observable<A2> source2;
    private Observable<A3> source3;

    private Action0 onStart;
    /**
     * Called on the main thread for each item of source1, interleaved with the other sources'
     * items in the order they arrive.
     */
    private Action1<A1> onFirst;
    private Action1<A2> onSecond;
    /**
     * Called for each item of source3, after the loading view was set up in doOnSubscribe.
     */
    private Action1<A3> onThird;

    /**
     * Typed as LoadingDialog, the interface BaseActivity and BaseFragment implement.
     */
    private LoadingDialog loadingView;

    private String title;
    private String loadingMessage;

    /**
     * Created in execute(); its onSuccess ignores data, so the typed actions are the only way to
     * see results.
     */
    private HttpSubscriber<Object> emptyCallback;

    public static final class Builder<A1, A2, A3> {

        private Observable<A1> source1;
        private Observable<A2> source2;
        private Observable<A3> source3;

        private Action0 onStart;
        private Action1<A1> onFirst;
        private Action1<A2> onSecond;
        private Action1<A3> onThird;

        private LoadingDialog loadingView;

        private String title;
        private String loadingMessage;

        //必传参数
        private Builder(Observable<A1> source1, Observable<A2> source2, Observable<A3> source3) {
            this.source1 = source1;
            this.source2 = source2;
            this.source3 = source3;
        }

        public static <A1, A2, A3> Builder<A1, A2, A3> of(Observable<A1> source1, Observable<A2> source2, Observable<A3> source3) {
            return new Builder<>(source1, source2, source3);
        }

        public Builder<A1, A2, A3> setOnStart(Action0 onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<A1, A2, A3> setOnFirst(Action1<A1> onFirst) {
            this.onFirst = onFirst;
            return this;
        }

        public Builder<A1, A2, A3> setOnSecond(Action1<A2> onSecond) {
            this.onSecond = onSecond;
            return this;
        }

        public Builder<A1, A2, A3> setOnThird(Action1<A3> onThird) {
            this.onThird = onThird;
            return this;
        }

        public Builder<A1, A2, A3> setLoadingView(LoadingDialog loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder<A1, A2, A3> setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder<A1, A2, A3> setLoadingMessage(String loadingMessage) {
            this.loadingMessage = loadingMessage;
            return this;
        }

        //构建请求
        private ZipRequest3<A1, A2, A3> buildRequest() {
            return new ZipRequest3<>(this);
        }

        //执行请求
        public Subscription execute() {
            // Each call builds a fresh request and subscribes to all three sources again, so two
            // calls run every source twice.
            return buildRequest().execute();
        }
    }

    /**
     * Copies the builder's references; builder changes made after execute() do not reach this
     * request.
     */
    private ZipRequest3(ZipRequest3.Builder<A1, A2, A3> builder) {
        source1 = builder.source1;
        source2 = builder.source2;
        source3 = builder.source3;

        onStart = builder.onStart;
        onFirst = builder.onFirst;
        onSecond = builder.onSecond;
        onThird = builder.onThird;

        loadingView = builder.loadingView;

        title = builder.title;
        loadingMessage = builder.loadingMessage;
    }

    private Subscription execute() {
        Subscription subscription=null;

        //默认显示加载中
        if (source1 != null && source2 != null && source3 != null) {
            // A null or empty message is replaced by the default text before the loading view
            // receives it.
            if (TextUtils.isEmpty(this.loadingMessage)) this.loadingMessage = "加载中，请稍候……";

            //空回调
            emptyCallback = new HttpSubscriber<Object>() {
                @Override
                public void onSuccess(Object data) {
                }
            };

            // Receives the merged stream. merge completes only after all three sources complete,
            // so onCompleted fires once at the very end. The first error from any source ends the
            // merge and unsubscribes the rest, so onError fires at most once and later items are
            // dropped.
            Observer<Object> observer = new Observer<Object>() {
                @Override
                public void onCompleted() {
                    if (loadingView != null) {
                        // Completion dismisses only a dialog that is still showing.
                        loadingView.dismissLoadingDialog();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (loadingView != null) {
                        loadingView.dismissLoadingDialog();
                    }
                    // Runs after the dialog has been dismissed, so any handling in the callback
                    // sees the loading state already ended.
                    emptyCallback.onError(e);
                }

                @Override
                public void onNext(Object data) {
                    emptyCallback.onSuccess(data);
                }
            };

            // subscribeOn(io), nearest the source, runs source1 on an io thread;
            // observeOn(mainThread) delivers its items to onFirst on the main thread.
            Observable<A1> s1 = source1
                    .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<A1>() {
                                @Override
                                public void call(A1 t) {
                                    if (onFirst != null) onFirst.call(t);
                                }
                            });

            // Same wrapping as s1, routing source2's items to onSecond on the main thread.
            final Observable<A2> s2 = source2
                    .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<A2>() {
                                @Override
                                public void call(A2 t) {
                                    if (onSecond != null) onSecond.call(t);
                                }
                            });

            // Same wrapping again for source3 and onThird.
            Observable<A3> s3 = source3
                    .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<A3>() {
                                @Override
                                public void call(A3 t) {
                                    if (onThird != null) onThird.call(t);
                                }
                            });

            //合并各请求
            subscription=Observable
                    .merge(s1,s2,s3)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                // Runs on the main thread because of the later
                                // subscribeOn(mainThread), before any source is subscribed. For
                                // example, if source1 emits x, source3 emits y and source2 emits z
                                // in that order, the calls are onStart, onFirst(x), onThird(y),
                                // onSecond(z), then one onCompleted.
                                @Override
                                public void call() {
                                    //开始前
                                    if (loadingView != null) loadingView.showLoadingDialog();
                                    if (loadingView != null) loadingView.setLoadingTitle(title);
                                    if (loadingView != null) loadingView.setLoadingContent(loadingMessage);

                                    //可自己实现业务逻辑更新onStart方法
                                    if (onStart != null) onStart.call();
                                }
                            })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(observer);
        } else {
            Logger.error( "初始化observable错误","observable == null");
        }

        // Null when any source was missing; callers must check it before calling unsubscribe().
        return subscription;
    }

}
