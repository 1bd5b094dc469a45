/*
 * The mode is fixed per instance by whether activity is null. Each tick rewrites the label, and
 * onFinish either restores the button or ends the screen. As with any CountDownTimer, nothing runs
 * until the caller calls start().
 */
package com.sydaria.shna.biz;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

/**
 * 倒计时：
 * 发送验证码按钮在倒计时期间不可点击并显示剩余秒数，结束后恢复；
 * 带 Activity 时在文本中显示剩余秒数，结束后关闭该界面。
 */
public class ButtonCountDownTimer extends CountDownTimer {

    /**
     * Stays null with the button constructor; being set alone selects the auto-return mode.
     */
    private Activity activity;
    private TextView textView;

    public ButtonCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.textView = button;
    }

    public ButtonCountDownTimer(Activity activity, long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounded up, so a 60 s count shows 60 first and 1 last.
        long seconds = (millisUntilFinished + 999) / 1000;
        // Worked case: 59,500 ms left gives (59,500 + 999) / 1000 = 60; 500 ms gives 1.
        if (activity == null) {
            textView.setEnabled(false);
            textView.setText(seconds + "秒后重新获取");
        } else {
            textView.setText(seconds + "秒后自动返回");
        }
    }

    @Override
    public void onFinish() {
        if (activity == null) {
            textView.setEnabled(true);
            textView.setText("重新获取验证码");
        } else {
            // The label is left showing the last tick's text.
            activity.finish();
        }
    }
}
