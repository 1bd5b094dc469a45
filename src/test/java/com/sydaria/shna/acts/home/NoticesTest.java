/*
 * Drives the notices screen end to end: sign in, open notices from the home information tab, check
 * the three seeded rows, then open the first row in the web page screen and go back. The web
 * screen's result has to be handed back with receiveResult, because Robolectric does not deliver a
 * finished activity's result to its caller by itself. The list then reloads, and only the opened
 * row loses its unread mark.
 */
package com.sydaria.shna.acts.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.notices.NoticesActivity;
import com.sydaria.shna.acts.webview.WebCommonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticesTest extends HomeTestCase {

    @Test
    public void openingANoticeMarksItReadAndReloadsTheList() throws Exception {
        Activity main = signIn();
        click(informationTab(main).getView().findViewById(R.id.notices));
        NoticesActivity notices = launch(waitForStarted(main));
        final RecyclerView list = list(notices);
        // waitForRows polls the inner adapter's count, so the footer and empty view that
        // LoadMoreAdapter adds are not part of the 3.
        waitForRows(list, 3);
        View first = row(list, 0);
        assertEquals("学分申请提醒", ((TextView) first.findViewById(R.id.notice_title)).getText().toString());
        // A visible newMsg marks an unread notice; at the end only row 0 is expected to turn GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.newMsg).getVisibility());

        click(first);
        ShadowActivity.IntentForResult opened = shadowOf(notices).getNextStartedActivityForResult();
        // The notices screen starts the page for a result with request code 661; opened.intent is
        // passed back as the request in receiveResult below.
        assertEquals(661, opened.requestCode);
        WebCommonActivity page = launch(opened.intent);
        assertEquals("http://edu.association.example/nurseLearning-mobile/pushUser/2",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Waits until the page's CompositeSubscription is empty, so none of its requests are still
        // pending when the notices list reloads.
        waitForRequests(page);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        shadowOf(notices).receiveResult(opened.intent, shadowOf(page).getResultCode(), null);
        // Row 0 is laid out again on each poll because the reload rebinds the views; row 1 staying
        // visible shows that only the opened notice was marked read.
        waitFor(() -> row(list, 0).findViewById(R.id.newMsg).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.newMsg).getVisibility());
    }
}
