package com.sydaria.shna.acts.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedor.list.LoadMoreAdapter;
import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.coursepackage.CoursePackageFragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Helpers shared by the course tests: the way in from the home tab, lists, dialogs, server state. */
public abstract class CourseTestCase extends AppTestCase {

    /** Course 1 is free, has a preview video, a locked PDF and an exam (stubs/stub-data.json). */
    static final String FREE_COURSE = "基础护理操作规范";

    @Before
    public void clearPdfCache() {
        File[] files = new File(Constants.CACHE_DIR).listFiles();
        if (files != null) for (File file : files) file.delete();
    }

    /** Signs in, searches from the home tab and opens the first result's detail screen. */
    static CourseDetailActivity openCourse(String name) throws Exception {
        Activity main = signIn();
        click(main, R.id.search);
        Activity search = launch(waitForStarted(main));
        type(search, R.id.searchEt, name);
        click(search, R.id.tv_right);
        Activity results = launch(waitForStarted(search));
        clickRow((RecyclerView) results.findViewById(R.id.recyclerView), 0);
        CourseDetailActivity detail = launch(waitForStarted(results));
        waitFor(() -> text(detail, R.id.courseName).length() > 0);
        return detail;
    }

    /** Joins the (free) course through the join button and its confirm dialog. */
    static void join(CourseDetailActivity detail) throws Exception {
        click(detail, R.id.courseJoinBtn);
        answer(true);
        waitForStarted(detail);
    }

    /** Opens the course, joins it, and opens its detail again as a member. */
    static CourseDetailActivity openJoined(String name) throws Exception {
        CourseDetailActivity detail = openCourse(name);
        join(detail);
        CourseDetailActivity joined = launch(detail.getIntent());
        waitFor(() -> "学习中".equals(text(joined, R.id.courseStatus)));
        return joined;
    }

    /** The catalog tab's list. */
    static RecyclerView catalog(Activity detail) {
        return list(fragment(detail, CoursePackageFragment.class));
    }

    /** Waits until the list holds the row, lays the list out and returns the row's view. */
    static View row(final RecyclerView list, final int position) throws Exception {
        waitFor(() -> ((LoadMoreAdapter) list.getAdapter()).getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position) throws Exception {
        assertTrue(row(list, position).performClick());
        ShadowLooper.idleMainLooper();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type);
    }

    static RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    /** Checks the open dialog's text and presses its positive (or negative) button. */
    static void answer(String content, boolean positive) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (content != null) {
            assertTrue(dialogText(dialog), dialogText(dialog).contains(content));
        }
        dialog.getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void answer(boolean positive) throws Exception {
        answer(null, positive);
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }

    /** Waits for a toast with this text. */
    static void expectToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sends a form to the stub server as the signed-in user, as another client of the same account
     * would (e.g. study time spent elsewhere), and returns the reply.
     */
    static String server(String method, String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://learning.example/nurseLearning-mobile/" + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("xauthToken", SharedPrefs.getString(RuntimeEnvironment.getApplication(), Constants.TOKEN));
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, http.getResponseCode());
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Reports study time for a lesson, enough to count it as studied. */
    static void studied(int courseId, int lessonId) throws Exception {
        server("POST", "mobile/course/operation/progress", "courseId=" + courseId + "&subcourseId=" + lessonId + "&progress=900");
    }
}
