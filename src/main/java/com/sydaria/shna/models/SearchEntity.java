/*
 * Carries one course row of a search result: identity, images, price, popularity figures, rating
 * and credit details. Values are stored as given, and no field is computed from another.
 */
package com.sydaria.shna.models;

import java.math.BigDecimal;

public class SearchEntity {

    private int id;

    private String thumbUrl;

    /**
     * BigDecimal keeps the price's decimal digits exact, unlike the double used for credit below.
     */
    private BigDecimal coursePrice;//'课程价格',

    private int studyNumber;//'学习人数',

    private String courseImage;

    /**
     * An int, so a fractional average such as 4.5 cannot be held and must be rounded or cut before
     * setAvgScore is called.
     */
    private int avgScore;//评分

    private String courseName;//课程名称

    private String creditName;//学分类型

    /**
     * A double, so a decimal credit like 0.1 is stored as the nearest binary value; compare it
     * with a tolerance rather than with ==.
     */
    private double credit;//学分

    private int viewNum;

    /**
     * An int flag rather than a boolean; the meaning of each value is not fixed in this class, and
     * an unset flag reads as 0.
     */
    private int isCredit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public BigDecimal getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(BigDecimal coursePrice) {
        this.coursePrice = coursePrice;
    }

    public int getStudyNumber() {
        return studyNumber;
    }

    public void setStudyNumber(int studyNumber) {
        this.studyNumber = studyNumber;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCreditName() {
        return creditName;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getIsCredit() {
        return isCredit;
    }

    public void setIsCredit(int isCredit) {
        this.isCredit = isCredit;
    }
}
