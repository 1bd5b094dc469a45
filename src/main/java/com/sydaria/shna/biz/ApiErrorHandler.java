package com.sydaria.shna.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.raltedor.retrofit2.exception.ExceptionHandle;
import com.raltedor.retrofit2.http.HttpSubscriber;
import com.raltedor.utils.log.ToastUtils;
import com.sydaria.shna.models.BaseEntity;

/**
 * 请求回调：出错时在 getActivity() 返回的界面上提示 ExceptionHandle 给出的错误信息；
 * 响应外壳带有 err 时提示服务器的错误信息，不回调 onSuccess。
 */
public abstract class ApiErrorHandler<T> extends HttpSubscriber<T> {

    /**
     * 用于显示错误信息的界面
     */
    public abstract Activity getActivity();

    @Override
    public void onNext(T t) {
        if (t instanceof BaseEntity && !TextUtils.isEmpty(((BaseEntity) t).getErr())) {
            showMessage(((BaseEntity) t).getErr());
        } else {
            super.onNext(t);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // HttpSubscriber wraps errors as ResponeThrowable; the message is worked out from the cause.
        Throwable cause = throwable;
        if (throwable instanceof ExceptionHandle.ResponeThrowable && throwable.getCause() != null) {
            cause = throwable.getCause();
        }
        showMessage(ExceptionHandle.handleException(cause).message);
    }

    private void showMessage(String message) {
        Activity activity = getActivity();
        // A screen that is already gone has nowhere to show the message.
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showText(activity, message);
        }
    }
}
