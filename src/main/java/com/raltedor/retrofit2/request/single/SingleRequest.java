/*
 * Runs a source request and, for each value it emits, subscribes either the request the mapper
 * builds from that value or the fixed target when no mapper is set. The builder collects the
 * parts, and each of its subscribe calls builds a new SingleRequest and wires the chain. The
 * request runs on an io thread, while the loading dialog, onStart, the consumer and the callback
 * run on the main thread. If source, target or callback is missing, the error is logged and
 * subscribe returns null.
 */
package com.raltedor.retrofit2.request.single;

import android.text.TextUtils;

import com.raltedor.retrofit2.loading.LoadingDialog;
import com.raltedor.retrofit2.logger.Logger;
import com.raltedor.retrofit2.http.HttpSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * describe：先订阅source，再通过mapper映射为目标请求
 */

public class SingleRequest<F, T> {
    private Observable<F> source;
    private Observable<T> target;
    private Action0 onStart;
    private SingleMapper<F, T> mapper;
    private Action1<T> consumer;
    private LoadingDialog loading;
    private String title;
    private String message;
    private HttpSubscriber<T> callback;

    private SingleRequest(Builder<F, T> builder) {
        this.source = builder.source;
        this.target = builder.target;
        this.onStart = builder.onStart;
        this.mapper = builder.mapper;
        this.consumer = builder.consumer;
        this.loading = builder.loading;
        this.title = builder.title;
        this.message = builder.message;
        this.callback = builder.callback;
    }

    /**
     * Returns null after logging when a part is missing. Target must be set even when a mapper
     * supplies the request, because the check looks at both.
     */
    private Subscription subscribe() {
        // target follows the source when no mapper is set; otherwise the Func1 returns the
        // mapper's result instead.
        if (null != source && null != target) {
            //当访问loading和listener都需要写null，也是醉啦
            if (null == this.callback) {
                Logger.error("初始化callback错误", "请实现：callback(new HttpCallback())方法");
            } else {
                // isEmpty covers both null and empty, so either gets the default loading text.
                if (TextUtils.isEmpty(this.message)) message = "加载中，请稍候……";
                // flatMap subscribes one inner request per source value and merges their results.
                // A source with two values yields two target results. A source that completes
                // empty ends with onCompleted and no onSuccess.
                return source.flatMap(new Func1<F, Observable<T>>() {
                    @Override
                    public Observable<T> call(F f) {
                        // With no mapper the given target follows the source.
                        return null != mapper ? mapper.map(f) : target;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                    // The final subscribeOn(main) makes the dialog and onStart run on the main
                    // thread, while the subscribeOn(io) nearer the source keeps the requests on an
                    // io thread.
                    @Override
                    public void call() {
                        if (null != loading) loading.showLoadingDialog();
                        if (null != loading) loading.setLoadingTitle(title);
                        if (null != loading) loading.setLoadingContent(message);
                        if (null != onStart) onStart.call();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        // Runs on the main thread, before callback.onSuccess for the same value.
                        if (null != consumer) consumer.call(t);
                    }
                }).subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                        // Closes the dialog only at the end of the stream; onSuccess may have run
                        // zero or more times before this.
                        if (null != loading) loading.dismissLoadingDialog();
                    }


                    @Override
                    public void onError(Throwable e) {
                        if (null != loading) loading.dismissLoadingDialog();
                        // An error from source, from the mapper or from an inner request arrives
                        // here once and ends the stream.
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        callback.onSuccess(t);
                    }
                });
            }
        } else {
            Logger.error("初始化observable错误", "observable == null");
        }

        return null;
    }

    /**
     * Holds the settings until subscribe. A builder can be reused, and each subscribe makes a new
     * SingleRequest from its current values.
     */
    public final static class Builder<F, T> {
        private Observable<F> source;
        private Observable<T> target;
        private Action0 onStart;
        private SingleMapper<F, T> mapper;
        private Action1<T> consumer;
        private LoadingDialog loading;
        private String title;
        private String message;
        private HttpSubscriber<T> callback;

        private Builder(Observable<F> source, Observable<T> target) {
            this.source = source;
            this.target = target;
        }

        /**
         * 实例化Builder的唯一构造方法
         *
         * @param source 源请求
         * @param target 目标请求
         */
        public static <F, T> Builder<F, T> of(Observable<F> source, Observable<T> target) {
            return new Builder<>(source, target);
        }

        public Builder<F, T> onStart(Action0 onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<F, T> mapper(SingleMapper<F, T> mapper) {
            this.mapper = mapper;
            return this;
        }

        public Builder<F, T> consumer(Action1<T> consumer) {
            this.consumer = consumer;
            return this;
        }

        public Builder<F, T> loading(LoadingDialog loading) {
            this.loading = loading;
            return this;
        }

        public Builder<F, T> title(String title) {
            this.title = title;
            return this;
        }

        public Builder<F, T> message(String message) {
            this.message = message;
            return this;
        }

        public Builder<F, T> callback(HttpSubscriber<T> callback) {
            this.callback = callback;
            return this;
        }

        private SingleRequest<F, T> build() {
            return new SingleRequest<>(this);
        }

        /**
         * 每次调用都会新建一个请求并订阅一次
         *
         * @return 订阅，未能订阅时为null
         */
        public Subscription subscribe() {
            return build().subscribe();
        }
    }
}
