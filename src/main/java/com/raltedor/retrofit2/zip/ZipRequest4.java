/*
 * Runs four Observables at the same time and shows a loading view until all of them are done.
 * Builder.execute() copies the settings into a new ZipRequest4 and calls its execute(), which logs
 * and returns null if any source is null. Each source is wrapped so its items reach its own typed
 * action on the main thread. The four wrapped streams are merged into one subscription whose items
 * go to a no-op callback. Errors go to that callback's onError, and the loading view is dismissed
 * on completion or error.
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
 * 四个动作(请求)同时进行，都完成后结束;
 * 四个请求参数类型相同或者不同都可以,只需区分接收不同类型参数;
 *
 * 请求结果回调：
 * 每个请求的结果都交给emptyCallback中的onSuccess()方法, 发生错误时执行emptyCallback中的onError()方法;
 */
public class ZipRequest4<A1, A2, A3, A4> {

    /**
     * All four are required; a null in any of them means execute() logs and returns null without
     * subscribing.
     */
    private Observable<A1> source1;
    private Observable<A2> source2;
    private Observable<A3> source3;
    private Observable<A4> source4;

    private Action0 onStart;
    /**
     * Called on the main thread for each item of source1, interleaved with the other sources'
     * items in arrival order.
     */
    private Action1<A1> onFirst;
    private Action1<A2> onSecond;
    private Action1<A3> onThird;
    /**
     * Called for each item of source4; like the other actions, it is skipped when null.
     */
    private Action1<A4> onFourth;

    /**
     * Typed as LoadingDialog, the interface BaseActivity and BaseFragment implement.
     */
    private LoadingDialog loadingView;

    private String title;
    private String loadingMessage;

    /**
     * Created in execute(); its onSuccess ignores data, so the typed actions are the only place
     * results are seen.
     */
    private HttpSubscriber<Object> emptyCallback;

    public static final class Builder<A1, A2, A3, A4> {

        private Observable<A1> source1;
        private Observable<A2> source2;
        private Observable<A3> source3;
        private Observable<A4> source4;

        private Action0 onStart;
        private Action1<A1> onFirst;
        private Action1<A2> onSecond;
        private Action1<A3> onThird;
        private Action1<A4> onFourth;

        private LoadingDialog loadingView;

        private String title;
        private String loadingMessage;

        //必传参数
        private Builder(Observable<A1> source1, Observable<A2> source2, Observable<A3> source3, Observable<A4> source4) {
            this.source1 = source1;
            this.source2 = source2;
            this.source3 = source3;
            this.source4 = source4;
        }

        public static <A1, A2, A3, A4> Builder<A1, A2, A3, A4> of(Observable<A1> source1, Observable<A2> source2, Observable<A3> source3, Observable<A4> source4) {
            // Creates the builder that holds the four required sources; nothing runs until
            // execute() is called.
            return new Builder(source1, source2, source3, source4);
        }

        public Builder<A1, A2, A3, A4> setOnStart(Action0 onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<A1, A2, A3, A4> setOnFirst(Action1<A1> onFirst) {
            this.onFirst = onFirst;
            return this;
        }

        public Builder<A1, A2, A3, A4> setOnSecond(Action1<A2> onSecond) {
            this.onSecond = onSecond;
            return this;
        }

        public Builder<A1, A2, A3, A4> setOnThird(Action1<A3> onThird) {
            this.onThird = onThird;
            return this;
        }


        public Builder<A1, A2, A3, A4> setOnFourth(Action1<A4> onFourth) {
            this.onFourth = onFourth;
            return this;
        }

        public Builder<A1, A2, A3, A4> setLoadingView(LoadingDialog loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder<A1, A2, A3, A4> setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder<A1, A2, A3, A4> setLoadingMessage(String loadingMessage) {
            this.loadingMessage = loadingMessage;
            return this;
        }

        //构建请求
        private ZipRequest4<A1, A2, A3, A4> buildRequest() {
            return new ZipRequest4<A1, A2, A3, A4>(this);
        }

        //执行请求
        public Subscription execute() {
            // Each call builds a fresh request and subscribes to all four sources again, so two
            // calls run every source twice.
            return buildRequest().execute();
        }
    }

    /**
     * Copies the builder's references; builder changes made after execute() do not reach this
     * request.
     */
    private ZipRequest4(ZipRequest4.Builder<A1, A2, A3, A4> builder) {
        source1 = builder.source1;
        source2 = builder.source2;
        source3 = builder.source3;
        source4 = builder.source4;

        onStart = builder.onStart;
        onFirst = builder.onFirst;
        onSecond = builder.onSecond;
        onThird = builder.onThird;
        onFourth = builder.onFourth;

        loadingView = builder.loadingView;

        title = builder.title;
        loadingMessage = builder.loadingMessage;
    }

    private Subscription execute() {
        Subscription subscription=null;

        //默认显示加载中
        if (source1 != null && source2 != null && source3 != null && source4 != null) {
            // A null or empty message is replaced by the default text before the loading view
            // receives it.
            if (TextUtils.isEmpty(this.loadingMessage)) this.loadingMessage = "加载中，请稍候……";

            //空回调
            emptyCallback = new HttpSubscriber<Object>() {
                @Override
                public void onSuccess(Object data) {
                }
            };

            // Receives the merged stream. merge completes only after all four sources complete, so
            // if each source emits one item, onNext runs four times and then onCompleted runs
            // once. The first error from any source ends the merge and unsubscribes the rest, so
            // onError fires at most once.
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
                    // Runs after the dialog has been dismissed, so the callback sees the loading
                    // state already ended.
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

            // Same wrapping as s1, routing source2's items to onSecond.
            Observable<A2> s2 = source2
                    .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<A2>() {
                                @Override
                                public void call(A2 t) {
                                    if (onSecond != null) onSecond.call(t);
                                }
                            });

            // Same wrapping for source3 and onThird.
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


            // Same wrapping for source4 and onFourth; the per-source action runs before the merged
            // observer sees the item.
            Observable<A4> s4 = source4
                    .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<A4>() {
                                @Override
                                public void call(A4 t) {
                                    if (onFourth != null) onFourth.call(t);
                                }
                            });

            //合并各请求
            subscription=Observable
                    .merge(s1,s2,s3,s4)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                // Runs on the main thread because of the later
                                // subscribeOn(mainThread), before any source is subscribed. The
                                // dialog is shown, then titled and filled, and onStart runs last.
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
