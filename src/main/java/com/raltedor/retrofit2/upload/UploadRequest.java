/*
 * Sends one upload: it turns a parameter string into an OkHttp RequestBody, asks a caller-supplied
 * UploadService for the Observable that performs the call, and subscribes to it. Builder gathers
 * the settings, and build() copies them into a fresh UploadRequest and runs execute() at once.
 * execute() checks the callback, the parameters, the service and the service's Observable in that
 * order, and logs and returns null at the first one that is missing. The upload subscribes on the
 * io scheduler and results arrive on the main thread. A loading view is shown at subscribe time
 * and dismissed on completion or error.
 */
package com.raltedor.retrofit2.upload;

import android.text.TextUtils;

import com.raltedor.retrofit2.loading.LoadingView;
import com.raltedor.retrofit2.logger.Logger;
import com.raltedor.retrofit2.http.HttpSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observer;
import rx.Subscription;

/**
 * 文件上传请求
 */
public class UploadRequest<T> {
    /**
     * Overwritten in execute() with the Observable from requestService.upload(body); that returned
     * Observable is the one subscribed to.
     */
    private Observable<T> observable;
    private Action0 onStart;
    /**
     * Runs through doOnNext, so for each item it fires before httpCallback.onSuccess receives the
     * same item.
     */
    private Action1<T> onSuccess;
    private LoadingView loadingView;
    private String title;
    private String loadingMessage;
    private String mediaType;
    private String jsonParams;
    private UploadService<T> requestService;
    /**
     * Required: it receives every item and any error, but is not told of normal completion.
     */
    private HttpSubscriber<T> httpCallback;

    public static final class Builder<T> {
        private Observable<T> observable;
        private Action0 onStart;
        private Action1<T> onSuccess;
        private LoadingView loadingView;
        private String title;
        private String loadingMessage;
        /**
         * Default value, so callers who never call setMediaType send JSON; execute() also restores
         * it if the value was set to null or empty.
         */
        private String mediaType="application/json; charset=utf-8";
        private String jsonParams;
        private UploadService<T> requestService;
        private HttpSubscriber<T> httpCallback;

        //必传参数
        private Builder(Observable<T> observable) {
            this.observable = observable;
        }

        public static <T> Builder<T> of(Observable<T> observable) {
            return new Builder<T>(observable);
        }

        public Builder<T> setOnStart(Action0 onStart) {
            this.onStart = onStart;
            return this;
        }

        public Builder<T> setOnSuccess(Action1<T> onSuccess) {
            this.onSuccess = onSuccess;
            return this;
        }

        public Builder<T> setLoadingView(LoadingView loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder<T> setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder<T> setLoadingMessage(String loadingMessage) {
            this.loadingMessage = loadingMessage;
            return this;
        }

        public Builder<T> setMediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder<T> setJsonParams(String jsonParams) {
            this.jsonParams = jsonParams;
            return this;
        }

        public Builder<T> setRequestService(UploadService<T> requestService) {
            this.requestService = requestService;
            return this;
        }

        public Builder<T> setHttpCallback(HttpSubscriber<T> httpCallback) {
            this.httpCallback = httpCallback;
            return this;
        }

        //构建请求并执行
        public Subscription build() {
            // Each call builds a new request and subscribes again, so calling build() twice starts
            // two uploads.
            return new UploadRequest<T>(this).execute();
        }
    }

    /**
     * Copies the references, so setter calls on the builder after build() do not reach this
     * request.
     */
    private UploadRequest(Builder<T> builder) {
        this.observable = builder.observable;
        this.onStart = builder.onStart;
        this.onSuccess = builder.onSuccess;
        this.loadingView = builder.loadingView;
        this.title = builder.title;
        this.loadingMessage = builder.loadingMessage;
        this.mediaType = builder.mediaType;
        this.jsonParams = builder.jsonParams;
        this.requestService = builder.requestService;
        this.httpCallback = builder.httpCallback;
    }

    /**
     * Returns null after one Logger.error when httpCallback is null, jsonParams is null or empty,
     * requestService is null, or upload() returns null. The checks run in that order, so only the
     * first problem is logged.
     */
    private Subscription execute() {
        Subscription subscription=null;
        if (httpCallback == null) {
            Logger.error( "初始化callback错误","请实现：callback(new HttpCallback())方法");
        }else if (TextUtils.isEmpty(jsonParams)) {
            Logger.error( "jsonParams为空","jsonParams为请求参数，不能为空！");
        }else {
            if (TextUtils.isEmpty(mediaType)) {
                mediaType = "application/json; charset=utf-8";
            }
            // A null or empty message gets the default text, so the loading view always receives
            // non-empty content.
            if (TextUtils.isEmpty(loadingMessage)) {
                loadingMessage = "加载中，请稍候……";
            }

            Observer<T> observer = new Observer<T>() {
                @Override
                public void onCompleted() {
                    if (loadingView != null) {
                        loadingView.dismissLoadingDialog();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The dialog is closed before the error reaches httpCallback; onCompleted
                    // closes it the same way, so either terminal event ends the loading state.
                    if (loadingView != null) {
                        loadingView.dismissLoadingDialog();
                    }
                    httpCallback.onError(e);
                }

                @Override
                public void onNext(T data) {
                    httpCallback.onSuccess(data);
                }
            };

            // Built once from the validated jsonParams and mediaType; the service receives this
            // body as its only input.
            RequestBody body = RequestBody.create(MediaType.parse(mediaType), jsonParams);


            if (requestService == null) {
                Logger.error("初始化requestService错误","请实现：requestService(new UploadFileCall())方法");
            }else {
                // The service decides which call is made; a null result is logged instead of being
                // subscribed.
                observable = requestService.upload(body);
                if (observable == null) {
                    Logger.error("初始化observable错误","请检查实现：requestService(new UploadFileCall())方法");
                }else{

                    // subscribeOn(io), the one nearest the source, makes the upload subscribe on
                    // an io thread. observeOn(mainThread) moves items and terminal events to the
                    // main thread, so doOnNext and the observer can touch UI.
                    subscription = observable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                // Runs on the main thread because of the subscribeOn(mainThread)
                                // placed after it, and runs before the upload starts.
                                @Override
                                public void call() {
                                    //开始前
                                    if (loadingView != null) {
                                        // The dialog is shown first, then given its title and the
                                        // message that execute() has already defaulted.
                                        loadingView.showLoadingDialog();
                                    }
                                    if (loadingView != null) loadingView.setLoadingTitle(title);
                                    if (loadingView != null) loadingView.setLoadingContent(loadingMessage);
                                    //可自己实现业务逻辑更新onStart方法
                                    if (onStart != null) {
                                        onStart.call();
                                    }
                                }
                            })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<T>() {
                                @Override
                                public void call(T data) {
                                    //成功
                                    //可自己实现业务逻辑更新onSuccess方法
                                    if (onSuccess != null) {
                                        // Called on the main thread before the observer passes the
                                        // same item to httpCallback.
                                        onSuccess.call(data);
                                    }
                                }
                            })
                            .subscribe(observer);
                }
            }
        }
        // Null when any check failed, so callers must test it before calling unsubscribe().
        return subscription;
    }

}
