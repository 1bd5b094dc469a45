/*
 * An expert the user follows, as shown in the followed list: id, name, employer, course count and
 * image address.
 */
package com.sydaria.shna.models;

/**
 * 我关注的专家。
 */
public class MyExpertEntity {

    /**
     * A long, matching CourseDetailEntity.lecturerId, so the two compare without conversion.
     */
    private long id;

    private String lecturerName;

    private String unitName;

    /**
     * An int that the server fills; it is not counted from any list on this object.
     */
    private int courseNumber;//课程数

    private String imageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(int courseNumber) {
        this.courseNumber = courseNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
