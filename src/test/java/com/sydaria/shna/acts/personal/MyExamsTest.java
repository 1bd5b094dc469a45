/*
 * Follows one exam through the Personal tab's exam screen. A free course is studied, and its exam
 * is started and answered through the server API. The exam list and record pages must then show
 * the result and open the right screens. The page path returned in the start call's JSON "data"
 * field is reused to post the answers. At the end, two hand-made entities are bound in turn to one
 * view holder in each of two adapters, and the state view is checked afterwards.
 */
package com.sydaria.shna.acts.personal;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.exam.PrepareExamActivity;
import com.sydaria.shna.acts.personal.exams.MyExamsActivity;
import com.sydaria.shna.acts.personal.exams.tabs.ExamListFragment;
import com.sydaria.shna.acts.personal.exams.tabs.ExamRecordFragment;
import com.sydaria.shna.acts.webview.WebViewActivity;
import com.sydaria.shna.adapter.ExamRecordAdapter;
import com.sydaria.shna.adapter.PassExamAdapter;
import com.sydaria.shna.models.MyExamEntity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyExamsTest extends PersonalTestCase {

    @Test
    public void examsOpenTheirPreparationAndRecordsTheirWrongAnswers() throws Exception {
        personalTab();
        // Course 1 (free) studied to the end, then its exam 201 taken with one right answer of three.
        studyFreeCourse(1, 101, 600, 102, 300);
        // The start call answers JSON whose "data" field holds a path. Its first character is
        // dropped before server() is given it, because server() puts its own base path in front.
        String page = JSON.parseObject(server("GET", "mobile/exam/start/page/201")).getString("data");
        server("POST", page.substring(1), "q0", "1", "q1", "2", "q2", "0");

        MyExamsActivity exams = open(R.id.exam);
        RecyclerView list = rows(page(exams, ExamListFragment.class), 1);
        assertEquals("基础护理操作规范考核", rowText(list, 0, R.id.exam_name));
        assertEquals("未通过", rowText(list, 0, R.id.exam_state));
        // One right answer of three shows as "1/3" on the list. The record page below shows the
        // same attempt as the score 33, out of 100.
        assertEquals("1/3", rowText(list, 0, R.id.exam_score));
        tapRow(list, 0);
        // Tapping the exam fires an intent for the preparation screen. Launching that intent lets
        // the test wait until the screen shows the same "1/3".
        PrepareExamActivity preparing = launch(waitForStarted(exams));
        waitFor(() -> text(preparing, R.id.joinNum).equals("1/3"));

        RecyclerView records = rows(page(exams, ExamRecordFragment.class), 1);
        assertEquals("33", rowText(records, 0, R.id.exam_score));
        tapRow(records, 0);
        WebViewActivity wrong = launch(waitForStarted(exams));
        String url = shadowOf((WebView) wrong.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL is also passed as the assertion message, so a failure shows the address the web
        // view actually loaded. The last segment must be all digits.
        assertTrue(url, url.matches("http://learning.example/nurseLearning-mobile/exam/examRecord/2/\\d+"));
        // The part of the URL from "exam/" onward is fetched again through server(), to check that
        // the page the web view loads holds the score of 33.
        assertTrue(server("GET", url.substring(url.indexOf("exam/"))).contains("得分：33"));

        // a row recycled from a passed exam or record drops the pass badge
        MyExamEntity passed = new MyExamEntity(), failed = new MyExamEntity();
        passed.setPassStatus(1);
        passed.setType(1);
        failed.setPassStatus(2);
        failed.setType(2);
        List<MyExamEntity> rows = Arrays.asList(passed, failed);
        for (CommonAdapter<MyExamEntity> adapter : Arrays.asList(new PassExamAdapter(R.layout.adapter_exam_item, rows),
                new ExamRecordAdapter(R.layout.adapter_exam_item, rows))) {
            // One holder is bound first to the passed row and then to the failed row, as a
            // recycled view would be. So anything the first bind sets on the state view must be
            // undone by the second.
            ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, 0);
            adapter.onBindViewHolder(holder, 1);
            assertNull(holder.getView(R.id.exam_state).getBackground());
        }
    }
}
