package com.raltedor.retrofit2.zip;

import android.text.TextUtils;

import com.raltedor.retrofit2.loading.LoadingDialog;
import com.raltedor.retrofit2.logger.Logger;
import com.raltedor.retrofit2.http.HttpSubscriber;

import rx.b.b;
import rx.b.c;
import rx.c_2;
import rx.d_2;
import rx.j;

/**
 * 两个动作(请求)同时进行，都完成后结束;
 * 两个请求参数类型相同或者不同都可以,只需区分接收不同类型参数;
 *
 * 请求结果回调：
 * 每个请求的结果都交给emptyCallback中的onSuccess()方法, 发生错误时执行emptyCallback中的onError()方法;
 */
public class ZipRequest2<A1, A2> {

    private c_2<A1> source1;
    private c_2<A2> source2;

    private b onStart;
    private c<A1> onFirst;
    private c<A2> onSecond;

    /**
     * Typed as LoadingDialog because completion uses its isDismissed check.
     */
    private LoadingDialog loadingView;

    private String tag;
    private String loadingMessage;

    /**
     * Created fresh in each execute. Its onSuccess is empty, so results reach callers only through
     * onFirst and onSecond.
     */
    private HttpSubscriber<Object> emptyCallback;

    public static final class Builder<A1, A2> {

        private c_2<A1> source1;
        private c_2<A2> source2;

        private b onStart;
        private c<A1> onFirst;
        private c<A2> onSecond;

        private LoadingDialog loadingView;

        private String tag;
        private String loadingMessage;

        //必传参数
        private Builder(c_2<A1> source1, c_2<A2> source2) {
            this.source1 = source1;
            this.source2 = source2;
        }

        public static <A1, A2> Builder<A1, A2> of(c_2<A1> source1, c_2<A2> source2) {
            return new Builder<>(source1, source2);
        }

        public Builder<A1, A2> setOnStart(b onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<A1, A2> setOnFirst(c<A1> onFirst) {
            this.onFirst = onFirst;
            return this;
        }

        public Builder<A1, A2> setOnSecond(c<A2> onSecond) {
            this.onSecond = onSecond;
            return this;
        }

        public Builder<A1, A2> setLoadingView(LoadingDialog loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder<A1, A2> setTag(String tag) {
            this.tag = tag;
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
        public j execute() {
            // Starts the request at once. Returns null if either source is null.
            return buildRequest().execute();
        }
    }

    private ZipRequest2(ZipRequest2.Builder<A1, A2> builder) {
        source1 = builder.source1;
        source2 = builder.source2;

        onStart = builder.onStart;
        onFirst = builder.onFirst;
        onSecond = builder.onSecond;

        loadingView = builder.loadingView;

        tag = builder.tag;
        loadingMessage = builder.loadingMessage;
    }

    private j execute() {
        j subscription=null;

        //默认显示加载中
        if (source1 != null && source2 != null) {
            if (TextUtils.isEmpty(loadingMessage)) loadingMessage = "加载中，请稍候……";
            //空回调
            emptyCallback = new HttpSubscriber<Object>() {
                @Override
                public void onSuccess(Object data) {
                }
            };

            d_2<Object> disposable = new d_2<Object>() {
                @Override
                public void onCompleted() {
                    if (loadingView != null) {
                        // Completion dismisses only a dialog that is still showing. The error path
                        // dismisses without that check.
                        if (!loadingView.isDismissed()) {
                            loadingView.dismiss();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (loadingView != null) {
                        loadingView.dismiss();
                    }
                    // The builder offers no error hook, so errors go only to emptyCallback.
                    emptyCallback.onError(e);
                }

                @Override
                public void onNext(Object data) {
                    emptyCallback.onSuccess(data);
                }
            };

            // Each source gets its own per-item hook before they are combined, so onFirst only
            // ever receives A1 values.
            c_2<A1> s1=source1
                    .d(rx.e.c.e())
                            .a(rx.a.b.a.a())
                            .d(rx.a.b.a.a())
                            .c(new c<A1>() {
                                @Override
                                public void call(A1 t) {
                                    if (onFirst != null) onFirst.call(t);
                                }
                            });


            // Same shape as s1. onSecond only ever receives A2 values.
            c_2<A2> s2=source2
                    .d(rx.e.c.e())
                            .a(rx.a.b.a.a())
                            .d(rx.a.b.a.a())
                            .c(new c<A2>() {
                                @Override
                                public void call(A2 t) {
                                    if (onSecond != null) onSecond.call(t);
                                }
                            });

            //合并各请求
            subscription=c_2
                    .d(s1,s2)
                            .d(rx.e.c.e())
                            .a(rx.a.b.a.a())
                            .b(new b() {
                                @Override
                                public void call() {
                                    //开始前
                                    if (loadingView != null) loadingView.show();
                                    if (loadingView != null) loadingView.setTag(tag);
                                    if (loadingView != null) loadingView.setMessage(loadingMessage);

                                    //可自己实现业务逻辑更新onStart方法
                                    if (onStart != null) onStart.call();
                                }
                            })
                            .d(rx.a.b.a.a())
                            .b(disposable);
        } else {
            Logger.error( "初始化observable错误","observable == null");
        }
        // Null when a source was missing.
        return subscription;
    }

}
