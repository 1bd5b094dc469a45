/*
 * An exam attached to a course: its id and its title.
 */
package com.sydaria.shna.models;

/**
 * 课程的考试。
 */
public class CourseExamInfo {

    private int id;//考试id

    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
