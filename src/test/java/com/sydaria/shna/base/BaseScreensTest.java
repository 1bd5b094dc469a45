/*
 * Checks two behaviours that every screen and page gets from the base classes. One is which
 * activity the application holds as current after screens come and go. The other is that loading
 * dialogs stacked from a page and a screen all end up closed.
 */
package com.sydaria.shna.base;

import android.app.Dialog;

import com.sydaria.shna.acts.ForgotPasswordActivity;
import com.sydaria.shna.acts.personal.settings.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** What every screen and page inherits: network callbacks and loading dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void networkCallbacksGoToTheScreenInFrontAgain() {
        // The first screen goes to the background while a second is created, shown and destroyed.
        // Resuming the first must make it the current activity again, rather than leaving the
        // destroyed one there.
        ActivityController<ForgotPasswordActivity> first = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        first.pause().stop();
        Robolectric.buildActivity(AboutActivity.class).setup().pause().stop().destroy();
        first.restart().resume();
        assertSame(first.get(), BaseApplication.getInstance().currentActivity);
    }

    @Test
    public void aLoadingDialogShownOverAnotherLeavesNoneOpenOnceDismissed() {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        BaseFragment page = new BaseFragment();
        screen.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        // The page shows an upload dialog and then a loading dialog, and the screen shows two
        // loading dialogs, each side dismissing once. Afterwards every dialog ever shown must be
        // closed.
        page.showUploadProgress();
        page.showLoadingDialog();
        page.dismissLoadingDialog();
        screen.showLoadingDialog();
        screen.showLoadingDialog();
        screen.dismissLoadingDialog();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }
}
