/*
 * Uploads several files in one request as a map of named parts, with per-file progress listeners
 * and an optional LoadingView. The Builder turns each added file into an UploadRequestBody whose
 * map key also carries the file name. build() constructs the uploader, whose constructor runs
 * upload() at once. upload() checks the required settings, passes the map to the
 * MultiUploadService, and subscribes with the same schedulers and callback routing as
 * FileUploader.
 */
package com.raltedor.retrofit2.progress.upload;

import android.text.TextUtils;

import com.raltedor.retrofit2.http.HttpSubscriber;
import com.raltedor.retrofit2.progress.UploadRequestBody;
import com.raltedor.retrofit2.progress.listener.ProgressListener;
import com.raltedor.retrofit2.loading.LoadingView;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observer;

/**
 * 多文件上传
 * Description: 多文件上传类
 */

public class MultiFileUploader<T> {
    /**
     * 被观察者
     */
    private Observable<T> observable;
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
     * 服务
     */
    private MultiUploadService<T> service;
    /**
     * 回调
     */
    private HttpSubscriber<T> resultCallback;
    /**
     * 参数parts
     */
    private Map<String, RequestBody> parts;

    /**
     * Constructing starts the upload, so every file must be added before build(). parts is the
     * Builder's own map, not a copy.
     */
    private MultiFileUploader(Builder<T> builder) {
        this.observable = builder.observable;
        this.completeAction = builder.completeAction;
        this.nextAction = builder.nextAction;
        this.progressHandler = builder.progressHandler;
        this.title = builder.title;
        this.loadingMessage = builder.loadingMessage;
        this.service = builder.service;
        this.resultCallback = builder.resultCallback;
        this.parts = builder.parts;
        this.upload();
    }

    private void upload() {
        // An empty map, which happens when no existing file was added, ends the upload silently
        // with no callback.
        if (null == this.observable || null == this.service || null == this.resultCallback || null == this.parts || this.parts.size() == 0) {//参数不全，返回
            return;
        }
        if (TextUtils.isEmpty(this.title)) {
            this.title = "文件上传";
        }
        if (TextUtils.isEmpty(this.loadingMessage)) {
            this.loadingMessage = "文件上传中，请稍候……";
        }

        // Both terminal events close the dialog first, then run completeAction or pass the error
        // to the callback.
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

        // The Observable given to of() is replaced by the service's request; only its being
        // non-null was checked.
        this.observable = service.upload(parts);
        // The first subscribeOn runs the upload on the io scheduler, and observeOn delivers
        // results on the main thread. The later subscribeOn(mainThread) runs doOnSubscribe's view
        // updates on the main thread.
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
                        // Runs before the callback's onSuccess for the same item.
                        if (null != nextAction) nextAction.call(t);
                    }
                })
                //回调
                .subscribe(subscriber);
    }

    /**
     * Starts with an empty part map. addFile adds to it, the setters fill in the rest, and build()
     * starts the upload.
     */
    public static final class Builder<T> {
        /**
         * 被观察者
         */
        private Observable<T> observable;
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
         * 服务
         */
        private MultiUploadService<T> service;
        /**
         * 回调
         */
        private HttpSubscriber<T> resultCallback;
        /**
         * 参数parts
         */
        private Map<String, RequestBody> parts;

        private Builder(Observable<T> observable) {
            this.observable = observable;
            this.parts = new HashMap<>();
        }

        public static <T> Builder<T> of(Observable<T> observable) {
            return new Builder<T>(observable);
        }


        public Builder<T> addFile(File file) {
            return this.addFile(file, null, null);
        }

        public Builder<T> addFile(File file, String partName) {
            return this.addFile(file, partName, null);
        }

        public Builder<T> addFile(File file, ProgressListener progressListener) {
            return this.addFile(file, null, progressListener);
        }

        /**
         * Null or missing files are skipped with no error, so a build with only such files does
         * nothing. Each part gets its own counting body and listener, but all of them drive one
         * loading view, which shows whichever part wrote last.
         */
        public Builder<T> addFile(File file, String partName, final ProgressListener progressListener) {
            if (null == file || !file.exists()) {
                return this;
            }
            // Every part is typed multipart/form-data, whatever kind of file it is.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            UploadRequestBody uploadRequestBody = new UploadRequestBody(
                    requestBody,
                    new ProgressListener() {
                        @Override
                        public void onProgress(long progress, long total, boolean isDone) {
                            if (null != progressListener) {
                                progressListener.onProgress(progress, total, isDone);
                            }
                            // progressHandler is the Builder's field, read when progress arrives,
                            // so setProgressHandler may be called after addFile.
                            if (null != progressHandler && total > 0 && progress > 0) {
                                // Values are shown in KiB by integer division. Example: 2048 of
                                // 6000 bytes gives progress 2 and max 5.
                                int tempProgress = new BigDecimal(progress / 1024).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                                progressHandler.setUploadMax((int) (total / 1024));
                                progressHandler.setUploadProgress(tempProgress);
                            }
                        }
                    });
            // The default part name here is "files", unlike "file" in FileUploader.
            if (TextUtils.isEmpty(partName)) partName = "files";
            // key中拼入filename，作为该part的文件名
            partName += "\"; filename=\"" + file.getName();
            // Example: a.jpg under the default name gets the key files"; filename="a.jpg. Since
            // the key combines the part name and the file name, adding two files with the same
            // name under one part name keeps only the last.
            this.parts.put(partName, uploadRequestBody);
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


        public Builder<T> setService(MultiUploadService<T> service) {
            this.service = service;
            return this;
        }


        public Builder<T> setResultCallback(HttpSubscriber<T> resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }

        public MultiFileUploader<T> build() {
            return new MultiFileUploader<T>(this);
        }
    }
}
