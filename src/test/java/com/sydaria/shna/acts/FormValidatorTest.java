/*
 * Calls the static FormValidator checks directly, without the stub server, and reads the toast
 * each refusal shows; plain Robolectric supplies the application context.
 */
package com.sydaria.shna.acts;

import android.content.Context;

import com.sydaria.shna.biz.FormValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The form rules of the account screens: each refusal names the field that is wrong. */
@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The validator must return false and the newest toast must carry the expected text. Toasts
     * are not reset between calls, so each refusal has to raise its own.
     */
    private static void assertRefused(boolean valid, String message) {
        assertFalse(valid);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreRefused() {
        assertRefused(FormValidator.validateCredentials(context, "", "x"), "请输入账号");
        assertRefused(FormValidator.validatePhoneNumber(context, ""), "请输入手机号");
        assertRefused(FormValidator.validateVerifyCode(context, ""), "请输入验证码");
        // An empty first argument to validateResetPassword is reported as the missing code, so the
        // code comes first and is checked before the passwords.
        assertRefused(FormValidator.validateResetPassword(context, "", "a", "a"), "请输入验证码");
        assertRefused(FormValidator.validatePasswordChange(context, "", "a", "a"), "请输入原密码");
        assertRefused(FormValidator.validatePasswordChange(context, "old", "", ""), "请输入新密码");
        assertRefused(FormValidator.validateResetPassword(context, "123456", "a", ""), "请再次输入新密码");
    }

    @Test
    public void newPasswordsMustMatch() {
        assertRefused(FormValidator.validateResetPassword(context, "123456", "Fresh2025", "Fresh2026"), "两次输入的密码不一致");
    }
}
