/*
 * Uploads one file as a multipart part and routes the result to caller callbacks, optionally
 * showing progress in a LoadingView. The Builder collects settings, and build() constructs the
 * uploader, whose constructor immediately runs upload(). upload() fills in defaults and checks
 * that the file exists. It then wraps the file body in UploadRequestBody for progress, gets the
 * request Observable from the SingleUploadService, and subscribes with the network work on the io
 * scheduler and results on the main thread. Progress goes to both the caller's listener and the
 * loading view. Items and errors go to the HttpSubscriber, with nextAction and completeAction run
 * alongside.
 */
package com.raltedor.retrofit2.progress.upload;

import android.text.TextUtils;

import com.raltedor.retrofit2.http.HttpSubscriber;
import com.raltedor.retrofit2.logger.Logger;
import com.raltedor.retrofit2.progress.UploadRequestBody;
import com.raltedor.retrofit2.progress.listener.ProgressListener;
import com.raltedor.retrofit2.loading.LoadingView;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observer;

/**
 * 单文件上传
 * Description: 文件上传类
 */

public class FileUploader<T> {
    /**
     * 被观察者
     */
    private Observable<T> observable;
    /**
     * 进度监听器
     */
    private ProgressListener progressListener;
    /**
     * 完成动作
     */
    private Action0 completeAction;
    /**
     * 数据回调动作
     */
    private Action1<T> nextAction;
    /**
     * 加载框
     */
    private LoadingView progressHandler;
    /**
     * 加载框标题
     */
    private String title;
    /**
     * 加载框信息
     */
    private String loadingMessage;
    /**
     * 文件媒体类型
     */
    private String mediaType;
    /**
     * 上传的文件路径
     */
    private String filePath;
    /**
     * part名字
     */
    private String partName;
    /**
     * 服务
     */
    private SingleUploadService<T> service;
    /**
     * 回调
     */
    private HttpSubscriber<T> resultCallback;

    /**
     * Constructing the object starts the upload, so every setter must be called before build().
     */
    private FileUploader(Builder<T> builder) {
        this.observable = builder.observable;
        this.progressListener = builder.progressListener;
        this.completeAction = builder.completeAction;
        this.nextAction = builder.nextAction;
        this.progressHandler = builder.progressHandler;
        this.title = builder.title;
        this.loadingMessage = builder.loadingMessage;
        this.mediaType = builder.mediaType;
        this.filePath = builder.filePath;
        this.partName = builder.partName;
        this.service = builder.service;
        this.resultCallback = builder.resultCallback;
        this.upload();
    }

    private void upload() {
        // If the observable, callback, service or path is missing, upload returns silently with no
        // callback at all. The observable passed to Builder.of is only checked for null; it is
        // replaced by the service call below.
        if (null == this.observable || null == this.resultCallback || null == this.service || TextUtils.isEmpty(this.filePath)) {//参数不全，返回
            return;
        }
        // The Builder already defaults mediaType and partName, but a setter can pass null or an
        // empty string, so the defaults are applied again here.
        if (TextUtils.isEmpty(this.mediaType)) {
            this.mediaType = "image/png";
        }
        if (TextUtils.isEmpty(this.partName)) {
            this.partName = "file";
        }
        if (TextUtils.isEmpty(this.title)) {
            this.title = "文件上传";
        }
        if (TextUtils.isEmpty(this.loadingMessage)) {
            this.loadingMessage = "文件上传中，请稍候……";
        }

        // filePath must name the file itself, not its folder. A missing file is logged and reaches
        // onError.
        final File file = new File(filePath);
        if (!file.exists()) {
            Logger.warn("!file.exists()", "filePath为文件详细路径，末尾包含文件名：" + filePath);
            resultCallback.onError(new FileNotFoundException(filePath));
            return;
        }
        // Both terminal events close the loading dialog first. onCompleted then runs
        // completeAction, while onError passes the Throwable to the callback as received.
        Observer<T> subscriber = new Observer<T>() {
            @Override
            public void onCompleted() {
                if (null != progressHandler) {
                    progressHandler.dismissLoadingDialog();
                }
                if (null != completeAction) completeAction.call();
            }

            @Override
            public void onError(Throwable e) {
                if (null != progressHandler) {
                    progressHandler.dismissLoadingDialog();
                }
                resultCallback.onError(e);
            }

            @Override
            public void onNext(T t) {
                resultCallback.onSuccess(t);
            }
        };

        //构建要上传的文件
        RequestBody requestFile = RequestBody.create(MediaType.parse(this.mediaType), file);
        // The file body is typed by mediaType (an unparseable value gives OkHttp a null type) and
        // wrapped so that its writes feed the listener below.
        RequestBody uploadRequestBody = new UploadRequestBody(
                requestFile,
                new ProgressListener() {
                    @Override
                    public void onProgress(long progress, long total, boolean isDone) {
                        if (null != progressListener) {
                            progressListener.onProgress(progress, total, isDone);
                        }
                        // Nothing reaches the view until both values are positive, so an unknown
                        // length of -1 is never shown.
                        if (null != progressHandler && total > 0 && progress > 0) {
                            // The view gets KiB by integer division. progress / 1024 is already a
                            // whole number, so the BigDecimal rounding leaves it unchanged.
                            // Example: 5000 of 10240 bytes gives progress 4 and max 10.
                            int tempProgress = new BigDecimal(progress / 1024).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                            progressHandler.setUploadMax((int) (total / 1024));
                            progressHandler.setUploadProgress(tempProgress);
                        }
                    }
                });
        // The file name in the form data is the file's own name, not its path.
        MultipartBody.Part body = MultipartBody.Part.createFormData(this.partName, file.getName(), uploadRequestBody);

        this.observable = service.upload(body);
        // The first subscribeOn puts the upload on the io scheduler, and observeOn delivers
        // results on the main thread. The later subscribeOn(mainThread) makes doOnSubscribe, which
        // updates the view, run on the main thread.
        this.observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //加载框
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (null != progressHandler) {
                            progressHandler.showUploadProgress();
                        }
                        if (null != progressHandler) {
                            progressHandler.setLoadingTitle(title);
                        }
                        if (null != progressHandler) {
                            progressHandler.setLoadingContent(loadingMessage);
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        // nextAction runs before the callback's onSuccess for the same item, both
                        // on the main thread.
                        if (null != nextAction) nextAction.call(t);
                    }
                })
                //回调
                .subscribe(subscriber);
    }

    /**
     * Collects settings for one upload. of() is the only entry point, and build() both constructs
     * and starts a FileUploader, so calling build() twice starts two uploads.
     */
    public static final class Builder<T> {
        /**
         * 被观察者
         */
        private Observable<T> observable;
        /**
         * 进度监听器
         */
        private ProgressListener progressListener;
        /**
         * 完成动作
         */
        private Action0 completeAction;
        /**
         * 数据回调动作
         */
        private Action1<T> nextAction;
        /**
         * 加载框
         */
        private LoadingView progressHandler;
        /**
         * 加载框标题
         */
        private String title;
        /**
         * 加载框信息
         */
        private String loadingMessage;
        /**
         * 文件媒体类型
         */
        private String mediaType = "image/png";
        /**
         * 上传的文件路径
         */
        private String filePath;
        /**
         * part名字
         */
        private String partName = "file";
        /**
         * 服务
         */
        private SingleUploadService<T> service;
        /**
         * 回调
         */
        private HttpSubscriber<T> resultCallback;

        private Builder(Observable<T> observable) {
            this.observable = observable;
        }

        public static <T> Builder<T> of(Observable<T> observable) {
            return new Builder<T>(observable);
        }


        public Builder<T> setProgressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }


        public Builder<T> setCompleteAction(Action0 completeAction) {
            this.completeAction = completeAction;
            return this;
        }


        public Builder<T> setNextAction(Action1<T> nextAction) {
            this.nextAction = nextAction;
            return this;
        }


        public Builder<T> setProgressHandler(LoadingView progressHandler) {
            this.progressHandler = progressHandler;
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


        public Builder<T> setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }


        public Builder<T> setPartName(String partName) {
            this.partName = partName;
            return this;
        }


        public Builder<T> setService(SingleUploadService<T> service) {
            this.service = service;
            return this;
        }


        /**
         * Required: without it nothing is sent. It receives onSuccess for each item and onError
         * for any failure, including a missing file.
         */
        public Builder<T> setResultCallback(HttpSubscriber<T> resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }

        public FileUploader<T> build() {
            return new FileUploader<T>(this);
        }
    }
}
