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
 * 三个动作(请求)同时进行，都完成后结束;
 * 三个请求参数类型相同或者不同都可以,只需区分接收不同类型参数;
 *
 * 请求结果回调：
 * 每个请求的结果都交给emptyCallback中的onSuccess()方法, 发生错误时执行emptyCallback中的onError()方法;
 */
public class ZipRequest3<A1, A2, A3> {

    private c_2<A1> source1;
    private c_2<A2> source2;
    private c_2<A3> source3;

    private b onStart;
    private c<A1> onFirst;
    private c<A2> onSecond;
    private c<A3> onThird;

    /**
     * Typed as LoadingDialog because completion uses its isDismissed check.
     */
    private LoadingDialog loadingView;

    private String tag;
    private String loadingMessage;

    /**
     * Rebuilt in every execute. Its onSuccess ignores the value, so results reach callers only
     * through onFirst, onSecond and onThird.
     */
    private HttpSubscriber<Object> emptyCallback;

    public static final class Builder<A1, A2, A3> {

        private c_2<A1> source1;
        private c_2<A2> source2;
        private c_2<A3> source3;

        private b onStart;
        private c<A1> onFirst;
        private c<A2> onSecond;
        private c<A3> onThird;

        private LoadingDialog loadingView;

        private String tag;
        private String loadingMessage;

        //必传参数
        private Builder(c_2<A1> source1, c_2<A2> source2, c_2<A3> source3) {
            this.source1 = source1;
            this.source2 = source2;
            this.source3 = source3;
        }

        public static <A1, A2, A3> Builder<A1, A2, A3> of(c_2<A1> source1, c_2<A2> source2, c_2<A3> source3) {
            return new Builder<>(source1, source2, source3);
        }

        public Builder<A1, A2, A3> setOnStart(b onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<A1, A2, A3> setOnFirst(c<A1> onFirst) {
            this.onFirst = onFirst;
            return this;
        }

        public Builder<A1, A2, A3> setOnSecond(c<A2> onSecond) {
            this.onSecond = onSecond;
            return this;
        }

        public Builder<A1, A2, A3> setOnThird(c<A3> onThird) {
            this.onThird = onThird;
            return this;
        }

        public Builder<A1, A2, A3> setLoadingView(LoadingDialog loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder<A1, A2, A3> setTag(String tag) {
            this.tag = tag;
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
        public j execute() {
            // Starts the request at once. Returns null if any of the three sources is null.
            return buildRequest().execute();
        }
    }

    private ZipRequest3(ZipRequest3.Builder<A1, A2, A3> builder) {
        source1 = builder.source1;
        source2 = builder.source2;
        source3 = builder.source3;

        onStart = builder.onStart;
        onFirst = builder.onFirst;
        onSecond = builder.onSecond;
        onThird = builder.onThird;

        loadingView = builder.loadingView;

        tag = builder.tag;
        loadingMessage = builder.loadingMessage;
    }

    private j execute() {
        j subscription=null;

        //默认显示加载中
        if (source1 != null && source2 != null && source3 != null) {
            // An empty message is replaced with the fixed default text before the dialog is shown.
            if (TextUtils.isEmpty(this.loadingMessage)) this.loadingMessage = "加载中，请稍候……";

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
                    // The builder has no error hook, so errors go only to emptyCallback, after the
                    // dialog is closed.
                    emptyCallback.onError(e);
                }

                @Override
                public void onNext(Object data) {
                    emptyCallback.onSuccess(data);
                }
            };

            // Each source gets its own per-item hook before they are combined, so each hook sees
            // only its own type: onFirst gets A1.
            c_2<A1> s1 = source1
                    .d(rx.e.c.e())
                            .a(rx.a.b.a.a())
                            .d(rx.a.b.a.a())
                            .c(new c<A1>() {
                                @Override
                                public void call(A1 t) {
                                    if (onFirst != null) onFirst.call(t);
                                }
                            });

            // onSecond receives only A2 values from this source.
            final c_2<A2> s2 = source2
                    .d(rx.e.c.e())
                            .a(rx.a.b.a.a())
                            .d(rx.a.b.a.a())
                            .c(new c<A2>() {
                                @Override
                                public void call(A2 t) {
                                    if (onSecond != null) onSecond.call(t);
                                }
                            });

            // onThird receives only A3 values from this source.
            c_2<A3> s3 = source3
                    .d(rx.e.c.e())
                            .a(rx.a.b.a.a())
                            .d(rx.a.b.a.a())
                            .c(new c<A3>() {
                                @Override
                                public void call(A3 t) {
                                    if (onThird != null) onThird.call(t);
                                }
                            });

            //合并各请求
            subscription=c_2
                    .d(s1,s2,s3)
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

        // Null when any source was missing.
        return subscription;
    }

}
