/*
 * Runs a target request and retries it on failure, up to a set count, using RxJava 1 on Android.
 * Before each retry the error type picks the path: an HttpException first subscribes the source
 * and lets the mapper replace the shared target field, while any other error retries the current
 * target at once. The builder collects the parts, and each builder subscribe builds a new
 * RetryRequest and wires the chain. The request runs on an io thread, while the loading dialog,
 * onStart, the consumer and the callback run on the main thread.
 */
package com.raltedor.retrofit2.request.retry;

import android.text.TextUtils;

import com.raltedor.retrofit2.loading.LoadingDialog;
import retrofit2.HttpException;
import com.raltedor.retrofit2.logger.Logger;
import com.raltedor.retrofit2.http.HttpSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * describe：请求失败时按次数重试，网络异常时先通过source重新生成target
 */

public class RetryRequest<T, A> {
    /**
     * The constructor overwrites this with the builder's value, so the builder's default is the
     * one that applies.
     */
    private int retryCount = 3; //不设定默认3次
    private Observable<T> source;
    /**
     * Reassigned by the retry path when the mapper builds a new request, and read again on every
     * resubscription.
     */
    private Observable<A> target;
    private Action0 onStart;
    /**
     * Optional; when null, an HttpException still waits for the source before the old target is
     * retried.
     */
    private RetryMapper<T, A> mapper;
    private Action1<A> consumer;
    private LoadingDialog loading;
    private String title;
    private String message;
    private HttpSubscriber<A> callback;

    private RetryRequest(Builder<T, A> builder) {
        this.source = builder.source;
        this.target = builder.target;
        this.onStart = builder.onStart;
        this.mapper = builder.mapper;
        this.consumer = builder.consumer;
        this.loading = builder.loading;
        this.title = builder.title;
        this.message = builder.message;
        this.retryCount = builder.retryCount;
        this.callback = builder.callback;
    }

    /**
     * Returns the live subscription, or null after logging when source, target or callback is
     * missing. Source must be set even though it is only used after an HttpException.
     */
    private Subscription subscribe() {
        if (null != source && null != target) {
            //当访问loading和listener都需要写null，也是醉啦
            if (null == this.callback) {
                Logger.error("初始化callback错误", "请实现：callback(new HttpCallback())方法");
            } else {
                // TextUtils.isEmpty treats null and empty alike, so either gets the default
                // loading text; title is passed on as given, even when null.
                if (TextUtils.isEmpty(this.message)) message = "加载中，请稍候……";
                // Starting from one item and reading target inside flatMap means each
                // resubscription by retryWhen picks up the target field as it is at that moment,
                // including a target replaced by the mapper.
                return Observable.just((T) null)//有target就不关注当前传递的对象，随便传个null给target
                        .flatMap(new Func1<T, Observable<A>>() {
                            @Override
                            public Observable<A> call(T t) {
                                return target;
                            }
                        }).retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                            @Override
                            public Observable<?> call(Observable<? extends Throwable> o) {
                                // Each error is paired with one number from a range of retryCount
                                // + 1 numbers, which bounds how many errors the handler is given.
                                return o.zipWith(Observable.range(1, retryCount + 1), new Func2<Throwable, Integer, Throwable>() {
                                    @Override
                                    public Throwable call(Throwable throwable, Integer integer) {
                                        return throwable; //只保留异常，第二个参数仅用于限制重试次数
                                    }
                                }).flatMap(new Func1<Throwable, Observable<?>>() {
                                    // A new counter is made each time retryWhen builds this
                                    // handler, so the count belongs to one subscription of the
                                    // chain.
                                    private int attempts;

                                    // With retryCount 3, errors one to three each lead to a new
                                    // try and the fourth is passed on, so target is subscribed at
                                    // most four times. With retryCount 0 the first error is passed
                                    // on at once.
                                    @Override
                                    public Observable<?> call(Throwable throwable) {
                                        // The failure after the last retry ends the stream with
                                        // that error.
                                        if (++attempts > retryCount) return Observable.error(throwable);
                                        //网络异常时先通过source重新生成target，其余异常直接重试
                                        return throwable instanceof HttpException ? source.doOnNext(new Action1<T>() {
                                            @Override
                                            public void call(T t) {
                                                // Runs before the value reaches retryWhen, so target
                                                // is already replaced when the retry reads it. An
                                                // error from source ends the whole request with that
                                                // error.
                                                if (null != mapper) target = mapper.map(t);
                                            }
                                        }) : Observable.just(throwable);
                                    }
                                });
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                            // The later subscribeOn(main) makes the dialog and onStart run on the
                            // main thread, while the subscribeOn(io) nearer the request keeps the
                            // request itself on an io thread.
                            @Override
                            public void call() {
                                if (null != loading) loading.showLoadingDialog();
                                if (null != loading) loading.setLoadingTitle(title);
                                if (null != loading) loading.setLoadingContent(message);
                                if (null != onStart) onStart.call();
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<A>() {
                            @Override
                            public void call(A a) {
                                // Runs on the main thread, before callback.onSuccess for the same
                                // value.
                                if (null != consumer) consumer.call(a);
                            }
                        }).subscribe(new Observer<A>() {
                            @Override
                            public void onCompleted() {
                                // The dialog closes only when the stream ends, on completion or on
                                // error, not after each value.
                                if (null != loading) loading.dismissLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (null != loading) loading.dismissLoadingDialog();
                                // Gets the error that outlasted the retries, or an error from
                                // source, once.
                                callback.onError(e);
                            }

                            @Override
                            public void onNext(A a) {
                                callback.onSuccess(a);
                            }
                        });
            }
        } else {
            // Reached when source or target is null; no chain is built.
            Logger.error("初始化observable错误", "observable == null");
        }

        return null;
    }

    public final static class Builder<T, A> {
        private int retryCount = 3; //不设定默认3次
        private Observable<A> target;
        private Observable<T> source;
        private Action0 onStart;
        private RetryMapper<T, A> mapper;
        private Action1<A> consumer;
        private LoadingDialog loading;
        private String title;
        private String message;
        private HttpSubscriber<A> callback;

        /**
         * The argument order is target first, then source.
         */
        private Builder(Observable<A> target, Observable<T> source) {
            this.target = target;
            this.source = source;
        }

        /**
         * The order is the reverse of SingleRequest.Builder.of, so swapping the arguments there
         * for this one changes which request is retried.
         */
        public static <T, A> Builder<T, A> of(Observable<A> target, Observable<T> source) {
            return new Builder<>(target, source);
        }

        public Builder<T, A> onStart(Action0 onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<T, A> mapper(RetryMapper<T, A> mapper) {
            this.mapper = mapper;
            return this;
        }

        public Builder<T, A> consumer(Action1<A> consumer) {
            this.consumer = consumer;
            return this;
        }

        public Builder<T, A> loading(LoadingDialog loading) {
            this.loading = loading;
            return this;
        }

        public Builder<T, A> title(String title) {
            this.title = title;
            return this;
        }

        public Builder<T, A> message(String message) {
            this.message = message;
            return this;
        }

        public Builder<T, A> retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder<T, A> callback(HttpSubscriber<A> callback) {
            this.callback = callback;
            return this;
        }

        private RetryRequest<T, A> build() {
            return new RetryRequest<>(this);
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
