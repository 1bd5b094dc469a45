/*
 * Runs two Observables at the same time and shows a loading view until both are done.
 * Builder.execute() copies the settings into a new ZipRequest2 and calls its execute(), which logs
 * and returns null if either source is null. Each source is wrapped so its items reach its own
 * typed action on the main thread. The two wrapped streams are then merged. Merged items go to a
 * no-op callback, and errors go to that callback's onError.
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
 * 两个动作(请求)同时进行，都完成后结束;
 * 两个请求参数类型相同或者不同都可以,只需区分接收不同类型参数;
 *
 * 请求结果回调：
 * 每个请求的结果都交给emptyCallback中的onSuccess()方法, 发生错误时执行emptyCallback中的onError()方法;
 */
public class ZipRequest2<A1, A2> {

    /**
     * Both are required; if either is null, no request is made.
     */
    private Observable<A1> source1;
    private Observable<A2> source2;

    private Action0 onStart;
    /**
     * Receives source1's items one at a time on the main thread. For example, if items arrive as a
     * from source1 and then b and c from source2, the calls are onFirst(a), onSecond(b),
     * onSecond(c), followed by one onCompleted.
     */
    private Action1<A1> onFirst;
    private Action1<A2> onSecond;

    /**
     * Typed as LoadingDialog, the interface BaseActivity and BaseFragment implement.
     */
    private LoadingDialog loadingView;

    private String title;
    private String loadingMessage;

    /**
     * Created in execute(); its onSuccess does nothing, so results are seen only through onFirst
     * and onSecond.
     */
    private HttpSubscriber<Object> emptyCallback;

    public static final class Builder<A1, A2> {

        private Observable<A1> source1;
        private Observable<A2> source2;

        private Action0 onStart;
        private Action1<A1> onFirst;
        private Action1<A2> onSecond;

        private LoadingDialog loadingView;

        private String title;
        private String loadingMessage;

        //必传参数
        private Builder(Observable<A1> source1, Observable<A2> source2) {
            this.source1 = source1;
            this.source2 = source2;
        }

        public static <A1, A2> Builder<A1, A2> of(Observable<A1> source1, Observable<A2> source2) {
            return new Builder<>(source1, source2);
        }

        public Builder<A1, A2> setOnStart(Action0 onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<A1, A2> setOnFirst(Action1<A1> onFirst) {
            this.onFirst = onFirst;
            return this;
        }

        public Builder<A1, A2> setOnSecond(Action1<A2> onSecond) {
            this.onSecond = onSecond;
            return this;
        }

        public Builder<A1, A2> setLoadingView(LoadingDialog loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder<A1, A2> setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder<A1, A2> setLoadingMessage(String loadingMessage) {
            this.loadingMessage = loadingMessage;
            return this;
        }

        //构建请求
        private ZipRequest2<A1, A2> buildRequest() {
            return new ZipRequest2<>(this);
        }

        //执行请求
        public Subscription execute() {
            // Each call makes a new request and subscribes to both sources again.
            return buildRequest().execute();
        }
    }

    /**
     * Copies the builder's references; later builder changes do not affect this request.
     */
    private ZipRequest2(ZipRequest2.Builder<A1, A2> builder) {
        source1 = builder.source1;
        source2 = builder.source2;

        onStart = builder.onStart;
        onFirst = builder.onFirst;
        onSecond = builder.onSecond;

        loadingView = builder.loadingView;

        title = builder.title;
        loadingMessage = builder.loadingMessage;
    }

    private Subscription execute() {
        Subscription subscription=null;

        //默认显示加载中
        if (source1 != null && source2 != null) {
            // A null or empty message falls back to the default text before the loading view uses
            // it.
            if (TextUtils.isEmpty(loadingMessage)) loadingMessage = "加载中，请稍候……";
            //空回调
            emptyCallback = new HttpSubscriber<Object>() {
                @Override
                public void onSuccess(Object data) {
                }
            };

            // Subscribed to the merged stream. merge completes only after both sources complete,
            // so onCompleted fires once at the end. The first error from either source ends the
            // merge and unsubscribes the other, so onError fires at most once and no further
            // onFirst or onSecond calls follow it.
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
                    emptyCallback.onError(e);
                }

                @Override
                public void onNext(Object data) {
                    emptyCallback.onSuccess(data);
                }
            };

            // subscribeOn(io), nearest the source, runs source1 on an io thread, and
            // observeOn(mainThread) hands its items to doOnNext on the main thread.
            Observable<A1> s1=source1
                    .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<A1>() {
                                @Override
                                public void call(A1 t) {
                                    if (onFirst != null) onFirst.call(t);
                                }
                            });


            Observable<A2> s2=source2
                    .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<A2>() {
                                @Override
                                public void call(A2 t) {
                                    if (onSecond != null) onSecond.call(t);
                                }
                            });

            //合并各请求
            subscription=Observable
                    .merge(s1,s2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                // Runs on the main thread because of the later
                                // subscribeOn(mainThread), before either source is subscribed; the
                                // dialog is shown first, then titled and filled.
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
        // Null when a source was missing; callers must check it before calling unsubscribe().
        return subscription;
    }

}
