package com.raltedor.retrofit2.upload2;

import okhttp3.MultipartBody;

import rx.Observable;

/**
 * description：上传文件service类，接收自定义回调call接口，实现为这个泛型的请求方法
 */
public interface UploadFileService<T, S> {

    /**
     * service is the factory-built service with progress reporting. part is the single file form part.
     */
    Observable<T> request(S service, MultipartBody.Part part);
}
