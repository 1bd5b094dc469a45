/*
 * Builds one Retrofit instance from the HttpConfig settings and creates service interfaces from
 * it. The OkHttp client gets a request and response logging interceptor only in debug mode. It
 * also gets the SSL socket factory and hostname verifier, but only when HttpConfig supplies them.
 * Retrofit uses RxJava call adapters and a fastjson converter. getInstance rebuilds the singleton
 * whenever HttpConfig's url differs from the url it was built with, so services created earlier
 * keep the old base url.
 */
package com.raltedor.retrofit2.helper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.raltedor.retrofit2.http.HttpConfig;
import com.raltedor.retrofit2.https.HttpsUtils;
import com.raltedor.retrofit2.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * | 类描述:  按HttpConfig的配置创建Retrofit，生成请求接口.
 * | 类名称:  RetrofitHelper
 */
public class RetrofitHelper {

    /**
     * This is volatile so that the double-checked creation in getInstance gives other threads a
     * fully built helper.
     */
    private static volatile RetrofitHelper instance;

    /**
     * This is the base url the instance was built for, and getInstance compares it with
     * HttpConfig.getUrl() to decide whether to rebuild.
     */
    private final String url;
    private final Retrofit retrofit;

    private RetrofitHelper(String url) {
        this.url = url;
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (HttpConfig.isDebug()) {
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Logger.show("request >>> ", request.method() + " " + request.url());
                    // Both log lines show the same request url, so a request and its response can
                    // be matched in the log.
                    Response response = chain.proceed(request);
                    Logger.show("response >>> ", response.code() + " " + response.message() + " " + request.url());
                    return response;
                }
            });
        }
        HttpsUtils.SslParams certificates = HttpConfig.getCertificates();
        if (certificates != null) {
            client.sslSocketFactory(certificates.sSLSocketFactory, certificates.trustManager);
        }
        if (HttpConfig.getHostnameVerifier() != null) {
            client.hostnameVerifier(HttpConfig.getHostnameVerifier());
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .build();
    }

    /**
     * The instance is rebuilt when HttpConfig's url has changed since it was made.
     */
    public static RetrofitHelper getInstance() {
        String url = HttpConfig.getUrl();
        if (instance == null || !instance.url.equals(url)) {
            synchronized (RetrofitHelper.class) {
                // The check is repeated inside the lock because another thread may have rebuilt
                // the instance between the first check and taking the lock.
                if (instance == null || !instance.url.equals(url)) {
                    instance = new RetrofitHelper(url);
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 同create，另在网络层加一个拦截器（ServiceFactory用于上传、下载进度）
     */
    public <T> T create(Class<T> service, Interceptor networkInterceptor) {
        // The cast holds because the constructor gave Retrofit an OkHttpClient. newBuilder copies
        // its logging, SSL and verifier settings and adds the interceptor only to this copy, so
        // the shared client stays as it was.
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder()
                .addNetworkInterceptor(networkInterceptor)
                .build();
        // A new Retrofit is built with the copied client on every call, so each service created
        // this way carries only its own extra interceptor.
        return retrofit.newBuilder().client(client).build().create(service);
    }
}
