/*
 * Covers the search flow. Submitting a keyword finishes the search screen and starts the results
 * screen with the keyword as the "search" extra. A result row opens course detail, and a non-empty
 * keyword is saved to the history list, which can be resubmitted or cleared. The results screen's
 * filter popup sends the query again with the chosen credit type. Each test starts from
 * signInWithoutHistory because history rows stay in the app's database from one test to the next.
 */
package com.sydaria.shna.acts.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltedor.orm.OrmDatabase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.acts.home.search.SearchActivity;
import com.sydaria.shna.acts.home.search.SearchResultActivity;
import com.sydaria.shna.base.BaseApplication;
import com.sydaria.shna.models.db.SearchHistoryEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends HomeTestCase {

    /** Signs in; the app's database lives in one place for the whole run, so history left by other tests goes. */
    private static Activity signInWithoutHistory() throws Exception {
        Activity main = signIn();
        // Deletes every SearchHistoryEntity row through the app's OrmDatabase, so the history
        // checks below start from zero rows.
        OrmDatabase.getInstance(main, BaseApplication.getInstance().getDatabase()).delete(SearchHistoryEntity.class);
        return main;
    }

    @Test
    public void keywordListsCoursesAndIsKeptInTheHistory() throws Exception {
        Activity main = signInWithoutHistory();
        click(informationTab(main).getView().findViewById(R.id.search));
        SearchActivity search = launch(waitForStarted(main));
        SearchResultActivity results = submit(search, "规");
        // This keyword matches two seeded courses, and the total line repeats that count.
        waitForRows(list(results), 2);
        assertEquals("共2条相关结果", text(results, R.id.totalData));
        click(row(list(results), 0));
        Intent detail = waitForStarted(results);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first result row passes course id "1" as a string extra, not as an int.
        assertEquals("1", detail.getStringExtra("courseId"));

        SearchActivity again = launch(SearchActivity.class);
        RecyclerView history = list(again);
        // One history row for the one keyword; its count text shows the two results that keyword
        // found.
        waitForRows(history, 1);
        assertEquals("2条记录", ((TextView) row(history, 0).findViewById(R.id.historyCount)).getText().toString());
        click(row(history, 0));
        // Tapping a history row submits its keyword again through the same "search" extra.
        assertEquals("规", waitForStarted(again).getStringExtra("search"));

        click(again, R.id.clearBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the clear dialog empties the history, and the list is polled until it drops
        // to zero rows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(history, 0);
    }

    @Test
    public void emptyKeywordListsEveryCourseAndKeepsNoHistory() throws Exception {
        signInWithoutHistory();
        SearchResultActivity results = submit(launch(SearchActivity.class), "");
        // An empty keyword lists all six seeded courses.
        waitForRows(list(results), 6);
        assertEquals("共6条相关结果", text(results, R.id.totalData));
        final SearchActivity again = launch(SearchActivity.class);
        // With no history, the outer LoadMoreAdapter holds one item, its empty view, while the
        // inner adapter reports zero, so the empty keyword was not saved.
        waitFor(() -> list(again).getAdapter().getItemCount() == 1); // the empty view
        assertEquals(0, rows(list(again)));
    }

    @Test
    public void filterPopupQueriesAgain() throws Exception {
        signInWithoutHistory();
        // Starts the results screen directly with a keyword and skips the search screen.
        SearchResultActivity results = launch(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("search", "护理"));
        waitForRows(list(results), 6);
        click(results, R.id.filterBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // second row of the popup: 全部 / 一类 / 二类
        LinearLayout credits = (LinearLayout) ((LinearLayout) popup.getContentView()).getChildAt(3);
        // Child 3 of the popup's content is the credit type row, and its child 2 is the third
        // option; its label is checked before it is clicked.
        assertEquals("二类", ((TextView) credits.getChildAt(2)).getText().toString());
        click(credits.getChildAt(2));
        // Choosing an option closes the popup and reloads the list with the filter, which takes
        // the six results down to three.
        assertTrue(!popup.isShowing());
        waitForRows(list(results), 3);
        assertEquals("共3条相关结果", text(results, R.id.totalData));
    }

    /**
     * Types the keyword and taps the right-hand button. It checks that the search screen finished
     * after starting results with that keyword, then returns the launched results screen.
     */
    private static SearchResultActivity submit(SearchActivity search, String keyword) throws Exception {
        type(search, R.id.searchEt, keyword);
        click(search, R.id.tv_right);
        Intent started = waitForStarted(search);
        assertEquals(keyword, started.getStringExtra("search"));
        assertTrue(search.isFinishing());
        return launch(started);
    }
}
