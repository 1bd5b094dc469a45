package com.sydaria.shna.acts.personal;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.fragment.PersonalFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts from the app's launch: signs in, turns to the Personal tab and opens its entries. */
public abstract class PersonalTestCase extends AppTestCase {

    protected Activity main;
    protected View personalTab;

    /** Signs in and shows the Personal tab (MainActivity's second page). */
    protected View personalTab() throws Exception {
        main = signIn();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) personalTab = f.getView();
        }
        assertNotNull(personalTab);
        return personalTab;
    }

    /** Taps an entry of the Personal tab and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(int entry) throws Exception {
        if (personalTab == null) personalTab();
        assertTrue(personalTab.findViewById(entry).performClick());
        return (T) launch(waitForStarted(main));
    }

    /** The view of the page (a fragment of the given type) that a screen's pager holds. */
    protected static View page(Activity screen, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Waits until a list holds at least the given number of rows, and returns it. */
    protected static RecyclerView rows(View root, int count) throws Exception {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        waitFor(() -> {
            layOut(list);
            return list.getAdapter() != null && list.getChildCount() >= count;
        });
        return list;
    }

    /** Lays the list out at once, as the next frame would. */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    /** The text of a view in a row of a list, as it shows now. */
    protected static String rowText(RecyclerView list, int position, int id) {
        layOut(list);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Waits until the view shows a downloaded picture of the given width. */
    protected static void waitForPicture(ImageView view, int width) throws Exception {
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    /** Taps a row of a list. */
    protected static void tapRow(RecyclerView list, int position) {
        assertTrue(list.getChildAt(position).performClick());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets up the signed-in user's data through the server's own API, as another screen would
     * (form fields given as name, value pairs). Answers the response body.
     */
    protected static String server(String method, String path, String... fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://learning.example/nurseLearning-mobile/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("xauthToken", SharedPrefs.getString(RuntimeEnvironment.getApplication(), Constants.TOKEN));
        if (fields.length > 0) {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Joins a free course and studies each of its items for the given seconds. */
    protected static void studyFreeCourse(int courseId, int... itemsAndSeconds) throws Exception {
        server("GET", "mobile/course/operation/join/" + courseId);
        for (int i = 0; i < itemsAndSeconds.length; i += 2) {
            server("POST", "mobile/course/operation/progress", "courseId", String.valueOf(courseId),
                    "subcourseId", String.valueOf(itemsAndSeconds[i]), "progress", String.valueOf(itemsAndSeconds[i + 1]));
        }
    }
}
