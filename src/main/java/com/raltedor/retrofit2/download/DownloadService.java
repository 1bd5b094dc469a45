/*
 * Caller-supplied download request turning the progress-reporting service into an Observable raw
 * response.
 */
package com.raltedor.retrofit2.download;

import retrofit2.Response;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * description：文件下载service
 */
public interface DownloadService<T> {

    Observable<Response<ResponseBody>> request(T service);
}
