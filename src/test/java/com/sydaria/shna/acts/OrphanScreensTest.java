/*
 * Opens screens that no other screen starts, each straight from an intent, and checks their
 * stub-filled content. The checks cover text shown somewhere in the window, toolbar titles,
 * two-tab pagers whose pages hold 20-row lists, a counting score, a filter drawer, and buttons
 * that finish the screen. Each test combines the helpers open, shows, firstRow and assertTabs.
 * firstRow runs after launch and idles the main looper itself, so the selected page is built
 * before its list is read.
 */
package com.sydaria.shna.acts;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.scan.CaptureActivity;
import com.sydaria.shna.acts.meeting.EnrollPayActivity;
import com.sydaria.shna.acts.meeting.MeetingCoursesActivity;
import com.sydaria.shna.acts.meeting.MeetingEnrollActivity;
import com.sydaria.shna.acts.meeting.MeetingIntroduceActivity;
import com.sydaria.shna.acts.personal.detail.InfoDetailActivity;
import com.sydaria.shna.acts.personal.meetings.MyMeetingsActivity;
import com.sydaria.shna.acts.personal.orders.invoice.InvoiceDetailActivity;
import com.sydaria.shna.acts.personal.orders.invoice.InvoiceRequestActivity;
import com.sydaria.shna.acts.personal.score.ScoreActivity;
import com.sydaria.shna.acts.personal.signers.SignersRecordActivity;
import com.sydaria.shna.views.number.RiseNumberTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens that nothing in the app starts, each opened from its own intent. */
public class OrphanScreensTest extends AppTestCase {

    /**
     * Builds the explicit intent and passes it to launch, which sets the screen up and idles the
     * main looper.
     */
    private static Activity open(Class<? extends Activity> type) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT collects every view under the decor view whose
     * text contains the string, ignoring case, so a heading anywhere in the window counts.
     */
    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The pager's page as the tab shows it: its list holds 20 rows, the first bound. */
    private static View firstRow(Activity activity, int page, int titleId, String title) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Selecting the page and idling lets the pager attach that page's fragment and bind its
        // list before the list is read.
        pager.setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        // getView is non-null only if getItem returns the fragment instance the pager attached.
        View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        assertEquals(20, list.getAdapter().getItemCount());
        // Position 0 is laid out right after binding, so findViewByPosition finds it without
        // scrolling.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(title, ((TextView) row.findViewById(titleId)).getText().toString());
        // Returns the list itself, not the row, so callers can scroll it further.
        return list;
    }

    private static void assertTabs(Activity activity, String first, String second) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        // Requires exactly two tabs and checks both titles in order.
        assertEquals(2, tabs.getTabCount());
        assertEquals(first, tabs.getTabAt(0).getText().toString());
        assertEquals(second, tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void meetingScreensShowTheirLayouts() throws Exception {
        // Each meeting screen passes if its heading text appears anywhere in its window.
        assertTrue(shows(open(MeetingIntroduceActivity.class), "会议介绍"));
        assertTrue(shows(open(MeetingEnrollActivity.class), "报名中心"));
        assertTrue(shows(open(EnrollPayActivity.class), "报名结算"));
        assertTrue(shows(open(MeetingCoursesActivity.class), "课程列表"));
    }

    @Test
    public void myMeetingsFillsBothTabs() throws Exception {
        Activity activity = open(MyMeetingsActivity.class);
        assertEquals("我的会议", text(activity, R.id.toolbarTitle));
        assertTabs(activity, "已报名", "待确认");
        // Both tabs of this screen show the same first meeting title from the stub data.
        firstRow(activity, 0, R.id.meeting_title, "西大大第三中协会");
        firstRow(activity, 1, R.id.meeting_title, "西大大第三中协会");
    }

    @Test
    public void signersRecordMarksSignedAndAdminRows() throws Exception {
        Activity activity = open(SignersRecordActivity.class);
        assertEquals("签到记录", text(activity, R.id.toolbarTitle));
        assertTabs(activity, "课程签到", "会议签到");
        RecyclerView courses = (RecyclerView) firstRow(activity, 0, R.id.courseNameTv, "示范软件工作室");
        // Scrolling to position 7 brings rows 6 and 7 into layout. Row 6 is a signed course, with
        // the signed mark shown and the admin button gone; row 7 shows the admin button.
        courses.scrollToPosition(7);
        ShadowLooper.idleMainLooper();
        View signed = courses.getLayoutManager().findViewByPosition(6);
        View admin = courses.getLayoutManager().findViewByPosition(7);
        assertEquals(View.VISIBLE, signed.findViewById(R.id.alreadySignInImg).getVisibility());
        assertEquals(View.GONE, signed.findViewById(R.id.adminSign).getVisibility());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.adminSign).getVisibility());
        // performClick returns true only when a click listener is set on the admin button.
        assertTrue(admin.findViewById(R.id.adminSign).performClick());
        firstRow(activity, 1, R.id.sign_name, "金三胖第八十次朝中会");
    }

    @Test
    public void scoreCountsUpListsPointsAndHelpCloses() throws Exception {
        Activity activity = open(ScoreActivity.class);
        // Two seconds of main-looper time let the rising-number view finish counting up to its
        // final 520.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("520", ((RiseNumberTextView) activity.findViewById(R.id.score)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(20, list.getAdapter().getItemCount());
        // The row at position 1 is the second login entry, worth 2 points.
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("第2次登录", ((TextView) row.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("+2", ((TextView) row.findViewById(R.id.scoreTv)).getText().toString());
        assertEquals("积分说明", text(activity, R.id.rightTv));
        // Pressing the right-hand toolbar text finishes the screen.
        click(activity, R.id.rightTv);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captureOpensFilterDrawerFromToolbar() throws Exception {
        Activity activity = open(CaptureActivity.class);
        assertEquals("搜索筛选", text(activity, R.id.toolbarTitle));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        // The filter drawer starts closed on the right edge.
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("筛选", text(activity, R.id.tv_right));
        click(activity, R.id.tv_right);
        // The drawer slides in over frames; Robolectric draws none, so run one frame's scroll step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // computeScroll advances the drawer's settle step once; the idle after it runs whatever
        // that step posts.
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void infoDetailShowsItsTitle() throws Exception {
        Activity activity = open(InfoDetailActivity.class);
        assertEquals("资讯详情", text(activity, R.id.toolbarTitle));
        // isShown also needs the view attached and every parent visible.
        assertTrue(activity.findViewById(R.id.swipeRefreshLayout).isShown());
    }

    @Test
    public void invoiceScreensShowTheirTitles() throws Exception {
        Activity request = open(InvoiceRequestActivity.class);
        assertEquals("发票申请", text(request, R.id.toolbarTitle));
        // Submit must be handled by a click listener; the detail screen is then opened from its
        // own intent, not from that click.
        click(request, R.id.invoice_submit);
        assertEquals("发票详情", text(open(InvoiceDetailActivity.class), R.id.toolbarTitle));
    }
}
