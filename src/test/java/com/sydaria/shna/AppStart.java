package com.sydaria.shna;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does (README, "Start the app"): under Robolectric, with the stub
 * server running, from the manifest's launcher intent. It goes through the screens the app shows
 * on its own (the guide, whose last page's button it presses, the splash, the login screen) and
 * prints the visible texts of each. Surefire runs it only when it is named (-Dtest=AppStart).
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity screen = launchApp();
        while (screen != null) {
            if (screen instanceof GuideActivity && !screen.isFinishing()) {
                ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_container);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                ShadowLooper.idleMainLooper();
                print(screen);
                click(screen, R.id.guideStartBtn);
            }
            Intent next = nextScreen(screen);
            if (!(screen instanceof GuideActivity)) {
                print(screen);
            }
            screen = next == null ? null : launch(next);
        }
    }

    /** The screen this one starts within about a second (of the app's clock and of the server's), or null. */
    private static Intent nextScreen(Activity screen) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = TextUtils.isEmpty(textView.getText()) ? textView.getHint() : textView.getText();
            if (!TextUtils.isEmpty(text)) {
                System.out.println("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
