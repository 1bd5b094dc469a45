/*
 * Checks the exam row at the end of course 1's catalog: the screens it opens when the exam may be
 * taken, and the toasts that refuse it otherwise. Study time and exam answers are sent straight to
 * the server through the base class helper, so each state (not joined, joined without enough
 * hours, hours done, passed) is reached without driving the readers.
 */
package com.sydaria.shna.acts.course;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.exam.PrepareExamActivity;
import com.sydaria.shna.acts.webview.WebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamTest extends CourseTestCase {

    /** The exam row follows course 1's two lessons in its catalog. */
    private static final int EXAM_ROW = 2;

    @Test
    public void examThatMayBeTakenOpensPrepareThenItsPageWhichAsksBeforeLeaving() throws Exception {
        CourseDetailActivity detail = openJoined(FREE_COURSE);
        // Both lessons must be reported as studied; with too few hours the row only toasts, as the
        // second test shows.
        studied(1, 101);
        studied(1, 102);
        clickRow(catalog(detail), EXAM_ROW);
        Intent intent = waitForStarted(detail);
        assertEquals(PrepareExamActivity.class.getName(), intent.getComponent().getClassName());
        Activity prepare = launch(intent);
        // The prepare screen fills in asynchronously, so the test waits for the question count of
        // 3 before reading time, pass score and attempts used out of 3.
        waitFor(() -> "3".equals(text(prepare, R.id.examNumTv)));
        assertEquals("30分", text(prepare, R.id.examTimeTv));
        assertEquals("及格分：60分", text(prepare, R.id.passScoreTv));
        assertEquals("0/3", text(prepare, R.id.joinNum));

        click(prepare, R.id.startExamBtn);
        Intent page = waitForStarted(prepare);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("基础护理操作规范考核", page.getStringExtra("title"));
        // The exam runs as a web page whose URL must start with the exam page path.
        assertTrue(page.getStringExtra("url").startsWith("http://edu.example/nurseLearning-mobile/exam/page/"));
        Activity exam = launch(page);
        exam.onBackPressed();
        // Declining the leave dialog keeps the exam open; the second back press is accepted and
        // finishes it.
        answer("确定离开考试吗？", false);
        assertFalse(exam.isFinishing());
        exam.onBackPressed();
        answer(true);
        assertTrue(exam.isFinishing());
    }

    @Test
    public void examStatusRefusesNotJoinedNotEnoughHoursAndPassed() throws Exception {
        CourseDetailActivity detail = openCourse(FREE_COURSE);
        clickRow(catalog(detail), EXAM_ROW);
        expectToast("该课程未参加哦");
        join(detail);
        clickRow(catalog(detail), EXAM_ROW);
        expectToast("该课程学习中,学时不够哦");

        studied(1, 101);
        studied(1, 102);
        // take the exam as its web page does, with every answer right
        String page = JSON.parseObject(server("GET", "mobile/exam/start/page/201", null)).getString("data");
        // The answer form submits q0 to q2, which the test's note says are all correct, so the
        // exam counts as passed.
        server("POST", page.substring(1), "q0=0&q1=2&q2=1");
        clickRow(catalog(detail), EXAM_ROW);
        expectToast("该课程考试通过结束啦");
        // A passed exam only toasts, and no screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
