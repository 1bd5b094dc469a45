/*
 * Checks the Personal tab's course lists end to end. Each test first sets up the signed-in user's
 * data through the server API, then opens the entry's screen and reads the rows its list shows.
 * Course 1 is studied but gets no credit request, and course 4 is studied and gets one, so the two
 * land on different pages of the courses screen. A collected course must appear in the collections
 * list. Both lists must open the course detail screen for the tapped row.
 */
package com.sydaria.shna.acts.personal;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.acts.personal.collections.MyCollectionsActivity;
import com.sydaria.shna.acts.personal.courses.MyCoursesActivity;
import com.sydaria.shna.acts.personal.courses.fragments.CompletedCoursesFragment;
import com.sydaria.shna.acts.personal.courses.fragments.IncompleteCoursesFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyCoursesTest extends PersonalTestCase {

    /**
     * Taps only row 0, then expects the intent started from the screen to name the detail screen
     * and to carry the course id as the "courseId" string extra.
     */
    private static void assertOpensCourse(Activity screen, RecyclerView list, String courseId) throws Exception {
        tapRow(list, 0);
        Intent detail = waitForStarted(screen);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(courseId, detail.getStringExtra("courseId"));
    }

    @Test
    public void myCoursesSplitIncompleteFromCompleted() throws Exception {
        personalTab();
        studyFreeCourse(1, 101, 600);
        studyFreeCourse(4, 108, 600);
        // The credit request is what the asserts below expect to move course 4 to the completed
        // page, with the request label on its row. Course 1 stays on the incomplete page.
        server("POST", "mobile/applyCredit/apply", "creditType", "二类", "courseId", "4");
        MyCoursesActivity courses = open(R.id.course);
        RecyclerView incomplete = rows(page(courses, IncompleteCoursesFragment.class), 1);
        assertEquals("基础护理操作规范", rowText(incomplete, 0, R.id.mycourse_name));
        RecyclerView completed = rows(page(courses, CompletedCoursesFragment.class), 1);
        assertEquals("护理安全与风险管理", rowText(completed, 0, R.id.mycourse_name));
        assertEquals("已申请学分", rowText(completed, 0, R.id.mycourse_request));
        assertOpensCourse(courses, completed, "4");
    }

    @Test
    public void myCollectionsListCollectedCourses() throws Exception {
        personalTab();
        server("POST", "mobile/course/operation/collect", "courseId", "2");
        MyCollectionsActivity collections = open(R.id.collection);
        // The collections screen has no pager page to search, so the list is looked up in the
        // whole window.
        RecyclerView list = rows(collections.getWindow().getDecorView(), 1);
        assertEquals("静脉输液治疗护理", rowText(list, 0, R.id.mycourse_name));
        assertOpensCourse(collections, list, "2");
    }
}
