/*
 * Tests the feedback screens. The list shows the seeded item with its reply state, and a submitted
 * item appears first once the list restarts. A long-press then deletes it, bringing the older
 * seeded item back to the top. Empty text is refused and the form stays open.
 */
package com.sydaria.shna.acts.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.settings.FeedbackActivity;
import com.sydaria.shna.acts.personal.settings.FeedbackListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends PersonalTestCase {

    @Test
    public void feedbackIsListedSubmittedAndDeleted() throws Exception {
        FeedbackListActivity feedback = open(R.id.feedback);
        RecyclerView list = rows(feedback.getWindow().getDecorView(), 1);
        assertEquals("已回复", rowText(list, 0, R.id.feedback_state));

        click(feedback, R.id.rightIv);
        FeedbackActivity write = launch(waitForStarted(feedback));
        type(write, R.id.record_comm, "课程目录希望能按章节折叠。");
        click(write, R.id.submit_comm);
        assertEquals("提交成功，感谢您的反馈", waitForToast());
        // After the success toast, the form finishes itself once 1.5 s of main-looper time have
        // passed.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(write.isFinishing());
        // callActivityOnRestart makes the list reload as it would when returned to; the new,
        // unanswered item comes first.
        getInstrumentation().callActivityOnRestart(feedback);
        waitFor(() -> rowText(list, 0, R.id.feedback_state).equals("未回复"));
        assertEquals("课程目录希望能按章节折叠。", rowText(list, 0, R.id.feedback_content));

        ShadowToast.reset();
        // Long-pressing the first row asks for confirmation, and the positive button deletes that
        // item.
        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", waitForToast());
        waitFor(() -> rowText(list, 0, R.id.feedback_content).equals("视频播放有时会卡顿。"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        FeedbackListActivity feedback = open(R.id.feedback);
        click(feedback, R.id.rightIv);
        FeedbackActivity write = launch(waitForStarted(feedback));
        click(write, R.id.submit_comm);
        // Refused at once with a toast; the same 1.5 s wait then shows the form does not finish.
        assertEquals("意见内容为空，无法提交", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(write.isFinishing());
    }
}
