/*
 * Request contract for single-file upload: sends one multipart part and emits the result.
 */
package com.raltedor.retrofit2.progress.upload;

import okhttp3.MultipartBody;

import rx.Observable;

public interface SingleUploadService<T> {
    Observable<T> upload(MultipartBody.Part file);
}
