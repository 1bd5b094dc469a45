/*
 * Lets the user reset a password by phone. The send-code button checks the number, asks the server
 * for an SMS code and starts a countdown on that button; the reply supplies a temporary token kept
 * in a field. The submit button re-reads all inputs, checks them, and sends that token with the
 * code and new password. On success it sets the "bindPhone" preference and leaves the screen after
 * a short delay.
 */
package com.sydaria.shna.acts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.biz.ButtonCountDownTimer;
import com.sydaria.shna.biz.FormValidator;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.TempToken;

@ContentView(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends BaseActivity {
    @InjectView(R.id.getPhone)
    private EditText phoneInput;
    @InjectView(R.id.getCode)
    private EditText codeInput;
    @InjectView(R.id.getPWD)
    private EditText passwordInput;
    @InjectView(R.id.getAPWD)
    private EditText confirmPasswordInput;
    @InjectView(R.id.sendCode)
    private Button sendCodeButton;

    private ApiService apiService;
    /**
     * Bound to the send-code button; built in onCreate and cancelled in onDestroy, so both click
     * handlers rely on it existing by then.
     */
    private ButtonCountDownTimer timer;

    private String phone;
    private String code;
    private String password;
    /**
     * Set only when a send-code response arrives; the reset request passes it as is, so it stays
     * unset until a code request has succeeded.
     */
    private String xauthToken;

    /**
     * 60_000 ms in 1_000 ms ticks gives 60 ticks, one per second, before the button is released.
     */
    private static final int COUNTDOWN_MILLIS = 60_000;
    private static final int TICK_MILLIS = 1_000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.pwd_title);
        apiService = retrofitHelper.create(ApiService.class);

        timer = new ButtonCountDownTimer(COUNTDOWN_MILLIS, TICK_MILLIS, sendCodeButton);
    }

    @OnClick(R.id.sendCode)
    private void onSendCodeClicked(View view) {
        phone = ViewUtils.getText(phoneInput);
        boolean isValid = FormValidator.validatePhoneNumber(this, phone);
        // The countdown starts as soon as the request is queued, not when it succeeds, so a failed
        // send still locks the button for the full minute.
        if (isValid) {
            requestSmsCode();
            timer.start();
        } else {
            // A rejected number is cleared so the user retypes it; no request is made and the
            // timer does not start.
            phoneInput.setText("");
        }
    }

    @OnClick(R.id.sendNext3)
    private void onSubmitClicked(View view) {
        phone = ViewUtils.getText(phoneInput);
        code = ViewUtils.getText(codeInput);
        password = ViewUtils.getText(passwordInput);
        String passwordConfirm =  ViewUtils.getText(confirmPasswordInput);

        // both validators run so that each can report its own error
        boolean phoneValid = FormValidator.validatePhoneNumber(this, phone);
        boolean passwordValid = FormValidator.validateResetPassword(this, code, password, passwordConfirm);

        // The reset goes out only when both checks pass; the phone is checked again here because
        // it may have been edited after the code was sent.
        if (phoneValid && passwordValid) {
            resetPassword();
        }
    }

    private void requestSmsCode() {
        this.addSubscription(HttpRequest.Builder.of(apiService.sendSmsCode(phone)).setLoadingView(this).setCallback(new ApiErrorHandler<BaseEntity<TempToken>>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onSuccess(BaseEntity<TempToken> baseEntity) {
                if (baseEntity != null) {
                    ToastUtils.showText(activity, "验证码发送成功");
                    // Kept for resetPassword, which sends it with the code and new password.
                    xauthToken = baseEntity.getData().getXauthToken();
                }
            }
        }).execute());
    }

    private void resetPassword() {
        this.addSubscription(HttpRequest.Builder.of(apiService.resetPassword(xauthToken, code, password)).setLoadingView(this).setCallback(new ApiErrorHandler<BaseString>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onSuccess(BaseString baseString) {
                if (baseString != null) {
                    ToastUtils.showText(activity, baseString.getData().toString());
                    SharedPrefs.putBoolean(activity, "bindPhone", true);
                    // The 1_500 ms delay leaves the toast visible before onBackClick closes the
                    // screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onBackClick();
                        }
                    }, 1_500);
                }
            }
        }).execute());
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops updating the button of a
        // destroyed screen.
        timer.cancel();
        super.onDestroy();
    }
}
