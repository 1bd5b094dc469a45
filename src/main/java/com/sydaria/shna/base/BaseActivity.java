/*
 * Base screen for the app's activities. onCreate fills the shared fields, registers this screen
 * with BaseApplication for network callbacks, runs the injector, and wires the optional toolbar's
 * back button. The single progressDialog serves both the upload and the loading modes through the
 * LoadingView and LoadingDialog methods. Subscriptions passed to addSubscription live in one
 * composite, which onDestroy cancels along with the dialog and the network registration.
 * Subclasses react to connectivity by overriding the three protected network hooks.
 */
package com.sydaria.shna.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.Injector;
import com.raltedor.retrofit2.helper.RetrofitHelper;
import com.raltedor.retrofit2.loading.LoadingDialog;
import com.raltedor.retrofit2.loading.LoadingView;
import com.raltedor.utils.net.NetType;
import com.sydaria.shna.R;
import com.sydaria.shna.views.CommonToolbar;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * activity
 */
public class BaseActivity extends AppCompatActivity implements LoadingView, LoadingDialog {

    protected BaseActivity activity;
    protected BaseApplication application;
    protected RetrofitHelper retrofitHelper;
    protected CommonToolbar toolbar;

    /**
     * Holds one dialog for both modes. Each show method dismisses the current dialog and replaces
     * it, so the setters act on whichever dialog was shown last. It stays null until the first
     * show.
     */
    protected MaterialDialog progressDialog;

    /**
     * Holds every subscription passed to addSubscription so that onDestroy can cancel them all
     * with one call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ---------- 初始化部分 ---------- //
        activity = this;
        // The getter returns the static instance set in BaseApplication.onCreate, which Android
        // runs before any activity is created.
        application = BaseApplication.getInstance();
        // Registers this screen for the application's network callbacks. The last BaseActivity to
        // run onCreate or onResume replaces any earlier one.
        application.setCurrentActivity(this);

        retrofitHelper = RetrofitHelper.getInstance();
        Injector.getInstance().inject(this);
        // ---------- 初始化部分 ---------- //
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again here means that when the user returns to this screen from another
        // BaseActivity, network callbacks come back to it.
        application.setCurrentActivity(this);
    }

    private void initToolbar() {
        // The toolbar is found only if the content view is already set when onCreate reaches this
        // call. Otherwise toolbar stays null and no back handler is attached.
        toolbar = (CommonToolbar) findViewById(R.id.commonToolbar);
        if (toolbar != null) {
            toolbar.setLeftImageButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
    }

    /**
     * By default the back button closes the screen. Subclasses override this to change that.
     */
    protected void onBackClick(){
        finish();
    }

    //支持添加多个subscription
    public void addSubscription(Subscription subscription) {
        // Null is ignored. A Subscriber also gets a hook that removes it from the composite when
        // it is unsubscribed, so finished requests do not pile up. Other Subscription types stay
        // in the composite until onDestroy. After onDestroy the composite is already unsubscribed,
        // and RxJava's CompositeSubscription then unsubscribes anything added at once.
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
        // The old dialog is dismissed first so it is not left on screen with no field pointing at
        // it.
        dismissLoadingDialog();
        // Builds a determinate bar with a default maximum of 100, which setUploadMax can replace.
        // The format prints current and max values as KB; for example setUploadMax(2048) then
        // setUploadProgress(512) shows "512 KB/2048 KB". The dialog is not cancelable, which
        // matches isDialogCancelable.
        progressDialog = new MaterialDialog.Builder(this)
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
        // The loading variant shows an indeterminate indicator with no title and no numbers, and
        // the user cannot cancel it.
        progressDialog = new MaterialDialog.Builder(this)
                .content("正在加载，请稍等...")
                .contentColorRes(R.color.black)
                .progress(true,0)
                .progressIndeterminateStyle(false)
                .cancelable(false)
                .show();
    }

    @Override
    public void dismissLoadingDialog() {
        // Dismissing keeps the reference, so later title, content or progress calls change a
        // hidden dialog until the next show replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setLoadingTitle(String title) {
        if (progressDialog != null)
            progressDialog.setTitle(title);
    }

    @Override
    public void setLoadingContent(String content) {
        if (progressDialog != null)
            progressDialog.setContent(content);
    }

    // ---------- 网络状态改变后提供给子类重写的方法 ---------- //
    /**
     * 获取当前网络状态
     *
     * @return true 已连接
     */
    protected boolean isNetworkConnected() {
        // Reads the application-wide flag, which the network receiver updates. This gives the
        // current state even when this screen was not in front during the change.
        return application.isNetworkConnected();
    }

    /**
     * 当前网络类型改变
     * 若连接着则会调用onNetworkConnected
     *
     * @param type 连接的类型
     */
    protected void onNetTypeChanged(NetType type) {
        // By default a type change also counts as connected. A subclass that overrides only
        // onNetworkConnected therefore hears both events, while overriding this method without
        // calling super stops that forwarding.
        onNetworkConnected();
    }

    /**
     * 当前网络断开
     */
    protected void onNetworkDisconnected() {
    }

    /**
     * 当前网络连接，若触发onNetTypeChanged则也会伴随调用此方法
     */
    protected void onNetworkConnected() {
    }
    // ---------- 网络状态改变后提供给子类重写的方法 ---------- //


    @Override
    public void onDestroy() {
        // Cancels every tracked request still running so that no callbacks reach the screen after
        // it is destroyed.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        dismissLoadingDialog();
        // The registration is cleared only if it still points here. For example, if screen A opens
        // B, B's onResume has already registered B, so destroying A later leaves B in place.
        if (application.currentActivity == this) application.setCurrentActivity(null);
        super.onDestroy();
    }

}
