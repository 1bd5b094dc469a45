/*
 * Carries one course's detail page: like, favourite, comment and learner counts, scores, price and
 * credit, the user's own like, favourite and study state, the last-studied sub-course, and the
 * lecturer. Each field is a plain property with a getter and a setter and no logic, so related
 * fields never update one another.
 */
package com.sydaria.shna.models;

import java.math.BigDecimal;

/**
 * 课程详情及当前用户的学习状态。
 */
public class CourseDetailEntity {

    private int id;

    private String courseName;//课程名称

    /**
     * This is an int flag, not a boolean. Only 1 is defined as liked, so test it with == 1.
     */
    private int isLike;//是否点赞 1是

    private int isCollect;//是否收藏 1是

    /**
     * Independent of isLike. If a like is toggled locally at a count of 12, this still reads 12
     * until setLikeNumber(13) is called.
     */
    private int likeNumber;//点赞数

    private int collectNumber;//收藏数

    /**
     * Uses the same 10-point scale as courseScore, so the two can be compared directly.
     */
    private int courseScoreAvg;//平均评分(10分制)

    /**
     * 0 is also the int default, so an unrated course and a missing field look the same.
     */
    private int courseScore;//我的评分(10分制)

    private int commentNumber;//评价人数

    private int studyNumber;//学习人数

    /**
     * BigDecimal keeps the price exact. Compare prices with compareTo, because equals also
     * compares scale, so 10.0 and 10.00 are not equal; the field is null when not set.
     */
    private BigDecimal coursePrice;//课程价格

    private String creditName;//学分类型

    /**
     * A double, so fractional credit survives, unlike the int score in CreditEntity.
     */
    private double credit;//学分

    /**
     * Matched as text, so any other string from the server fits none of the three states.
     */
    private String status;//学习状态：未参加/学习中/已完成

    /**
     * 0 is also the int default, so a missing value reads as having no last sub-course, and the
     * sub fields below then describe nothing.
     */
    private int subCourseId;//上次学习的子课程id，0为无

    private String subFileName;

    private String subFileUrl;

    /**
     * Uses the same 1 and 2 codes as CourseInfo.type, which also has 3 for exams.
     */
    private int subType;//1 视频 2 pdf

    private String courseImage;

    /**
     * A long like MyExpertEntity's id, while this course's own id is an int.
     */
    private long lecturerId;//专家id

    private String courseAbstract;//课程简介

    private String suitableCrowd;//适合人群

    private String lecturerName;

    private String lecturerIntroduce;

    private String lecturerImageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getCollectNumber() {
        return collectNumber;
    }

    public void setCollectNumber(int collectNumber) {
        this.collectNumber = collectNumber;
    }

    public int getCourseScoreAvg() {
        return courseScoreAvg;
    }

    public void setCourseScoreAvg(int courseScoreAvg) {
        this.courseScoreAvg = courseScoreAvg;
    }

    public int getCourseScore() {
        return courseScore;
    }

    public void setCourseScore(int courseScore) {
        this.courseScore = courseScore;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getStudyNumber() {
        return studyNumber;
    }

    public void setStudyNumber(int studyNumber) {
        this.studyNumber = studyNumber;
    }

    public BigDecimal getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(BigDecimal coursePrice) {
        this.coursePrice = coursePrice;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSubCourseId() {
        return subCourseId;
    }

    public void setSubCourseId(int subCourseId) {
        this.subCourseId = subCourseId;
    }

    public String getSubFileName() {
        return subFileName;
    }

    public void setSubFileName(String subFileName) {
        this.subFileName = subFileName;
    }

    public String getSubFileUrl() {
        return subFileUrl;
    }

    public void setSubFileUrl(String subFileUrl) {
        this.subFileUrl = subFileUrl;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public long getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(long lecturerId) {
        this.lecturerId = lecturerId;
    }

    public String getCourseAbstract() {
        return courseAbstract;
    }

    public void setCourseAbstract(String courseAbstract) {
        this.courseAbstract = courseAbstract;
    }

    public String getSuitableCrowd() {
        return suitableCrowd;
    }

    public void setSuitableCrowd(String suitableCrowd) {
        this.suitableCrowd = suitableCrowd;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public String getLecturerIntroduce() {
        return lecturerIntroduce;
    }

    public void setLecturerIntroduce(String lecturerIntroduce) {
        this.lecturerIntroduce = lecturerIntroduce;
    }

    public String getLecturerImageUrl() {
        return lecturerImageUrl;
    }

    public void setLecturerImageUrl(String lecturerImageUrl) {
        this.lecturerImageUrl = lecturerImageUrl;
    }
}
