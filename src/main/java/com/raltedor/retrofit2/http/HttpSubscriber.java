package com.raltedor.retrofit2.http;

import com.raltedor.retrofit2.exception.ExceptionHandle;
import com.raltedor.retrofit2.logger.Logger;

import rx.Observer;

/**
 * | 类描述:  Http请求回调.
 * | 类名称:  HttpSubscriber
 */
public abstract class HttpSubscriber<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        // Any other throwable is classified by ExceptionHandle and re-enters this method exactly
        // once as a ResponeThrowable, which is logged.
        if (throwable instanceof ExceptionHandle.ResponeThrowable) {
            showError((ExceptionHandle.ResponeThrowable) throwable);
        } else {
            onError(ExceptionHandle.handleException(throwable));
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * 显示异常信息
     */
    private void showError(ExceptionHandle.ResponeThrowable throwable) {
        // A null result from handleException logs a fixed fallback text instead of a message.
        Logger.error(" onError() >>> ", throwable == null ? "无法连接服务器" : throwable.message);
    }
}
