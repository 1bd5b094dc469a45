/*
 * Ties a WebView's page loads to the hosting activity's loading dialog. The first page start shows
 * the dialog and the next page finish hides it, and the loading flag keeps each show paired with
 * one dismiss.
 */
package com.sydaria.shna.biz;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydaria.shna.base.BaseActivity;

/**
 * 页面加载期间显示界面的加载框，加载完成后关闭。
 */
public class LoadingWebViewClient extends WebViewClient {

    private BaseActivity activity;
    /**
     * True while this client has the dialog shown; it stops a second show on redirects and a
     * dismiss when nothing is shown.
     */
    private boolean loading;

    public LoadingWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Redirects start several pages before one finishes; one dialog covers them all.
        if (!loading && !activity.isFinishing()) {
            loading = true;
            activity.showLoadingDialog();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loading) {
            loading = false;
            activity.dismissLoadingDialog();
        }
    }
}
