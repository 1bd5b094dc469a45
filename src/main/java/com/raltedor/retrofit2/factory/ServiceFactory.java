/*
 * Builds Retrofit service interfaces whose calls report transfer progress to a ProgressListener.
 * Each create method asks RetrofitHelper for a service that has one extra network interceptor. The
 * download interceptor wraps the response body in DownloadResponseBody, and the upload interceptor
 * wraps the request body in UploadRequestBody. The singleton holds no state, and each call builds
 * a new service tied to the listener it is given.
 */
package com.raltedor.retrofit2.factory;

import com.raltedor.retrofit2.helper.RetrofitHelper;
import com.raltedor.retrofit2.progress.DownloadResponseBody;
import com.raltedor.retrofit2.progress.UploadRequestBody;
import com.raltedor.retrofit2.progress.listener.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * description：生成带进度监听的上传、下载请求接口
 */
public class ServiceFactory {

    private static final ServiceFactory instance = new ServiceFactory();

    private ServiceFactory() {
    }

    public static ServiceFactory getInstance() {
        return instance;
    }

    /**
     * 响应体读取的进度交给listener
     */
    public <T> T createDownloadService(Class<T> clazz, final ProgressListener listener) {
        return RetrofitHelper.getInstance().create(clazz, new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // The body is replaced only after proceed returns, so the wrapper sees the whole
                // response body as it is read.
                return response.newBuilder().body(new DownloadResponseBody(response.body(), listener)).build();
            }
        });
    }

    /**
     * 请求体写出的进度交给listener
     */
    public <S> S createUploadService(Class<S> clazz, final ProgressListener listener) {
        return RetrofitHelper.getInstance().create(clazz, new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Requests without a body, such as a GET, go through unchanged because there is
                // nothing to wrap.
                if (request.body() == null) {
                    return chain.proceed(request);
                }
                // The method is kept and only the body is replaced, so the URL and headers stay as
                // Retrofit built them.
                return chain.proceed(request.newBuilder()
                        .method(request.method(), new UploadRequestBody(request.body(), listener))
                        .build());
            }
        });
    }
}
