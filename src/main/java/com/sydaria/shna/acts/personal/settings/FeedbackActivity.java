/*
 * Collects free-text feedback and submits it together with the saved session token. Empty text is
 * refused with a toast before any request is made. A reply that succeeds with no err text shows
 * the server's message and closes the screen 1.5 seconds later. Returning this way restarts
 * FeedbackListActivity, which reloads its list in onRestart.
 */
package com.sydaria.shna.acts.personal.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.log.ViewUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseString;

/**
 * 意见反馈
 */

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @InjectView(R.id.record_comm)
    private EditText feedbackInput;
    private ApiService feedbackApi;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.setting_feedback);

        feedbackApi = retrofitHelper.create(ApiService.class);
    }

    @OnClick(R.id.submit_comm)
    private void onSubmitClick(View view) {
        // Kept in a field because submitFeedback reads it instead of taking a parameter.
        content = ViewUtils.getText(feedbackInput);

        // TextUtils.isEmpty treats null and an empty string the same way, so both end here with
        // the toast.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showText(this, "意见内容为空，无法提交");
        } else {
            submitFeedback();
        }
    }

    private void submitFeedback() {
        // The token is read at submit time rather than cached in onCreate.
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        addSubscription(
                com.raltedor.retrofit2.http.HttpRequest.Builder.of(feedbackApi.submitFeedback(token, content))
                        .setLoadingView(this)
                        .setCallback(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return FeedbackActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                // Unlike the other reply handlers here, success also needs an
                                // empty err field; if err has text, this callback does nothing.
                                if (baseString != null && TextUtils.isEmpty(baseString.getErr())) {
                                    ToastUtils.showText(FeedbackActivity.this.activity, baseString.getData());
                                    // Closes the screen 1500 ms later, after the toast has
                                    // appeared.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBackClick();
                                        }
                                    }, 1500);
                                }
                            }
                        })
                        .execute());
    }
}
