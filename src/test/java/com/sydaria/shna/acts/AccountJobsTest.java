/*
 * Drives the login and password-reset screens end to end against the stub server. Each step is
 * checked by what it stores in shared preferences, which toast it raises and which screen it
 * starts. Each test begins from LoginActivity. The reset test finally signs in with the new
 * password to show the server took it.
 */
package com.sydaria.shna.acts;

import android.widget.CheckBox;

import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.MainActivity;
import com.sydaria.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with remember-me, the login form check, and the SMS password reset. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void rememberMeRestoresTheSavedAccount() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // performClick toggles the remember-me box directly; the click helper would also assert
        // that a click listener handled it.
        login.findViewById(R.id.login_agree).performClick();
        type(login, R.id.login_phone, ACCOUNT);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        // A successful login leaves a token and the stub's account-holder name in preferences.
        assertFalse(SharedPrefs.getString(login, Constants.TOKEN).isEmpty());
        assertEquals("张晓燕", SharedPrefs.getString(login, "client_name"));

        // A fresh login screen restores the ticked box, the account and the password that the
        // remembered login above saved.
        LoginActivity again = launch(LoginActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.login_agree)).isChecked());
        assertEquals(ACCOUNT, text(again, R.id.login_phone));
        assertEquals(PASSWORD, text(again, R.id.login_password));
    }

    @Test
    public void loginFormRefusesAnEmptyPassword() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, ACCOUNT);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", waitForToast());
        // The form check stops the login before any screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forgetPassword);
        ForgotPasswordActivity forgot = launch(waitForStarted(login));

        // Seven digits instead of eleven: the screen refuses the number and empties the field.
        type(forgot, R.id.getPhone, "1380000");
        click(forgot, R.id.sendCode);
        assertEquals("请输入正确的11位手机号", waitForToast());
        assertEquals("", text(forgot, R.id.getPhone));

        // waitForToast returns as soon as any toast exists, so each step resets toasts in order to
        // wait for its own.
        ShadowToast.reset();
        type(forgot, R.id.getPhone, ACCOUNT);
        click(forgot, R.id.sendCode);
        assertEquals("验证码发送成功", waitForToast());
        assertFalse(forgot.findViewById(R.id.sendCode).isEnabled());
        assertEquals("60秒后重新获取", text(forgot, R.id.sendCode));

        ShadowToast.reset();
        // Prefixing x makes the code differ from the one the stub last sent, so the server rejects
        // it.
        type(forgot, R.id.getCode, "x" + StubServer.getLastSmsCode());
        type(forgot, R.id.getPWD, "Fresh2025");
        type(forgot, R.id.getAPWD, "Fresh2025");
        click(forgot, R.id.sendNext3);
        assertEquals("验证码错误", waitForToast());

        ShadowToast.reset();
        type(forgot, R.id.getCode, StubServer.getLastSmsCode());
        click(forgot, R.id.sendNext3);
        assertEquals("密码重置成功，请使用新密码登录", waitForToast());
        // The screen finishes on a delay after success; idling 1.5 seconds of main-looper time
        // lets that finish run.
        shadowOf(forgot.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(forgot.isFinishing());

        assertTrue(signIn(ACCOUNT, "Fresh2025") instanceof MainActivity);
    }
}
