/*
 * Builds and starts one file download as an RxJava subscription, pairing a caller-supplied request
 * with a progress-reporting service and an optional loading view. DownloadTaskBuilder collects the
 * settings, and build() copies them into a DownloadTask and runs execute() at once, so building
 * also starts the request. execute() asks ServiceFactory for a service of the given interface
 * class wired to a progress listener, hands it to the DownloadService to get the Observable, then
 * subscribes with thread switching and UI hooks. Each response reaches onSuccess first and then
 * the callback, and the loading dialog closes on completion or on error.
 */
package com.raltedor.retrofit2.download;

import android.text.TextUtils;

import retrofit2.Response;
import com.raltedor.retrofit2.http.HttpSubscriber;
import com.raltedor.retrofit2.factory.ServiceFactory;
import com.raltedor.retrofit2.logger.Logger;
import com.raltedor.retrofit2.progress.listener.ProgressListener;
import com.raltedor.retrofit2.loading.LoadingView;

import java.math.BigDecimal;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <p>description：DownloadTask建造者</p>
 */
public class DownloadTask<T>
{

    /**
     * Produces the actual Observable from the service; without it execute() logs an error and
     * returns null.
     */
    private DownloadService<T> requestService;

    /**
     * Interface class ServiceFactory uses to build the service that is passed to requestService.
     */
    private Class<T> clazz;
    private Action0 onStart;
    private Action1<Response<ResponseBody>> onSuccess;
    /**
     * Receives the raw byte counts unchanged, before the loading view is updated from them.
     */
    private ProgressListener progressListener;
    private LoadingView loadingView;
    /**
     * Shown in the loading view; null or empty is replaced by a default in execute(), as is
     * message.
     */
    private String title;
    private String message;
    private HttpSubscriber<Response<ResponseBody>> callback;

    /**
     * Callback is optional, like every setter but of(): onNext and onError skip it when unset.
     */
    private Observer subscriber = new Observer() {

        @Override
        public void onNext(Object obj) {
            // Unchecked cast: the chain this observer subscribes to emits only
            // Response<ResponseBody>.
            deliver((Response<ResponseBody>) obj);
        }

        @Override
        public void onCompleted() {
            // Only completion or error closes the dialog, so it stays up until the whole stream
            // has finished.
            if (loadingView != null) {
                loadingView.dismissLoadingDialog();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (loadingView != null) {
                loadingView.dismissLoadingDialog();
            }
            // The dialog is closed before the callback runs, so the callback sees the view already
            // dismissed.
            if (callback != null) callback.onError(e);
        }

        public void deliver(Response<ResponseBody> response) {
            if (callback != null) callback.onSuccess(response);
        }

    };

    /**
     * Copies every builder field, so changing the builder after build() does not affect this task.
     */
    private DownloadTask(DownloadTaskBuilder builder){
        this.clazz = builder.clazz;
        this.progressListener = builder.progressListener;
        this.requestService = builder.requestService;
        this.onStart = builder.onStart;
        this.onSuccess = builder.onSuccess;
        this.loadingView = builder.loadingView;
        this.title = builder.title;
        this.message = builder.message;
        this.callback = builder.callback;
    }

    /**
     * Returns the subscription that cancels the download, or null when requestService is unset or
     * returns no Observable; in that case nothing is subscribed.
     */
    private Subscription execute(){
        // TextUtils.isEmpty treats null and "" alike, so an unset or empty title falls back to the
        // default.
        if (TextUtils.isEmpty(title)) {
            this.title = "文件下载";
        }
        if (TextUtils.isEmpty(message)) {
            this.message = "文件下载中，请稍候……";
        }
        // One listener feeds both progressListener and loadingView; it reads the fields when
        // progress fires, so the service reports through both.
        final T service = ServiceFactory.getInstance().createDownloadService(clazz, new ProgressListener(){
            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (progressListener != null) {
                    progressListener.onProgress(progress, total, done);
                }
                // Updates wait until both counts are positive, so an unknown length never sets a
                // zero maximum on the view.
                if (loadingView != null && total > 0 && progress > 0) {
                    // Integer division truncates before BigDecimal sees the value: progress 5000
                    // and total 20480 bytes give progress 4 and a maximum of 20, both in KiB.
                    int downLoadProgress = new BigDecimal(progress/1024).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    loadingView.setUploadMax((int) (total/1024));
                    loadingView.setUploadProgress(downLoadProgress);
                }
            }
        });

        if (requestService == null) {
            Logger.error("初始化responseService错误", "请实现：requestService(new DownLoadCall())方法");
            return null;
        }
        // service is the object ServiceFactory created with the listener above, so progress is
        // reported through it.
        Observable<Response<ResponseBody>> observable = requestService.request(service);
        if (observable == null) {
            Logger.error("初始化observable错误", "请检查实现：responseService(new DownLoadCall())方法");
            return null;
        }

        // The first subscribeOn runs the request on the io scheduler; the later one decides where
        // doOnSubscribe runs, so the loading view is set up on the main thread.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Shows the progress view before its title and content are set, then calls
                        // onStart last.
                        if (loadingView != null) {
                            loadingView.showUploadProgress();
                        }
                        if (loadingView != null) {
                            loadingView.setLoadingTitle(title);
                        }
                        if (loadingView != null) {
                            loadingView.setLoadingContent(message);
                        }
                        if (onStart != null) {
                            onStart.call();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Response<ResponseBody>>() {
                    @Override
                    public void call(Response<ResponseBody> responseBodyResponse) {
                        deliver(responseBodyResponse);
                    }
                    public void deliver(Response<ResponseBody> responseBodyResponse) {
                        if (onSuccess != null) {
                            onSuccess.call(responseBodyResponse);
                        }
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * Each build() makes a new DownloadTask from the same settings, so calling it twice starts two
     * downloads.
     */
    public final static class DownloadTaskBuilder<T> {

        private DownloadService<T> requestService;

        private Class<T> clazz;
        private Action0 onStart;
        private Action1<Response<ResponseBody>> onSuccess;
        private ProgressListener progressListener;
        private LoadingView loadingView;
        private String title;
        private String message;
        private HttpSubscriber<Response<ResponseBody>> callback;

        /**
         * 构造一个请求体builder
         * @param clazz 接口类
         */
        private DownloadTaskBuilder(Class<T> clazz){
            this.clazz = clazz;
        }

        /**
         * clazz must be an interface ServiceFactory can turn into a download service.
         */
        public static <T> DownloadTaskBuilder<T> of(Class<T> clazz){
            return new DownloadTaskBuilder<>(clazz);
        }

        public DownloadTaskBuilder<T> setProgressListener(ProgressListener progressListener){
            this.progressListener = progressListener;
            return this;
        }
        public DownloadTaskBuilder<T> setRequestService(DownloadService<T> requestService){
            this.requestService = requestService;
            return this;
        }
        public DownloadTaskBuilder<T> setOnStart(Action0 onStart){
            this.onStart = onStart;
            return this;
        }
        public DownloadTaskBuilder<T> setOnSuccess(Action1<Response<ResponseBody>> onSuccess){
            this.onSuccess = onSuccess;
            return this;
        }
        /**
         * Despite the name, this sets the LoadingView that shows the dialog and progress.
         */
        public DownloadTaskBuilder<T> setListener(LoadingView loadingView){
            this.loadingView = loadingView;
            return this;
        }
        public DownloadTaskBuilder<T> setTitle(String title){
            this.title = title;
            return this;
        }
        public DownloadTaskBuilder<T> setMessage(String message){
            this.message = message;
            return this;
        }
        public DownloadTaskBuilder<T> setCallback(HttpSubscriber<Response<ResponseBody>> callback){
            this.callback = callback;
            return this;
        }

        /**
         * Returns the running subscription, or null if execute() stopped early.
         */
        public Subscription build(){
            return new DownloadTask(this).execute();
        }

    }
}
