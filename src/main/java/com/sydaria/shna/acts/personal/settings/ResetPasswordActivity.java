/*
 * Changes the logged-in user's password. The saved client phone is shown in the phone field but is
 * not sent with the request. On submit, the old, new and repeated passwords go to
 * FormValidator.validatePasswordChange. Only if it passes does submitReset send the token with the
 * old and new passwords. A non-null reply is shown as a toast, the saved bindPhone flag is set to
 * true, and the screen closes 1.5 seconds later.
 */
package com.sydaria.shna.acts.personal.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.sydaria.shna.api.AccountApi;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.biz.FormValidator;
import com.sydaria.shna.models.BaseString;

/**
 * 重新设置密码
 */

@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity {

    @InjectView(R.id.getPhone)
    private EditText phoneInput;
    @InjectView(R.id.oldPWD)
    private EditText oldPasswordInput;
    @InjectView(R.id.newPWD)
    private EditText newPasswordInput;
    @InjectView(R.id.againPWD)
    private EditText confirmPasswordInput;

    /**
     * Kept in fields because submitReset reads them after onSubmitClick has filled them in.
     */
    private String oldPassword;
    private String newPassword;
    private AccountApi passwordApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.setting_pwd);

        passwordApi = retrofitHelper.create(AccountApi.class);

        ViewUtils.setText(phoneInput, SharedPrefs.getString(this, "client_phone"));
    }

    /**
     * 确定
     */
    @OnClick(R.id.submit_comm)
    private void onSubmitClick(View v) {
        oldPassword = ViewUtils.getText(oldPasswordInput);
        newPassword = ViewUtils.getText(newPasswordInput);
        // The repeated password stays on the device: it only goes to the validator and is never
        // sent.
        String confirmPassword = ViewUtils.getText(confirmPasswordInput);

        // If validation fails, nothing is sent and the inputs keep their text.
        if (FormValidator.validatePasswordChange(this, oldPassword, newPassword, confirmPassword)) {
            submitReset();
        }
    }

    private void submitReset() {
        // The token is read fresh at submit time.
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        addSubscription(
                com.raltedor.retrofit2.http.HttpRequest.Builder.of(passwordApi.resetPassword(token, oldPassword, newPassword))
                        .setLoadingView(this)
                        .setCallback(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return ResetPasswordActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                if (baseString != null) {
                                    ToastUtils.showText(ResetPasswordActivity.this.activity, baseString.getData());
                                    // Writes the same bindPhone key that BindPhoneActivity reads
                                    // to choose between bind and unbind mode.
                                    SharedPrefs.putBoolean(ResetPasswordActivity.this.activity, "bindPhone", true);
                                    // onBackClick runs 1500 ms later, after the toast has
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
