/*
 * Opens a page in a WebView, taking its title, address, optional content id and notice flag from
 * the launching intent. When the notice flag is set, it reports the notice as read through
 * ApiService during onCreate. In that case both back paths hand off to JumpUtils in result mode
 * with result code 771 instead of the default back handling. A content id, when present, is
 * appended directly onto the address before the page loads.
 */
package com.sydaria.shna.acts.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.biz.LoadingWebViewClient;
import com.sydaria.shna.biz.WebViewHelper;
import com.sydaria.shna.models.BaseString;

@ContentView(R.layout.activity_web_common)
public class WebCommonActivity extends BaseActivity {

    @InjectView(R.id.webview)
    private WebView webView;

    private ApiService apiService;

    private String contentId;

    /**
     * Read once in onCreate. It decides both whether markNoticeRead runs and how back navigation
     * ends.
     */
    private boolean notifyEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(getIntent().getStringExtra("title"));
        apiService = retrofitHelper.create(ApiService.class);
        // contentId and apiService must both be set before markNoticeRead runs, since the request
        // uses them.
        contentId = getIntent().getStringExtra("id");
        String url = getIntent().getStringExtra("url");
        // Defaults to false, so a caller that omits isNotify gets ordinary back handling and no
        // read report.
        notifyEnabled = getIntent().getBooleanExtra("isNotify",false);
        if (notifyEnabled){ markNoticeRead();}
        WebViewHelper.initSettings(webView);

        // Example: an address ending in "?id=" with id "42" becomes that address followed by "42".
        // A null or empty id leaves the address unchanged.
        if (!TextUtils.isEmpty(contentId)){ url = url + contentId;}
        webView.loadUrl(url);

        webView.setWebViewClient(new LoadingWebViewClient(this));
    }

    /**
     * Sends the stored token with contentId. The success callback ignores the reply, so nothing on
     * screen changes afterwards. The request is registered through addSubscription from
     * BaseActivity.
     */
    private void markNoticeRead(){
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        addSubscription(HttpRequest.Builder
                .of(apiService.markNoticeRead(token,contentId))
                .setCallback(new ApiErrorHandler<BaseString>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }
                    @Override
                    public void onSuccess(BaseString data) {
                    }
                }).execute());
    }

    @Override
    protected void onBackClick() {
        if (notifyEnabled){
            // Same hand-off as onBackPressed, so the toolbar back button and the system back key
            // behave alike.
            JumpUtils.from(this).setResultMode(true).setResultCode(771).start();
        }else {
            super.onBackClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (notifyEnabled){
            JumpUtils.from(this).setResultMode(true).setResultCode(771).start();
        }else {
            super.onBackPressed();
        }
    }
}
