/*
 * Walks the app's start-up path under the stub server. The first launch shows a three-page guide
 * whose button leads to the splash screen, which opens the login screen only after a delay. A
 * later launch in the same test skips the guide. finishGuide serves both tests, because the second
 * test needs a completed guide before it can launch again.
 */
package com.sydaria.shna;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sydaria.shna.acts.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartShowsGuideThenSplashThenLogin() throws Exception {
        Activity guide = launchApp();
        assertTrue(guide instanceof GuideActivity);
        Activity splash = launch(finishGuide(guide));
        assertTrue(splash instanceof SplashActivity);

        // Nothing has been started yet, so the splash screen's move to login is delayed; idling
        // the main looper for one second lets that delayed start run.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity login = launch(shadowOf(splash).getNextStartedActivity());
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        assertTrue(login.findViewById(R.id.login_phone).isShown());
        assertTrue(login.findViewById(R.id.login_password).isShown());
        assertEquals("登录", text(login, R.id.btn_login));
    }

    @Test
    public void secondStartSkipsGuide() throws Exception {
        // The finished guide from the first launch is remembered, so the launcher activity
        // finishes at once and hands over to the splash screen.
        finishGuide(launchApp());
        Activity second = launchApp();
        assertTrue(second.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turns to the guide's last page, presses its button, and returns the screen it starts. */
    private static Intent finishGuide(Activity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_container);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 2 is the last of the three; false jumps there without the scroll animation.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        click(guide, R.id.guideStartBtn);
        assertTrue(guide.isFinishing());
        return shadowOf(guide).getNextStartedActivity();
    }
}
