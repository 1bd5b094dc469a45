package com.sydaria.shna.acts;

import android.app.Activity;

import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    @Test
    public void goodLoginOpensMainActivity() throws Exception {
        Activity main = signIn();
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void wrongPasswordStaysWithServersMessage() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, ACCOUNT);
        type(login, R.id.login_password, PASSWORD + "x");
        click(login, R.id.btn_login);
        assertEquals("账号或密码错误", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
