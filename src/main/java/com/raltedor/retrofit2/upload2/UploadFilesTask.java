/*
 * Uploads several files in one request as a map of named request bodies, with the same progress,
 * loading view and callback wiring as the single-file task. UploadFilesTaskBuilder collects files
 * through addFile, each turned into a RequestBody keyed by part name and file name; build() copies
 * the settings into an UploadFilesTask and runs execute() at once. execute() requires a callback
 * and at least one part, fills title and message defaults, gets a progress-reporting service from
 * ServiceFactory, and passes it with the map to UploadFilesService. Results go to onSuccess and
 * then to the callback, and the loading dialog closes on completion or on error.
 */
package com.raltedor.retrofit2.upload2;

import android.text.TextUtils;

import com.raltedor.retrofit2.http.HttpSubscriber;
import com.raltedor.retrofit2.factory.ServiceFactory;
import com.raltedor.retrofit2.logger.Logger;
import com.raltedor.retrofit2.progress.listener.ProgressListener;
import com.raltedor.retrofit2.loading.LoadingView;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <p>description：UploadFilesTask建造者</p>
 */
public class UploadFilesTask<T,S> {
    private Class<S> clazz;
    private UploadFilesService<T, S> requestService;
    /**
     * Taken from the builder, but execute() replaces it with requestService's result before
     * subscribing.
     */
    private Observable<T> observable;
    private Action0 onStart;
    private Action1<T> onSuccess;
    private ProgressListener progressListener;
    private LoadingView loadingView;
    private String title;
    private String message;
    private HttpSubscriber<T> callback;
    /**
     * Same map instance as the builder's; each key already carries the part name and file name
     * from addFile.
     */
    private Map<String, RequestBody> parts;

    /**
     * Copies the builder's fields; parts is assigned, not copied, so it remains the builder's map.
     */
    private UploadFilesTask(UploadFilesTaskBuilder<T, S> builder){
        this.clazz = builder.clazz;
        this.observable = builder.observable;
        this.progressListener = builder.progressListener;
        this.onStart = builder.onStart;
        this.onSuccess = builder.onSuccess;
        this.loadingView = builder.loadingView;
        this.title = builder.title;
        this.message = builder.message;
        this.requestService = builder.requestService;
        this.callback = builder.callback;
        this.parts = builder.parts;
    }

    /**
     * callback is used without a null check because execute() returns before subscribing when it
     * is null.
     */
    private Observer subscriber = new Observer<T>() {

        @Override
        public void onNext(T t) {
            callback.onSuccess(t);
        }

        @Override
        public void onCompleted() {
            if (loadingView != null) {
                loadingView.dismissLoadingDialog();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (loadingView != null) {
                loadingView.dismissLoadingDialog();
            }
            callback.onError(e);
        }

    };

    /**
     * Returns the subscription, or null when callback is unset, no files were added, or
     * requestService is missing or yields no Observable.
     */
    private Subscription execute(){
        if (callback == null){
            Logger.error("初始化callback错误", "请实现：callback(new HttpCallback())方法");
            return null;
        }
        // An empty map, for example when every addFile call got a null or missing file, returns
        // null without logging anything.
        if (parts == null || parts.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(title)) {
            this.title = "文件上传";
        }
        if (TextUtils.isEmpty(message)) {
            this.message = "文件上传中，请稍候……";
        }

        // Both the caller's listener and the loading view are driven from this one listener inside
        // the service ServiceFactory builds.
        final S service = ServiceFactory.getInstance().createUploadService(clazz, new ProgressListener(){
            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (progressListener != null) {
                    progressListener.onProgress(progress, total, done);
                }
                if (loadingView != null && total > 0 && progress > 0) {
                    // Integer division truncates first: 2560 of 10240 bytes shows progress 2 with
                    // a maximum of 10, in KiB.
                    int uploadProgress = new BigDecimal(progress/1024).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    loadingView.setUploadMax((int) (total/1024));
                    loadingView.setUploadProgress(uploadProgress);
                }
            }
        });

        if (requestService == null) {
            Logger.error("初始化requestService错误", "请实现：requestService(new UploadFilesCall())方法");
            return null;
        }
        // The map is passed as built by addFile; the service decides how its keys become parts.
        observable = requestService.request(service, parts);
        if (observable == null) {
            Logger.error("初始化observable错误", "请检查实现：requestService(new UploadFilesCall())方法");
            return null;
        }

        // Request work runs on io, doOnSubscribe's loading setup on the main thread, and results
        // are observed on the main thread.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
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
                .doOnNext(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        if (onSuccess != null) {
                            onSuccess.call(t);
                        }
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * Each build() creates a new task over the same map, so calling it again uploads the same
     * files again.
     */
    public final static class UploadFilesTaskBuilder<T,S> {
        private Observable<T> observable;
        private Class<S> clazz;
        private Action0 onStart;
        private Action1<T> onSuccess;
        private ProgressListener progressListener;
        private LoadingView loadingView;
        private String title;
        private String message;

        private UploadFilesService<T, S> requestService;
        private HttpSubscriber<T> callback;
        private Map<String, RequestBody> parts;
        private String partName;//用于服务端解析class框仔中代表文件字段的属性名，如：files

        private UploadFilesTaskBuilder(Class<S> clazz, Observable<T> observable){
            this.clazz = clazz;
            this.observable = observable;
            // Created here so addFile can put into it at once; a HashMap does not keep the order
            // in which files were added.
            parts = new HashMap<>();
        }

        /**
         * 构造一个请求体builder
         * @param clazz 接口类
         * @param observable 执行具体的请求，并返回泛型对象
         */
        public static <T, S> UploadFilesTaskBuilder<T, S> of(Class<S> clazz, Observable<T> observable){
            return new UploadFilesTaskBuilder<>(clazz, observable);
        }

        /**
         * A null or missing file is skipped silently, and partName is read at call time, so
         * setPartName must come before addFile to affect a file.
         */
        public UploadFilesTaskBuilder<T, S> addFile(File file){

            if (file == null || !file.exists()) {
                return this;
            }
            // Every file gets the multipart/form-data body type, whatever its kind.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Once defaulted to "files", the name stays for later files unless setPartName changes
            // it.
            if (TextUtils.isEmpty(partName)) {
                partName = "files";
            }
            // the key carries the filename into the part's Content-Disposition header
            parts.put(partName + "\"; filename=\"" + file.getName() , body);

            return this;
        }

        public UploadFilesTaskBuilder<T, S> setProgressListener(ProgressListener progressListener){
            this.progressListener = progressListener;
            return this;
        }
        public UploadFilesTaskBuilder<T, S> setOnStart(Action0 onStart){
            this.onStart = onStart;
            return this;
        }
        public UploadFilesTaskBuilder<T, S> setOnSuccess(Action1<T> onSuccess){
            this.onSuccess = onSuccess;
            return this;
        }
        public UploadFilesTaskBuilder<T, S> setListener(LoadingView loadingView){
            this.loadingView = loadingView;
            return this;
        }
        public UploadFilesTaskBuilder<T, S> setTitle(String title){
            this.title = title;
            return this;
        }
        public UploadFilesTaskBuilder<T, S> setMessage(String message){
            this.message = message;
            return this;
        }
        public UploadFilesTaskBuilder<T, S> setRequestService(UploadFilesService<T, S> requestService){
            this.requestService = requestService;
            return this;
        }
        public UploadFilesTaskBuilder<T, S> setCallback(HttpSubscriber<T> callback){
            this.callback = callback;
            return this;
        }
        /**
         * Affects only files added after this call; keys already in the map keep the earlier name.
         */
        public UploadFilesTaskBuilder<T, S> setPartName(String partName){
            this.partName = partName;
            return this;
        }

        /**
         * Returns the running subscription, or null if execute() stopped early.
         */
        public Subscription build(){
            return new UploadFilesTask(this).execute();
        }

    }
}
