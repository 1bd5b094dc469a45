/*
 * Carries an expert's profile page: name, employer, introduction, photo address, follow state, and
 * the expert's courses as SearchEntity items.
 */
package com.sydaria.shna.models;

import java.util.List;

/**
 * 专家介绍及其课程。
 */
public class ExpertIntroduceEntity {

    private String lecturerName;

    private String unitName;//单位

    private String introduce;

    private String imageUrl;

    /**
     * Only 0 is defined as not followed, so test it with == 0 rather than assuming 1 for followed.
     */
    private int isFollow;//0 未关注

    /**
     * Null until set. The getter returns the stored list itself, so changing that list changes
     * this object.
     */
    private List<SearchEntity> courseInfoVOList;//专家的课程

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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public List<SearchEntity> getCourseInfoVOList() {
        return courseInfoVOList;
    }

    public void setCourseInfoVOList(List<SearchEntity> courseInfoVOList) {
        this.courseInfoVOList = courseInfoVOList;
    }
}
