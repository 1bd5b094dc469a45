/*
 * Covers the expert screens: opening one from a course's detail, following and unfollowing it, and
 * the list of followed experts reached from the main screen. Follow state lives on the server, so
 * the second test follows an expert through the server helper before opening the list, and the
 * expert screen then shows the unfollow label.
 */
package com.sydaria.shna.acts.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydaria.shna.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExpertTest extends CourseTestCase {

    @Test
    public void expertOfACourseShowsDetailsAndCoursesAndIsFollowedAndUnfollowed() throws Exception {
        CourseDetailActivity detail = openCourse(FREE_COURSE);
        click(detail, R.id.expertIntroduce);
        Intent intent = waitForStarted(detail);
        // The expert id is sent as a long extra; the default of 0 would fail the check.
        assertEquals(1L, intent.getLongExtra("expertId", 0));
        Activity expert = launch(intent);
        waitFor(() -> "陈立民".equals(text(expert, R.id.expert_name)));
        assertEquals("省人民医院", text(expert, R.id.expert_hospital));
        assertEquals("关注", text(expert, R.id.expert_allow));
        RecyclerView courses = (RecyclerView) expert.findViewById(R.id.recyclerView);
        assertEquals(FREE_COURSE, text(row(courses, 0), R.id.course_name));
        assertEquals("护理文书书写", text(row(courses, 1), R.id.course_name));

        // Each tap on the follow area toggles the state, confirmed by its toast and then by the
        // label switching between 关注 and 取消.
        click(expert, R.id.allowLL);
        expectToast("关注成功");
        waitFor(() -> "取消".equals(text(expert, R.id.expert_allow)));
        click(expert, R.id.allowLL);
        expectToast("已取消关注");
        waitFor(() -> "关注".equals(text(expert, R.id.expert_allow)));

        clickRow(courses, 1);
        // Tapping the expert's second course opens that course with courseId "3" as a string.
        assertEquals("3", waitForStarted(expert).getStringExtra("courseId"));
    }

    @Test
    public void myExpertsListsFollowedExpertsAndOpensOne() throws Exception {
        Activity main = signIn();
        // Lecturer 2 is followed on the server before the list is opened, so the list has that
        // expert to show.
        server("POST", "mobile/lecturerMember/follow", "lecturerId=2&isFollow=0");
        click(main, R.id.experts);
        Activity mine = launch(waitForStarted(main));
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        View row = row(list, 0);
        assertEquals("刘慧", text(row, R.id.myexpert_name));
        // The row shows the expert's course count as well as the name.
        assertEquals("共2门课程", text(row, R.id.myexpert_course));

        clickRow(list, 0);
        Activity expert = launch(waitForStarted(mine));
        waitFor(() -> "刘慧".equals(text(expert, R.id.expert_name)));
        assertEquals("取消", text(expert, R.id.expert_allow));
    }
}
