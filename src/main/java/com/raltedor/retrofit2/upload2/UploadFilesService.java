/*
 * Caller-supplied request turning the progress-reporting service and a part map into an
 * Observable.
 */
package com.raltedor.retrofit2.upload2;

import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * description：多文件上传service类，接收自定义回调call接口，实现为这个泛型的请求方法
 */
public interface UploadFilesService<T, S> {

    Observable<T> request(S service, Map<String, RequestBody> files);
}
