/*
 * Drives the course detail screen through the shared course helpers. Each test signs in, finds a
 * course by search, then checks the header, buttons and tabs against the stub server. State
 * changed on the server between steps, such as joining or reported study time, is only seen by
 * relaunching the detail screen with its first intent, so those checks run on a fresh activity.
 * Toasts and confirm dialogs are awaited and answered with the base class helpers.
 */
package com.sydaria.shna.acts.course;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.coursepackage.CourseCommentFragment;
import com.sydaria.shna.acts.course.study.PDFActivity;
import com.sydaria.shna.acts.pay.OrderConfirmActivity;
import com.sydaria.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseDetailTest extends CourseTestCase {

    @Test
    public void detailShowsHeaderAndTabsAndTogglesLikeAndCollect() throws Exception {
        // openCourse returns only after the course name is drawn, so the header fields read next
        // are already filled.
        CourseDetailActivity detail = openCourse(FREE_COURSE);
        assertEquals(FREE_COURSE, text(detail, R.id.courseName));
        assertEquals("未参加", text(detail, R.id.courseStatus));
        assertEquals("一类", text(detail, R.id.courseCreditName));
        assertEquals(3, ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabCount());
        // The abstract and lecturer arrive after the header, so the test polls until the abstract
        // is non-empty before comparing.
        waitFor(() -> text(detail, R.id.courseAbstract).length() > 0);
        assertEquals("常用基础护理操作的流程与要点。", text(detail, R.id.courseAbstract));
        assertEquals("陈立民", text(detail, R.id.lecturerName));

        // A like is checked three ways: by its toast, by the button's selected state, then by its
        // count of "1".
        click(detail, R.id.courseLike);
        expectToast("点赞成功");
        waitFor(() -> detail.findViewById(R.id.courseLike).isSelected());
        assertEquals("1", text(detail, R.id.courseLike));

        click(detail, R.id.courseCollect);
        expectToast("收藏成功");
        waitFor(() -> detail.findViewById(R.id.courseCollect).isSelected());
        // The second click turns collecting off again, so the count ends at "0" and both states of
        // the toggle are covered.
        click(detail, R.id.courseCollect);
        expectToast("已取消收藏");
        waitFor(() -> !detail.findViewById(R.id.courseCollect).isSelected());
        assertEquals("0", text(detail, R.id.courseCollect));
    }

    @Test
    public void joinTappedBeforeAnyDetailIsDrawnDoesNothing() throws Exception {
        CourseDetailActivity detail = openCourse(FREE_COURSE);
        // With the server stopped, the relaunched screen never receives its detail, and the join
        // tap must start no activity.
        StubServer.stop();
        CourseDetailActivity offline = launch(detail.getIntent());
        click(offline, R.id.courseJoinBtn);
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void joinConfirmedOpensOrderConfirm() throws Exception {
        CourseDetailActivity detail = openCourse(FREE_COURSE);
        click(detail, R.id.courseJoinBtn);
        // The confirm dialog must carry the join prompt; accepting it opens order confirmation
        // with a non-empty orderId.
        answer("确定参加此课程吗？", true);
        Intent order = waitForStarted(detail);
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        assertFalse(order.getStringExtra("orderId").isEmpty());
    }

    @Test
    public void resumeButtonOpensLastStudiedLesson() throws Exception {
        CourseDetailActivity detail = openCourse(FREE_COURSE);
        join(detail);
        // Study time for lesson 102 of course 1 is reported straight to the server; the relaunched
        // screen then labels the join button with the last lesson studied.
        studied(1, 102);
        CourseDetailActivity again = launch(detail.getIntent());
        waitFor(() -> text(again, R.id.courseJoinBtn).startsWith("上次学习到"));
        assertEquals("上次学习到：基础护理操作手册.pdf", text(again, R.id.courseJoinBtn));
        click(again, R.id.courseJoinBtn);
        Intent pdf = waitForStarted(again);
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        // The lesson id travels as a string extra, so it is compared as "102".
        assertEquals("102", pdf.getStringExtra("pdfId"));
        assertEquals("基础护理操作手册.pdf", pdf.getStringExtra("pdfName"));
        // still studying: the reader must report progress when left
        assertFalse(pdf.getBooleanExtra("unLoadProgress", true));
    }

    @Test
    public void onlyAFinishedCourseCanBeRatedAndTheCommentIsListed() throws Exception {
        // Rating before joining is refused with a toast, and no rating dialog is used.
        CourseDetailActivity detail = openCourse("护理安全");
        click(detail, R.id.rate);
        expectToast("您还未完成此课程学习，无法评分！");
        join(detail);
        // Reporting lesson 108 of course 4 as studied lets the relaunched screen show the course
        // as finished, which is what unlocks rating.
        studied(4, 108);
        CourseDetailActivity finished = launch(detail.getIntent());
        waitFor(() -> "已完成".equals(text(finished, R.id.courseStatus)));
        click(finished, R.id.rate);
        // The rating dialog is the latest dialog; its comment field and rating bar are set
        // directly before the positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.record_comm)).setText("讲得清楚");
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        answer(true);
        expectToast("评价成功");
        // After the rating is accepted, the comments tab lists the new comment in row 0, and the
        // first rating bar in that tab reads exactly 4.
        CourseCommentFragment comments = fragment(finished, CourseCommentFragment.class);
        assertEquals("讲得清楚", text(row(list(comments), 0), R.id.comment_content));
        assertEquals(4f, ((RatingBar) comments.getView().findViewById(R.id.ratingBar)).getRating(), 0);
    }
}
