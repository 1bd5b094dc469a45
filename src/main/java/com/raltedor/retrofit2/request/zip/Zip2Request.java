/*
 * Runs two requests on io threads and combines their values pairwise into one result for the
 * callback. Each source value first goes to its own consumer on the main thread. Zip then joins
 * the first value of each source, then the second of each, and so on, through the combiner. The
 * builder collects the parts, and its subscribe builds a new request each time, but only when a
 * result class was given. The loading dialog opens when the chain is subscribed and closes when
 * the zipped stream completes or fails.
 */
package com.raltedor.retrofit2.request.zip;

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
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class Zip2Request<A1, A2, T> {
    private Observable<A1> source1;
    private Observable<A2> source2;
    private Action0 onStart;
    /**
     * Optional; sees every value of source1, including ones that never get a partner from source2.
     */
    private Action1<A1> consumer1;
    private Action1<A2> consumer2;
    /**
     * Optional; when null, each pair yields a null result, which is still passed to onSuccess.
     */
    private Func2<A1, A2, T> combiner;
    private LoadingDialog loading;
    private String title;
    private String message;
    private HttpSubscriber<T> callback;

    private Zip2Request(Builder<A1, A2, T> builder) {
        this.source1 = builder.source1;
        this.source2 = builder.source2;
        this.onStart = builder.onStart;
        this.consumer1 = builder.consumer1;
        this.consumer2 = builder.consumer2;
        this.combiner = builder.combiner;
        this.loading = builder.loading;
        this.title = builder.title;
        this.message = builder.message;
        this.callback = builder.callback;
    }

    /**
     * Returns null after logging when either source or the callback is missing.
     */
    private Subscription subscribe() {
        if (null != source1 && null != source2) {
            //当访问loading和listener都需要写null，也是醉啦
            if (null == this.callback) {
                Logger.error("初始化callback错误", "请实现：callback(new HttpCallback())方法");
            } else {
                // Null and empty both get the default loading text; title is passed on as given.
                if (TextUtils.isEmpty(this.message)) message = "加载中，请稍候……";
                // Zip emits as many results as the shorter source has values. If one source
                // completes empty, the stream completes with no onSuccess, and an error from
                // either source ends the whole request with that error.
                return Observable.zip(
                        source1.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Action1<A1>() {
                                    @Override
                                    public void call(A1 a1) {
                                        // Called as each value arrives, before zip waits for its
                                        // partner, so consumer1 can run before source2 has
                                        // answered.
                                        if (null != consumer1) consumer1.call(a1);
                                    }
                                }),
                        source2.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Action1<A2>() {
                                    @Override
                                    public void call(A2 a2) {
                                        // Same rule as consumer1: it runs per value of source2,
                                        // whether or not a matching source1 value ever comes.
                                        if (null != consumer2) consumer2.call(a2);
                                    }
                                }), new Func2<A1, A2, T>() {
                            @Override
                            public T call(A1 a1, A2 a2) {
                                // Both inputs reach zip on the main thread, so the combiner runs
                                // there as well.
                                return null != combiner ? combiner.call(a1, a2) : null;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                    // The final subscribeOn(main) makes the dialog and onStart run on the main
                    // thread. The subscribeOn(io) on each source keeps the requests themselves on
                    // io threads.
                    @Override
                    public void call() {
                        if (null != loading) loading.showLoadingDialog();
                        if (null != loading) loading.setLoadingTitle(title);
                        if (null != loading) loading.setLoadingContent(message);
                        if (null != onStart) onStart.call();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                        // The dialog closes only when the zipped stream ends, not after each
                        // combined value.
                        if (null != loading) loading.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != loading) loading.dismissLoadingDialog();
                        // Gets the first error from either source or from the combiner, once.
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
     * Zip2Request from its current values.
     */
    public final static class Builder<A1, A2, T> {
        private Observable<A1> source1;
        private Observable<A2> source2;
        private Action0 onStart;
        private Action1<A1> consumer1;
        private Action1<A2> consumer2;
        private Func2<A1, A2, T> combiner;
        private LoadingDialog loading;
        /**
         * Not passed to the request; it only gates subscribe.
         */
        private Class<T> clazz;
        private String title;
        private String message;
        private HttpSubscriber<T> callback;

        private Builder(Observable<A1> source1, Observable<A2> source2, Class<T> clazz) {
            this.source1 = source1;
            this.source2 = source2;
            this.clazz = clazz;
        }

        public static <A1, A2, T> Builder<A1, A2, T> of(Observable<A1> source1, Observable<A2> source2, Class<T> clazz) {
            return new Builder<>(source1, source2,clazz);
        }

        public Builder<A1, A2, T> onStart(Action0 onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<A1, A2, T> consumer1(Action1<A1> consumer1) {
            this.consumer1 = consumer1;
            return this;
        }

        public Builder<A1, A2, T> consumer2(Action1<A2> consumer2) {
            this.consumer2 = consumer2;
            return this;
        }

        public Builder<A1, A2, T> combiner(Func2<A1, A2, T> combiner) {
            this.combiner = combiner;
            return this;
        }

        public Builder<A1, A2, T> loading(LoadingDialog loading) {
            this.loading = loading;
            return this;
        }

        public Builder<A1, A2, T> title(String title) {
            this.title = title;
            return this;
        }

        public Builder<A1, A2, T> message(String message) {
            this.message = message;
            return this;
        }

        public Builder<A1, A2, T> callback(HttpSubscriber<T> callback) {
            this.callback = callback;
            return this;
        }

        private Zip2Request<A1, A2, T> build() {
            return new Zip2Request<>(this);
        }

        /**
         * 每次调用都会新建一个请求并订阅一次
         *
         * @return 订阅，未能订阅时为null
         */
        public Subscription subscribe() {
            // A null clazz returns null without building the request and without logging, unlike
            // the null checks inside Zip2Request.subscribe.
            return null == clazz ? null : build().subscribe();
        }
    }
}
