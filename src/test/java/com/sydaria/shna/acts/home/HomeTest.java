/*
 * Checks the main screen after sign-in: its two tabs, the information feed on the home tab (unread
 * badge, article page, paging, pull-to-refresh) and the scan button's camera permission flow. The
 * permission request recorded by the shadow activity is answered by calling
 * onRequestPermissionsResult directly. The main activity opened by the scan helper is kept in a
 * field so the answer helper can reach it, so the helper must run first.
 */
package com.sydaria.shna.acts.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.fragment.InformationFragment;
import com.sydaria.shna.acts.webview.WebCommonActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends HomeTestCase {

    @Test
    public void mainScreenHasHomeAndPersonalTabs() throws Exception {
        Activity main = signIn();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("首页", tabs.getTabAt(0).getText().toString());
        assertEquals("我的", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the second tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void informationListShowsBadgeAndOpensArticle() throws Exception {
        Activity main = signIn();
        View tab = informationTab(main).getView();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        // The first page of the feed holds ten rows.
        waitForRows(list, 10);
        // three notices are unread for this account; the count arrives apart from the list
        final View badge = tab.findViewById(R.id.newMsg);
        // The badge is polled on its own because the unread count is loaded apart from the list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        View first = row(list, 0);
        assertEquals("冬季呼吸道疾病护理要点", ((TextView) first.findViewById(R.id.info_title)).getText().toString());
        click(first);
        Intent article = waitForStarted(main);
        WebCommonActivity page = launch(article);
        // Tapping the first article opens a web page that loads information item 3's URL.
        assertEquals("http://school.example/mobile/information/3",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void informationPagesToTheEndAndRefreshesFromTheFirstPage() throws Exception {
        Activity main = signIn();
        RecyclerView list = (RecyclerView) informationTab(main).getView().findViewById(R.id.recyclerView);
        waitForRows(list, 10);
        // Scrolling to position 10 and laying out that row triggers the next page, which adds one
        // item and the no-more-data toast, for 11 items in all.
        list.scrollToPosition(10);
        row(list, 10);
        ShadowLooper.idleMainLooper();
        waitForRows(list, 11);
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(11, list.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) informationTab(main).getView().findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout exposes no getter for its listener, so reflection reads its private
        // mListener and fires a refresh; the list then comes back to ten rows.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForRows(list, 10);
    }

    @Test
    public void scanAsksForTheCameraThenIsNotOpenYet() throws Exception {
        ShadowActivity.PermissionsRequest request = clickScanWithoutCamera();
        // The camera is granted at the application level before answering, so the scan handler
        // finds it allowed, yet only shows the not-open-yet toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(request, PackageManager.PERMISSION_GRANTED);
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedCameraOffersTheSettings() throws Exception {
        ShadowActivity.PermissionsRequest request = clickScanWithoutCamera();
        // A denied answer brings a dialog pointing to settings, and the not-open-yet toast must
        // not appear.
        answer(request, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限已被拒绝，请在设置中手动开启", shadowOf(dialog).getMessage().toString());
        assertFalse("暂未开放".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Set by clickScanWithoutCamera and read by answer, so the helper must run before answer is
     * called.
     */
    private Activity main;

    private ShadowActivity.PermissionsRequest clickScanWithoutCamera() throws Exception {
        // Denying the camera before sign-in makes the scan tap request it; the test checks that
        // camera is the only permission asked for.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        main = signIn();
        InformationFragment tab = informationTab(main);
        click(tab.getView().findViewById(R.id.scan));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        return request;
    }

    private void answer(ShadowActivity.PermissionsRequest request, int result) {
        // The single result applies to the one requested permission; idling the looper runs any
        // posted work before the assertions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        ShadowLooper.idleMainLooper();
    }
}
