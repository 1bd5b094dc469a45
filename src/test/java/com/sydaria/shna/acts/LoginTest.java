/*
 * Covers the login outcomes against the stub server: a good login reaching MainActivity, the
 * password kept in preferences only when remember-me is ticked, and a wrong password leaving the
 * screen open with the server's toast.
 */
package com.sydaria.shna.acts;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.raltedor.utils.prefs.SharedPrefs;

import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
    public void passwordIsStoredOnlyWhenLoginIsRemembered() throws Exception {
        signIn();
        // signIn never ticks remember-me, so after its successful login the stored password is
        // still empty.
        assertTrue(TextUtils.isEmpty(SharedPrefs.getString(RuntimeEnvironment.getApplication(), "client_pwd")));
        // The box is ticked with setChecked rather than a click; waitForStarted then makes sure
        // the login has completed before the preference is read.
        LoginActivity login = launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
        type(login, R.id.login_phone, ACCOUNT);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.btn_login);
        waitForStarted(login);
        assertEquals(PASSWORD, SharedPrefs.getString(RuntimeEnvironment.getApplication(), "client_pwd"));
    }

    @Test
    public void wrongPasswordStaysWithServersMessage() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, ACCOUNT);
        // Appending x spoils the password, so the stub refuses the login.
        type(login, R.id.login_password, PASSWORD + "x");
        click(login, R.id.btn_login);
        assertEquals("账号或密码错误", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
