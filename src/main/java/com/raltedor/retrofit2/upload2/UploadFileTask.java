/*
 * Uploads one file as a multipart form part through a caller-supplied request, with optional
 * progress listener, loading view and callbacks. UploadFileTaskBuilder gathers the settings, and
 * build() copies them into an UploadFileTask and runs execute() at once. execute() validates the
 * callback and file path, fills defaults, asks ServiceFactory for a progress-reporting service of
 * clazz, builds the file part, and hands both to UploadFileService to get the Observable it
 * subscribes to. Each result goes to onSuccess and then to the required callback, and the loading
 * dialog closes on completion or on error.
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <p>description：UploadFileTask建造者</p>
 */
public class UploadFileTask<T,S> {
    private Class<S> clazz;
    private UploadFileService<T, S> requestService;
    /**
     * Taken from the builder, but execute() replaces it with requestService's result, and only
     * that result is subscribed.
     */
    private Observable<T> observable;
    private Action0 onStart;
    private Action1<T> onSuccess;
    private ProgressListener progressListener;
    private LoadingView loadingView;
    private String title;
    private String message;
    /**
     * Content type of the file part; the builder starts it at image/png, and null or empty becomes
     * multipart/form-data in execute().
     */
    private String mediaType;
    private String filePath;
    /**
     * Form field name of the file part; null or empty becomes "file" in execute().
     */
    private String partName;
    /**
     * Required: execute() logs and returns null before anything else when it is unset.
     */
    private HttpSubscriber<T> callback;

    /**
     * Copies every builder field, so builder changes after build() do not reach this task.
     */
    private UploadFileTask(UploadFileTaskBuilder<T, S> builder){
        this.observable = builder.observable;
        this.clazz = builder.clazz;
        this.progressListener = builder.progressListener;
        this.onStart = builder.onStart;
        this.onSuccess = builder.onSuccess;
        this.loadingView = builder.loadingView;
        this.title = builder.title;
        this.message = builder.message;
        this.mediaType = builder.mediaType;
        this.filePath = builder.filePath;
        this.partName = builder.partName;
        this.requestService = builder.requestService;
        this.callback = builder.callback;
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
     * Checks run in order: callback, then path, then file existence, then requestService and its
     * Observable; any failure returns null and nothing is subscribed.
     */
    private Subscription execute(){
        if (callback == null){
            Logger.error("初始化callback错误", "请实现：callback(new HttpCallback())方法");
            return null;
        }
        if (TextUtils.isEmpty(filePath)) {
            Logger.error("filePath为空", "filePath为文件详细路径，不能为空！");
            return null;
        }
        // A missing file stops here with null, before any service is created.
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.error("!file.exists()", "filePath为文件详细路径，末尾包含文件名：" + filePath);
            return null;
        }
        // Empty defaults are applied only after validation, so a failed check leaves these fields
        // as the builder set them.
        if (TextUtils.isEmpty(mediaType)) {
            this.mediaType = "multipart/form-data";
        }
        if (TextUtils.isEmpty(partName)) {
            this.partName = "file";
        }
        if (TextUtils.isEmpty(title)) {
            this.title = "文件上传";
        }
        if (TextUtils.isEmpty(message)) {
            this.message = "文件上传中，请稍候……";
        }

        // Wraps progressListener and loadingView so the service built by ServiceFactory reports
        // through both; byte counts go to progressListener unchanged.
        final S service = ServiceFactory.getInstance().createUploadService(clazz, new ProgressListener(){
            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (progressListener != null) {
                    progressListener.onProgress(progress, total, done);
                }
                if (loadingView != null && total > 0 && progress > 0) {
                    // Integer division truncates first: 1536000 of 3072000 bytes shows progress
                    // 1500 with a maximum of 3000, in KiB.
                    int uploadProgress = new BigDecimal(progress/1024).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    loadingView.setUploadMax((int) (total/1024));
                    loadingView.setUploadProgress(uploadProgress);
                }
            }
        });

        // MediaType.parse yields null for a malformed string, and the part is then sent without a
        // Content-Type.
        RequestBody requestFile = RequestBody.create(MediaType.parse(mediaType), file);
        // The form field is partName and the filename is the last path segment: with partName
        // "file" and path /sdcard/a.png the part is named "file" with filename "a.png".
        MultipartBody.Part body = MultipartBody.Part.createFormData(partName, file.getName(), requestFile);

        if (requestService == null) {
            Logger.error("初始化requestService错误", "请实现：requestService(new UploadFileCall())方法");
            return null;
        }
        // The service passed here is the one wired to the progress listener above, so upload
        // progress reaches the view.
        observable = requestService.request(service, body);
        if (observable == null) {
            Logger.error("初始化observable错误", "请检查实现：requestService(new UploadFileCall())方法");
            return null;
        }

        // The upstream subscribeOn runs the request on io; the later one places doOnSubscribe, and
        // thus the loading view setup, on the main thread.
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
     * Each build() creates a new task from the same settings, so repeated calls start repeated
     * uploads.
     */
    public final static class UploadFileTaskBuilder<T,S> {
        private Class<S> clazz;
        private Observable<T> observable;
        private Action0 onStart;
        private Action1<T> onSuccess;
        private ProgressListener progressListener;
        private LoadingView loadingView;
        private String title;
        private String message;
        private String mediaType = "image/png";//用于申明文件的媒体类型，能够让服务对文件进行正确处理
        private String filePath;
        private String partName = "file";//用于服务端解析class框仔中代表文件字段的属性名，如：files

        private UploadFileService<T, S> requestService;
        private HttpSubscriber<T> callback;

        /**
         * The observable stored here is passed on to the task but not subscribed; execute() uses
         * requestService's result.
         */
        private UploadFileTaskBuilder(Class<S> clazz, Observable<T> observable){
            this.clazz = clazz;
            this.observable = observable;
        }

        /**
         * 构造一个请求体builder
         * @param clazz 接口类
         * @param observable 执行具体的请求，并返回泛型对象
         */
        public static <T, S> UploadFileTaskBuilder<T, S> of(Class<S> clazz, Observable<T> observable){
            return new UploadFileTaskBuilder<>(clazz, observable);
        }

        public UploadFileTaskBuilder<T, S> setProgressListener(ProgressListener progressListener){
            this.progressListener = progressListener;
            return this;
        }
        public UploadFileTaskBuilder<T, S> setOnStart(Action0 onStart){
            this.onStart = onStart;
            return this;
        }
        public UploadFileTaskBuilder<T, S> setOnSuccess(Action1<T> onSuccess){
            this.onSuccess = onSuccess;
            return this;
        }
        public UploadFileTaskBuilder<T, S> setListener(LoadingView loadingView){
            this.loadingView = loadingView;
            return this;
        }
        public UploadFileTaskBuilder<T, S> setTitle(String title){
            this.title = title;
            return this;
        }
        public UploadFileTaskBuilder<T, S> setMessage(String message){
            this.message = message;
            return this;
        }
        public UploadFileTaskBuilder<T, S> setMediaType(String mediaType){
            this.mediaType = mediaType;
            return this;
        }
        /**
         * Full path including the file name; required, and the file must exist when build() runs.
         */
        public UploadFileTaskBuilder<T, S> setFilePath(String filePath){
            this.filePath = filePath;
            return this;
        }
        public UploadFileTaskBuilder<T, S> setPartName(String partName){
            this.partName = partName;
            return this;
        }
        public UploadFileTaskBuilder<T, S> setRequestService(UploadFileService<T, S> requestService){
            this.requestService = requestService;
            return this;
        }
        public UploadFileTaskBuilder<T, S> setCallback(HttpSubscriber<T> callback){
            this.callback = callback;
            return this;
        }

        /**
         * Returns the running subscription, or null if any check in execute() failed.
         */
        public Subscription build(){
            return new UploadFileTask(this).execute();
        }

    }
}
