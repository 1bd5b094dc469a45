/*
 * Follows lessons from a course's catalog into the video and PDF readers, and checks what is
 * reported to the server when a reader is left. A joined course opens any lesson and records study
 * time; a course not joined opens only preview rows, toasts for the rest and reports nothing. PDF
 * lessons are downloaded into the cache directory before their reader opens, so whether the cached
 * file exists tells whether a download happened. Progress is verified by fetching the course
 * detail from the server and searching it for the lesson's subCourseId.
 */
package com.sydaria.shna.acts.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.github.barteksc.pdfviewer.PDFView;
import com.raltedor.utils.Constants;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.study.PDFActivity;
import com.sydaria.shna.acts.course.study.VedioActivity;
import com.sydaria.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseStudyTest extends CourseTestCase {

    /**
     * The cache path of course 1's locked PDF lesson; its presence marks a finished download.
     */
    private static final File LOCKED_PDF = new File(Constants.CACHE_DIR, "基础护理操作手册.pdf");

    @Test
    public void videoLessonPlaysAndReportsStudyTimeWhenLeft() throws Exception {
        CourseDetailActivity detail = openJoined(FREE_COURSE);
        // Row 0 of course 1's catalog is the video lesson.
        clickRow(catalog(detail), 0);
        Intent intent = waitForStarted(detail);
        assertEquals(VedioActivity.class.getName(), intent.getComponent().getClassName());
        // The getter's default is true, so a missing extra would fail; false means the reader
        // reports progress on leaving.
        assertFalse(intent.getBooleanExtra("unLoadProgress", true));
        Activity video = launch(intent);
        // The VideoView is found by searching the content tree by type, because it is not looked
        // up by id here.
        VideoView player = find(video.findViewById(android.R.id.content), VideoView.class);
        assertEquals("http://files.example/mobile/video/101.mp4", shadowOf(player).getVideoURIString());

        // Leaving the video shows the end-of-study toast and finishes; the server's detail then
        // holds subCourseId 101, proving the time was sent.
        video.onBackPressed();
        expectToast("学习结束");
        assertTrue(video.isFinishing());
        assertTrue(server("GET", "mobile/course/detail/1", null).contains("\"subCourseId\":101"));
    }

    @Test
    public void pdfLessonIsDownloadedPagedAndReportedWhenLeft() throws Exception {
        CourseDetailActivity detail = openJoined(FREE_COURSE);
        // a joined course opens a lesson that is not a preview
        clickRow(catalog(detail), 1);
        Intent intent = waitForStarted(detail);
        // The download completes before the reader is started, so the file already exists once the
        // intent is seen.
        assertTrue(LOCKED_PDF.exists());
        PDFActivity pdf = launch(intent);
        // The lesson PDF has two pages, and the counter reads current page over total.
        assertEquals("1/2", text(pdf, R.id.pageNumTv));
        // Going left from page 1 only toasts and leaves the page unchanged.
        click(pdf, R.id.btn_left);
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        click(pdf, R.id.btn_right);
        assertEquals("2/2", text(pdf, R.id.pageNumTv));
        // Going right on the last page toasts and offers to restart; accepting returns the counter
        // to 1/2.
        click(pdf, R.id.btn_right);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        answer("是否要重新开始阅读", true);
        assertEquals("1/2", text(pdf, R.id.pageNumTv));
        // scrolled onto the last page, whose second callback offers the restart as well
        ShadowToast.reset();
        PDFView view = (PDFView) pdf.findViewById(R.id.pdfView);
        // The same jump is made twice because, per the test's note, the second page callback on
        // the last page brings the toast and restart offer; declining keeps the page.
        view.jumpTo(1);
        view.jumpTo(1);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        answer("是否要重新开始阅读", false);

        // Leaving the PDF asks for confirmation first; once accepted, the study-end toast shows
        // and lesson 102 is reported.
        pdf.onBackPressed();
        answer("请问是否退出阅读？", true);
        expectToast("学习结束");
        assertTrue(pdf.isFinishing());
        assertTrue(server("GET", "mobile/course/detail/1", null).contains("\"subCourseId\":102"));
    }

    @Test
    public void notJoinedCourseOpensOnlyPreviewLessonsAndReportsNothing() throws Exception {
        CourseDetailActivity locked = openCourse(FREE_COURSE);
        // Row 1 is the locked PDF; without joining it is refused with a toast and nothing is
        // downloaded.
        clickRow(catalog(locked), 1);
        assertEquals("未参加，没有查看权限", ShadowToast.getTextOfLatestToast());
        assertFalse(LOCKED_PDF.exists());
        clickRow(catalog(locked), 0);
        // The preview video opens, but leaving it finishes without a report, so the detail lacks
        // subCourseId 101.
        Activity preview = launch(waitForStarted(locked));
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        assertFalse(server("GET", "mobile/course/detail/1", null).contains("\"subCourseId\":101"));

        // In the second course, row 1 needs buying, while row 0 is a PDF preview that still opens
        // and pages.
        CourseDetailActivity other = openCourse("法律法规");
        clickRow(catalog(other), 1);
        assertEquals("需要购买才能播放", ShadowToast.getTextOfLatestToast());
        clickRow(catalog(other), 0);
        PDFActivity previewPdf = launch(waitForStarted(other));
        assertEquals("1/2", text(previewPdf, R.id.pageNumTv));
        previewPdf.onBackPressed();
        assertTrue(previewPdf.isFinishing());
    }

    @Test
    public void downloadedPdfIsOpenedFromTheCacheAndAFailedDownloadLeavesNoFile() throws Exception {
        CourseDetailActivity detail = openJoined(FREE_COURSE);
        clickRow(catalog(detail), 1);
        waitForStarted(detail);
        assertTrue(LOCKED_PDF.exists());

        // with no server, the cached copy still opens
        StubServer.stop();
        clickRow(catalog(detail), 1);
        assertNotNull(shadowOf(detail).getNextStartedActivity());

        // Once the cache is deleted, the download fails without a server: an error toast, no
        // partial file, and no activity started.
        assertTrue(LOCKED_PDF.delete());
        clickRow(catalog(detail), 1);
        expectToast("课程下载错误，请联系管理员");
        assertFalse(LOCKED_PDF.exists());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * Depth-first search that checks the view itself first, returns the first match of the type in
     * child order, or null if none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
