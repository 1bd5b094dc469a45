/*
 * Fragment counterpart of BaseActivity. onCreateView fills the shared fields and lets the injector
 * inflate the view. The class repeats the single-dialog loading and upload behaviour and the
 * composite that collects subscriptions. onDestroy cancels every subscription still held. There is
 * no toolbar handling and there are no network hooks.
 */
package com.sydaria.shna.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.Injector;
import com.raltedor.retrofit2.helper.RetrofitHelper;
import com.raltedor.retrofit2.loading.LoadingDialog;
import com.raltedor.retrofit2.loading.LoadingView;
import com.sydaria.shna.R;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class BaseFragment extends Fragment implements LoadingView, LoadingDialog {

    protected BaseApplication application;
    protected RetrofitHelper retrofitHelper;
    /**
     * Like the activity version, one dialog is reused for both modes, and each show method
     * replaces it.
     */
    protected MaterialDialog progressDialog;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ---------- 初始化部分 ---------- //
        application = BaseApplication.getInstance();
        // Both fields are set here rather than in onCreate, so they are still null until the view
        // is being created.
        retrofitHelper = RetrofitHelper.getInstance();
        // ---------- 初始化部分 ---------- //
        return Injector.getInstance().injectView(this,inflater,container);
    }

    /**
     * Same rule as BaseActivity.addSubscription: a Subscriber removes itself from the composite
     * once it is unsubscribed, and other subscriptions stay until onDestroy.
     */
    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            if (subscription instanceof Subscriber) {
                ((Subscriber) subscription).add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        subscriptions.remove(subscription);
                    }
                }));
            }
            subscriptions.add(subscription);
        }
    }

    @Override
    public void showUploadProgress() {
        dismissLoadingDialog();
        // The dialog is built on getActivity(), so the fragment must be attached when any show
        // method is called.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .title("文件上传")
                .content("正在上传中，请稍等...")
                .contentGravity(GravityEnum.CENTER)
                .progress(false, 100, true)
                .progressNumberFormat("%1d KB/%2d KB")
                .cancelable(false)
                .show();
    }

    @Override
    public void setUploadProgress(int progress) {
        if (progressDialog != null)
            progressDialog.setProgress(progress);
    }

    @Override
    public void setUploadMax(int max) {
        if (progressDialog != null) {
            progressDialog.setMaxProgress(max);
        }
    }

    @Override
    public boolean isDialogCancelable() {
        //如果不希望用户在加载中取消dialog使app进入不可用状态,则在这个地方返回false
        return false;
    }

    @Override
    public void showLoadingDialog() {
        dismissLoadingDialog();
        progressDialog = new MaterialDialog.Builder(getActivity())
                .content("正在加载，请稍等...")
                .contentColorRes(R.color.black)
                .progress(true,0)
                .progressIndeterminateStyle(false)
                .cancelable(false)
                .show();
    }

    @Override
    public void dismissLoadingDialog() {
        // Only a visible dialog is dismissed, and the field keeps its reference for later setter
        // calls.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setLoadingTitle(final String title) {
        if (progressDialog != null)
            progressDialog.setTitle(title);
    }

    @Override
    public void setLoadingContent(final String content) {
        if (progressDialog != null)
            progressDialog.setContent(content);
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding requests so that their callbacks do not touch a destroyed fragment.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

}
