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
import com.raltedor.utils.b_2;
import com.raltedor.utils.m.a;
import com.raltedor.utils.log.b;
import com.raltedor.utils.log.c;
import com.sydaria.shna.R;
import com.sydaria.shna.api.SettingApi;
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

    private boolean isBound;
    /**
     * 有效时长，毫秒
     */
    private final static int COUNTDOWN_MILLIS = 60 * 1000;
    /**
     * 计时间隔，毫秒
     */
    private final static int COUNTDOWN_INTERVAL_MILLIS = 1000;
    private ButtonCountDownTimer countDownTimer;
    private SettingApi userApi;
    private String phone;
    private String verifyCode;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.setting_bind);

        userApi = retrofitHelper.a(SettingApi.class);
        isBound = a.e(this, "bindPhone");
        token = a.a(this, b_2.v);

        countDownTimer = new ButtonCountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL_MILLIS, sendCodeButton);
        refreshBindState();
    }

    private void refreshBindState() {
        if (isBound) {
            c.a(bindStateInput, getString(R.string.bind_bind));
            phoneInput.setEnabled(false);
            c.a(sendCodeButton, getString(R.string.bind_cancel));
            c.a(bindButton, getString(R.string.bind_cancel));
        }
        c.a(phoneInput, a.a(this, "client_phone"));
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.sendCode)
    private void onSendCodeClick(View view) {
        phone = c.a(phoneInput);
        boolean valid = FormValidator.validatePhoneNumber(this, phone);
        if (valid) {
            if (isBound) {
                sendUnbindSms();
            } else {
                sendBindSms();
            }
            countDownTimer.start();
        } else {
            phoneInput.setText("");
        }
    }

    /**
     * 确定绑定/解绑
     */
    @OnClick(R.id.bindBtn)
    private void onBindClick(View view) {
        phone = c.a(phoneInput);
        verifyCode = c.a(verifyInput);

        boolean valid = FormValidator.validatePhoneNumber(this, phone);
        boolean filled = FormValidator.validateNotEmpty(this, verifyCode);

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
        addSubscription(
                com.raltedor.retrofit2.a.b_2.a.a(userApi.requestBindVerifyCode(token, phone))
                        .a(this)
                        .a(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return BindPhoneActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                if (baseString != null) {
                                    b.a(BindPhoneActivity.this.activity, baseString.getData());
                                }
                            }
                        })
                        .a());
    }

    /**
     * 获取解绑验证码
     */
    private void sendUnbindSms() {
        addSubscription(
                com.raltedor.retrofit2.a.b_2.a.a(userApi.requestUnbindVerifyCode(token))
                        .a(this)
                        .a(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return BindPhoneActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                if (baseString != null) {
                                    b.a(BindPhoneActivity.this.activity, baseString.getData());
                                }
                            }
                        })
                        .a());
    }

    /**
     * 绑定手机
     */
    private void confirmBind() {
        addSubscription(
                com.raltedor.retrofit2.a.b_2.a.a(userApi.confirmBindPhone(token, verifyCode))
                        .a(this)
                        .a(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return BindPhoneActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                if (baseString != null) {
                                    b.a(BindPhoneActivity.this.activity, baseString.getData());
                                    a.a(BindPhoneActivity.this.activity, "bindPhone", true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBackClick();
                                        }
                                    }, 1500);
                                }
                            }
                        })
                        .a());
    }

    /**
     * 解除绑定手机
     */
    private void confirmUnbind() {
        addSubscription(
                com.raltedor.retrofit2.a.b_2.a.a(userApi.confirmUnbindPhone(token, verifyCode))
                        .a(this)
                        .a(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return BindPhoneActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseString baseString) {
                                if (baseString != null) {
                                    b.a(BindPhoneActivity.this.activity, baseString.getData());
                                    a.a(BindPhoneActivity.this.activity, "bindPhone", false);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBackClick();
                                        }
                                    }, 1500);
                                }
                            }
                        })
                        .a());
    }
}
