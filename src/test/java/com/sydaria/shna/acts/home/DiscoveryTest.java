/*
 * Exercises discovery screens under the home tab: the category course list with its category
 * picker, and the hot ranking with its credit filter popup. The picker is run for a result by
 * hand: the test launches the recorded intent, taps a row, then passes the picker's result code
 * and intent back to the course list, which reloads with the new category.
 */
package com.sydaria.shna.acts.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.acts.home.category.CoursesCategoryActivity;
import com.sydaria.shna.acts.home.category.item.CategoryItemActivity;
import com.sydaria.shna.acts.home.ranking.RankingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DiscoveryTest extends HomeTestCase {

    @Test
    public void pickingACategoryRefiltersTheCourses() throws Exception {
        signIn();
        // Launched directly with a category name and id, the list first holds two courses.
        CoursesCategoryActivity courses = launch(new Intent(RuntimeEnvironment.getApplication(), CoursesCategoryActivity.class)
                .putExtra("itemName", "专科护理").putExtra("classificationId", "2"));
        RecyclerView list = list(courses);
        waitForRows(list, 2);

        click(courses, R.id.couseCategory);
        ShadowActivity.IntentForResult picker = shadowOf(courses).getNextStartedActivityForResult();
        // The course list must start the picker with request code 661; the test later expects the
        // picker to finish with code 771 and passes that code back unchanged.
        assertEquals(661, picker.requestCode);
        CategoryItemActivity categories = launch(picker.intent);
        RecyclerView items = list(categories);
        waitForRows(items, 5);
        assertEquals("全部", ((TextView) row(items, 0).findViewById(R.id.categoryTv)).getText().toString());
        click(row(items, 0));
        assertEquals(771, shadowOf(categories).getResultCode());
        // receiveResult delivers the picked category to the course list; choosing 全部 widens it to
        // six courses and relabels the category button.
        shadowOf(courses).receiveResult(picker.intent, 771, shadowOf(categories).getResultIntent());
        waitForRows(list, 6);
        assertEquals("全部", text(courses, R.id.couseCategory));

        click(row(list, 0));
        Intent detail = waitForStarted(courses);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row opens course 1's detail with its id as a string extra.
        assertEquals("1", detail.getStringExtra("courseId"));
    }

    @Test
    public void hotRankingListsTheTotalAndFilters() throws Exception {
        signIn();
        RankingActivity ranking = launch(RankingActivity.class);
        RecyclerView list = list(ranking);
        // The unfiltered ranking shows six courses, and the total label matches the row count.
        waitForRows(list, 6);
        assertEquals("共6条相关结果", text(ranking, R.id.totalData));
        assertEquals("重症监护护理要点", ((TextView) row(list, 0).findViewById(R.id.mycourse_name)).getText().toString());

        click(ranking, R.id.filterBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup content is nested LinearLayouts; the third item in its fourth row is the 二类
        // option, and picking it cuts the list to three courses.
        click(((LinearLayout) ((LinearLayout) popup.getContentView()).getChildAt(3)).getChildAt(2)); // 二类
        waitForRows(list, 3);
        assertEquals("共3条相关结果", text(ranking, R.id.totalData));
        assertEquals("护理相关法律法规", ((TextView) row(list, 0).findViewById(R.id.mycourse_name)).getText().toString());
    }
}
