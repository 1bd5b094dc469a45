/*
 * Declares the single call that turns a request body into an upload Observable.
 */
package com.raltedor.retrofit2.upload;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * 接口请求
 */

public interface UploadService<T> {

    Observable<T> upload(RequestBody requestBody);
}
