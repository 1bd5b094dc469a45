/*
 * Groups the course files of a package with the single exam attached to it; both fields stay null
 * until their setters are called.
 */
package com.sydaria.shna.models;

import java.util.List;

public class CoursePackageEntity {
    private List<CourseInfo> courseFileInfo;
    private CourseExamInfo examInfo;

    public List<CourseInfo> getCourseFileInfo() {
        return courseFileInfo;
    }

    public void setCourseFileInfo(List<CourseInfo> courseFileInfo) {
        this.courseFileInfo = courseFileInfo;
    }

    public CourseExamInfo getExamInfo() {
        return examInfo;
    }

    public void setExamInfo(CourseExamInfo examInfo) {
        this.examInfo = examInfo;
    }
}
