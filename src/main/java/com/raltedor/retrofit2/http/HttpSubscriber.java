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
        // ResponeThrowable errors go through ExceptionHandle and are logged. Any other throwable
        // is wrapped with code 1000 and re-enters this method exactly once, because the wrapper
        // always takes the first branch.
        if (throwable instanceof ExceptionHandle.ResponeThrowable) {
            showError(ExceptionHandle.handleException(throwable));
        } else {
            onError(new ExceptionHandle.ResponeThrowable(throwable, 1000));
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
