/*
 * Shows a page in a WebView, using the title, address and optional content id from the launching
 * intent, with an exam mode that guards leaving. In exam mode, both the toolbar back button and
 * the system back key open a confirmation dialog, and only that dialog's positive button finishes
 * the activity. Outside exam mode, either path finishes at once.
 */
package com.sydaria.shna.acts.webview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.LoadingWebViewClient;
import com.sydaria.shna.biz.WebViewHelper;

@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    @InjectView(R.id.webview)
    private WebView webView;

    private boolean examMode;//是否考试模式


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(getIntent().getStringExtra("title"));
        String contentId = getIntent().getStringExtra("id");
        String url = getIntent().getStringExtra("url");

        // Defaults to false, so a caller that omits isExam gets plain closing with no dialog.
        examMode = getIntent().getBooleanExtra("isExam",false);

        WebViewHelper.initSettings(webView);

        // A null or empty id leaves the address as given; otherwise the id is joined on with no
        // separator.
        if (!TextUtils.isEmpty(contentId)){ url = url + contentId;}

        webView.loadUrl(url);
        webView.setWebViewClient(new LoadingWebViewClient(this));
    }

    @Override
    protected void onBackClick() {
        if (examMode){
            showExitDialog();
        }else {
            // Calls finish directly rather than the base class's back handling.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (examMode){
            showExitDialog();
        }else {
            // Mirrors onBackClick so both exits follow the same exam rule.
            finish();
        }
    }

    /**
     * onAny fires for every button, so the POSITIVE check is what keeps the negative button from
     * leaving the exam; any other choice leaves the activity open.
     */
    private void showExitDialog(){
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确定离开考试吗？")
                .positiveText("确定离开")
                .negativeText("继续考试")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.START)
                .contentColorRes(android.R.color.black)
                .positiveColorRes(R.color.red)
                .negativeColorRes(R.color.black)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE){
                            finish();
                        }
                    }
                })
                .show();
    }
}
