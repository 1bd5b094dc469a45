/*
 * Binds or unbinds the user's phone number in two steps: first request an SMS code, then confirm
 * with it. onCreate reads the saved bindPhone flag and the token from SharedPrefs. That flag, held
 * in isBound, decides which code request the send button makes and which confirm call the bind
 * button makes. Sending starts a 60-second countdown on the button. A confirm that succeeds flips
 * the saved flag and closes the screen 1.5 seconds later. Every request goes through
 * addSubscription with an ApiErrorHandler whose onSuccess acts only on a non-null body.
 */
package com.sydaria.shna.acts.personal.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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
import com.sydaria.shna.biz.ButtonCountDownTimer;
import com.sydaria.shna.biz.FormValidator;
import com.sydaria.shna.models.BaseString;

/**
 * 绑定用户手机号
 */

@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {

    @InjectView(R.id.bindState)
    private EditText bindStateInput;
    @InjectView(R.id.bindNumber)
    private EditText phoneInput;
    @InjectView(R.id.bindVerify)
    private EditText verifyInput;
    @InjectView(R.id.sendCode)
    private Button sendCodeButton;
    @InjectView(R.id.bindBtn)
    private Button bindButton;

    /**
     * Read only once, in onCreate. A flag saved later on this screen takes effect the next time
     * the screen is opened.
     */
    private boolean isBound;
    /**
     * 有效时长，毫秒
     */
    private final static int COUNTDOWN_MILLIS = 60 * 1000;
    /**
     * 计时间隔，毫秒
     */
    private final static int COUNTDOWN_INTERVAL_MILLIS = 1000;
    /**
     * Runs 60 000 ms in 1 000 ms steps on sendCodeButton; onDestroy cancels it.
     */
    private ButtonCountDownTimer countDownTimer;
    private ApiService userApi;
    /**
     * phone and verifyCode hold the last values read from the inputs. The request methods read
     * these fields, not the views, so the click handlers must set them first.
     */
    private String phone;
    private String verifyCode;
    /**
     * Session token, read once in onCreate and sent with every request on this screen.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.setting_bind);

        userApi = retrofitHelper.create(ApiService.class);
        isBound = SharedPrefs.isSaved(this, "bindPhone");
        token = SharedPrefs.getString(this, Constants.TOKEN);

        // Builds the countdown once here; each tap on send restarts the same timer.
        countDownTimer = new ButtonCountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL_MILLIS, sendCodeButton);
        refreshBindState();
    }

    private void refreshBindState() {
        // In the bound state the phone field is locked and both buttons get the cancel label; when
        // unbound, the layout's own labels stay.
        if (isBound) {
            ViewUtils.setText(bindStateInput, getString(R.string.bind_bind));
            phoneInput.setEnabled(false);
            ViewUtils.setText(sendCodeButton, getString(R.string.bind_cancel));
            ViewUtils.setText(bindButton, getString(R.string.bind_cancel));
        }
        // The saved client phone is filled in either way, so an unbound user can edit it and a
        // bound user cannot.
        ViewUtils.setText(phoneInput, SharedPrefs.getString(this, "client_phone"));
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.sendCode)
    private void onSendCodeClick(View view) {
        phone = ViewUtils.getText(phoneInput);
        boolean valid = FormValidator.validatePhoneNumber(this, phone);
        // The countdown starts only after a valid number, and it starts as soon as the request is
        // queued, not when it succeeds.
        if (valid) {
            if (isBound) {
                // The unbind request carries only the token, not the entered phone.
                sendUnbindSms();
            } else {
                sendBindSms();
            }
            countDownTimer.start();
        } else {
            // An invalid number clears the field, and no request or countdown starts.
            phoneInput.setText("");
        }
    }

    /**
     * 确定绑定/解绑
     */
    @OnClick(R.id.bindBtn)
    private void onBindClick(View view) {
        phone = ViewUtils.getText(phoneInput);
        verifyCode = ViewUtils.getText(verifyInput);

        boolean valid = FormValidator.validatePhoneNumber(this, phone);
        boolean filled = FormValidator.validateVerifyCode(this, verifyCode);

        // Both validators run even when the first fails, and nothing is sent unless both pass.
        if (valid && filled) {
            if (isBound) {
                confirmUnbind();
            } else {
                confirmBind();
            }
        }
    }

    /**
     * 获取绑定验证码
     */
    private void sendBindSms() {
        // Requests a bind code for the entered phone, with this activity as the loading view; a
        // non-null reply's data text is shown as a toast.
        addSubscription(
                com.raltedor.retrofit2.http.HttpRequest.Builder.of(userApi.requestBindVerifyCode(token, phone))
                        .setLoadingView(this)
                        .setCallback(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return BindPhoneActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                if (baseString != null) {
                                    ToastUtils.showText(BindPhoneActivity.this.activity, baseString.getData());
                                }
                            }
                        })
                        .execute());
    }

    /**
     * 获取解绑验证码
     */
    private void sendUnbindSms() {
        // Requests an unbind code using only the token; the reply is handled the same way as a
        // bind-code reply.
        addSubscription(
                com.raltedor.retrofit2.http.HttpRequest.Builder.of(userApi.requestUnbindVerifyCode(token))
                        .setLoadingView(this)
                        .setCallback(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return BindPhoneActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                if (baseString != null) {
                                    ToastUtils.showText(BindPhoneActivity.this.activity, baseString.getData());
                                }
                            }
                        })
                        .execute());
    }

    /**
     * 绑定手机
     */
    private void confirmBind() {
        // Sends the token and the code; the phone number is not part of this call.
        addSubscription(
                com.raltedor.retrofit2.http.HttpRequest.Builder.of(userApi.confirmBindPhone(token, verifyCode))
                        .setLoadingView(this)
                        .setCallback(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return BindPhoneActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                if (baseString != null) {
                                    ToastUtils.showText(BindPhoneActivity.this.activity, baseString.getData());
                                    // Saving true makes the next onCreate of this screen start in
                                    // unbind mode.
                                    SharedPrefs.putBoolean(BindPhoneActivity.this.activity, "bindPhone", true);
                                    // Delays onBackClick by 1500 ms so the toast is shown before
                                    // the screen closes; new Handler() attaches to the Looper of
                                    // the thread that creates it.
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

    /**
     * 解除绑定手机
     */
    private void confirmUnbind() {
        addSubscription(
                com.raltedor.retrofit2.http.HttpRequest.Builder.of(userApi.confirmUnbindPhone(token, verifyCode))
                        .setLoadingView(this)
                        .setCallback(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return BindPhoneActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                if (baseString != null) {
                                    ToastUtils.showText(BindPhoneActivity.this.activity, baseString.getData());
                                    // Clears the saved flag, so the next open starts in bind mode.
                                    SharedPrefs.putBoolean(BindPhoneActivity.this.activity, "bindPhone", false);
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

    @Override
    public void onDestroy() {
        // Cancels the countdown before the base teardown, so it no longer updates the button once
        // the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
