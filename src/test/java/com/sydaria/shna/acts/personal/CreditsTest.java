/*
 * Exercises the credit records and credit request screens for a signed-in user. Most tests first
 * complete free course 4. Its credit is then applied for either by posting to the apply endpoint
 * through server or through the request screen, which the records screen's apply dialog opens. The
 * dialog's positive button asks for 二类 credits and its negative button for 一类. Scores, rows and
 * the request screen's buttons are polled because each updates after a request. The Gallery shadow
 * lets the certificate save run under Robolectric.
 */
package com.sydaria.shna.acts.personal;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.acts.personal.credits.CreditImageActivity;
import com.sydaria.shna.acts.personal.credits.CreditYearActivity;
import com.sydaria.shna.acts.personal.credits.CreditsRecordActivity;
import com.sydaria.shna.acts.personal.credits.CreditsRequestActivity;
import com.sydaria.shna.acts.personal.credits.categories.CreditTwoFragment;
import com.sydaria.shna.acts.personal.credits.records.CreditRecordsFragment;
import com.sydaria.shna.acts.personal.credits.records.CreditYearsFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreditsTest extends PersonalTestCase {

    /**
     * Robolectric's legacy graphics can't decode a file descriptor, which SDK 35's insertImage(path)
     * does; this decodes the file as that method does and hands on to insertImage(bitmap).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            // Decodes the file into a bitmap and calls the bitmap overload, so no file descriptor
            // is read.
            return MediaStore.Images.Media.insertImage(resolver, BitmapFactory.decodeFile(path), name, description);
        }
    }

    /** Course 4 (free, 二类, 1 credit, one 600 s video) joined and studied to the end. */
    private static void completeCourseFour() throws Exception {
        // studyFreeCourse takes a course id followed by subcourse id and progress pairs, as the
        // two-pair call in appliedCoursesAreNotSentAgainWithTheNextRequest shows; here it is one
        // subcourse, 108, at 600.
        studyFreeCourse(4, 108, 600);
    }

    private static void waitForCount(TextView view, String shown) throws Exception {
        waitFor(() -> {
            // Each poll moves the main looper on 100 ms first, so delayed posts that set the text
            // can run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return view.getText().toString().equals(shown);
        });
    }

    /** Taps the apply button (clicked by its number in the code) and answers the type dialog. */
    private CreditsRequestActivity request(CreditsRecordActivity credits, int button) throws Exception {
        click(credits, R.id.apply_credits_btn);
        // The latest dialog is the type choice; the button passed in decides which type the
        // request screen receives as creditName.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getButton(button).performClick());
        return launch(waitForStarted(credits));
    }

    @Test
    public void creditsShowEachTypesSumAndItems() throws Exception {
        personalTab();
        completeCourseFour();
        // Applies for course 4's 二类 credit directly on the server, so the records screen has a
        // score to show on page 1.
        server("POST", "mobile/applyCredit/apply", "creditType", "二类", "courseId", "4");
        CreditsRecordActivity credits = open(R.id.credits);
        TextView score = (TextView) credits.findViewById(R.id.score);
        // Page 0 shows 0.00 and page 1 shows the one credit granted above; going back to page 0
        // must bring 0.00 back.
        waitForCount(score, "0.00");
        ((ViewPager) credits.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitForCount(score, "1.00");
        // Waits for one row on the 二类 page, whose title and +1 score come from course 4.
        RecyclerView two = rows(page(credits, CreditTwoFragment.class), 1);
        assertEquals("护理安全与风险管理", rowText(two, 0, R.id.titleTv));
        assertEquals("+1", rowText(two, 0, R.id.scoreTv));
        ((ViewPager) credits.findViewById(R.id.viewPager)).setCurrentItem(0);
        waitForCount(score, "0.00");
        click(credits, R.id.back_btn);
        assertTrue(credits.isFinishing());
    }

    @Test
    public void aScoreAnsweredAfterItsTabWasLeftStaysWithItsOwnType() throws Exception {
        personalTab();
        completeCourseFour();
        server("POST", "mobile/applyCredit/apply", "creditType", "二类", "courseId", "4");
        CreditsRecordActivity credits = open(R.id.credits);
        TextView score = (TextView) credits.findViewById(R.id.score);
        ViewPager pager = (ViewPager) credits.findViewById(R.id.viewPager);
        waitForCount(score, "0.00");
        pager.setCurrentItem(1);
        // Switches back before page 1's score has come in; the loop below gives that late answer
        // time to arrive.
        pager.setCurrentItem(0); // II's score is still on its way
        // Twenty rounds of a 20 ms sleep and a 100 ms looper idle let background responses return
        // and their main-thread posts run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The late 二类 score must not replace the 0.00 of the tab now shown.
        assertEquals("0.00", score.getText().toString());
    }

    @Test
    public void appliedCoursesAreNotSentAgainWithTheNextRequest() throws Exception {
        // Signs in with a second seeded account instead of the usual one, and sets the inherited
        // main and personalTab fields to match.
        main = signIn("13800000003", "Ward2024");
        personalTab = main.getWindow().getDecorView();
        // courses 1 (free, exam passed) and 6 (paid for in the seed data) studied to the end
        studyFreeCourse(1, 101, 600, 102, 300);
        // Starts exam 201; its data is a path whose first character substring(1) drops before the
        // answers are posted to it.
        String page = JSON.parseObject(server("GET", "mobile/exam/start/page/201")).getString("data");
        server("POST", page.substring(1), "q0", "0", "q1", "2", "q2", "1");
        // Full progress on both of course 6's subcourses, so course 6 and course 1 can both be
        // requested.
        server("POST", "mobile/course/operation/progress", "courseId", "6", "subcourseId", "111", "progress", "900");
        server("POST", "mobile/course/operation/progress", "courseId", "6", "subcourseId", "112", "progress", "300");
        CreditsRequestActivity request = request(open(R.id.credits), DialogInterface.BUTTON_NEGATIVE);
        // The negative button gives the 一类 list, which holds those two courses.
        RecyclerView list = rows(request.getWindow().getDecorView(), 2);
        // rightTv turns on choosing, after which a tap selects a row instead of opening its
        // course.
        click(request, R.id.rightTv);
        String first = rowText(list, 0, R.id.mycourse_name);
        tapRow(list, 0);
        click(request, R.id.requestBtn);
        assertTrue(waitForToast().startsWith("申请成功，共1门课程"));
        // The applied course leaves the list, so row 0 changes; the second request then also
        // reports one course, so the first one was not sent again.
        waitFor(() -> !rowText(list, 0, R.id.mycourse_name).equals(first));
        ShadowToast.reset();
        tapRow(list, 0);
        click(request, R.id.requestBtn);
        assertTrue(waitForToast().startsWith("申请成功，共1门课程"));
    }

    @Test
    public void applyingForChosenCoursesGrantsTheirCredits() throws Exception {
        personalTab();
        completeCourseFour();
        CreditsRecordActivity credits = open(R.id.credits);
        CreditsRequestActivity request = request(credits, DialogInterface.BUTTON_POSITIVE);
        assertEquals("二类", request.getIntent().getStringExtra("creditName"));
        RecyclerView list = rows(request.getWindow().getDecorView(), 1);
        click(request, R.id.rightTv);
        tapRow(list, 0);
        click(request, R.id.requestBtn);
        // One course worth one credit; the server's 二类 sum then reads 1.
        assertEquals("申请成功，共1门课程1学分", waitForToast());
        assertTrue(server("POST", "mobile/course/queryMyCreditSum", "scoreType", "二类").contains("\"data\":1"));
    }

    @Test
    public void outsideChoosingARowOpensItsCourseAndEachRefusalShowsItsMessage() throws Exception {
        personalTab();
        completeCourseFour();
        CreditsRequestActivity request = request((CreditsRecordActivity) open(R.id.credits), DialogInterface.BUTTON_POSITIVE);
        RecyclerView list = rows(request.getWindow().getDecorView(), 1);
        // Before rightTv is tapped, a row tap opens course detail with that course's id.
        tapRow(list, 0);
        Intent course = waitForStarted(request);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("4", course.getStringExtra("courseId"));
        click(request, R.id.rightTv);
        // With no row chosen, the request is refused at once with a toast, so no wait is needed.
        click(request, R.id.requestBtn);
        assertEquals("请选择可以申请学分的课程", ShadowToast.getTextOfLatestToast());
        // Applied for elsewhere meanwhile: the server refuses, and the list stays as it was.
        server("POST", "mobile/applyCredit/apply", "creditType", "二类", "courseId", "4");
        ShadowToast.reset();
        tapRow(list, 0);
        click(request, R.id.requestBtn);
        assertEquals("《护理安全与风险管理》不能申请学分", waitForToast());
        // After the server refuses, the request button is still shown.
        assertEquals(View.VISIBLE, request.findViewById(R.id.requestBtn).getVisibility());
    }

    @Test
    public void otherAnswerAsksForTypeOneAndAnEmptyListHidesChoosing() throws Exception {
        personalTab();
        completeCourseFour();
        CreditsRequestActivity request = request((CreditsRecordActivity) open(R.id.credits), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("一类", request.getIntent().getStringExtra("creditName"));
        // Course 4 is 二类, so the 一类 list is empty, and both the choosing and the request buttons
        // hide.
        waitFor(() -> request.findViewById(R.id.rightTv).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, request.findViewById(R.id.requestBtn).getVisibility());
    }

    /**
     * Installs the Gallery shadow for this test only.
     */
    @Test
    @Config(shadows = Gallery.class)
    public void recordsYearsAndCertificateSavedToGallery() throws Exception {
        personalTab();
        completeCourseFour();
        server("POST", "mobile/applyCredit/apply", "creditType", "二类", "courseId", "4");
        CreditsRecordActivity credits = open(R.id.credits);
        click(credits, R.id.rightTv);
        CreditYearActivity years = launch(waitForStarted(credits));
        // The statistics list has a header row and one year row: the header's label for type I,
        // then 0 of 一类 and 1 of 二类.
        RecyclerView statistics = rows(page(years, CreditYearsFragment.class), 2);
        assertEquals("   I类", rowText(statistics, 0, R.id.credit_i));
        assertEquals("0", rowText(statistics, 1, R.id.credit_i));
        assertEquals("1", rowText(statistics, 1, R.id.credit_ii));
        RecyclerView records = rows(page(years, CreditRecordsFragment.class), 1);
        assertTrue(rowText(records, 0, R.id.credit_no).startsWith("XF"));
        // Clicks the view button on the first laid-out record, which starts the certificate image
        // screen with an imageUrl extra.
        records.getChildAt(0).findViewById(R.id.credit_look).performClick();
        Intent show = waitForStarted(years);
        assertTrue(show.getStringExtra("imageUrl").startsWith("http://files.example/mobile/images/certificate/XF"));
        CreditImageActivity image = launch(show);
        // Waits for the certificate picture before the save button is tapped.
        waitForPicture((ImageView) image.findViewById(R.id.credit_image), 160);
        click(image, R.id.rightTv);
        assertEquals("保存成功", waitForToast());
        // The save goes through MediaStore into the external images collection, checked on the
        // first insert the shadow resolver recorded.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(image.getContentResolver()).getInsertStatements().get(0).getUri());
    }
}
