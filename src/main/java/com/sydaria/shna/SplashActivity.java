/*
 * Full-screen launch screen. After the base class sets up the activity, it hides the status and
 * navigation bars and, one second later, opens LoginActivity through JumpUtils with
 * setFinish(true).
 */
package com.sydaria.shna;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.jump.JumpUtils;
import com.sydaria.shna.acts.LoginActivity;
import com.sydaria.shna.base.BaseActivity;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        scheduleLogin();
    }

    /**
     * 需要android4.1以上
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // The immersive-sticky flag needs API 19, so on older versions no flags are applied and
        // the bars stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void scheduleLogin() {
        // A Handler created here binds to the looper of the calling thread, which in onCreate is
        // the main thread, so the jump runs on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JumpUtils.from(activity).to(LoginActivity.class).setFinish(true).start();
            }
        }, 1000);
    }
}
