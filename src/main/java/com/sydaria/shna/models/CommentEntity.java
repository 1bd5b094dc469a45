/*
 * One course comment as the server sends it: the commenter's name and avatar path, the comment
 * text, a score and an update time.
 */
package com.sydaria.shna.models;

/**
 * 课程评论。
 */
public class CommentEntity {

    private String realName;

    /**
     * This is a relative path, so a base address must be prefixed before the image is loaded.
     */
    private String headImage;//头像相对地址

    private String courseComment;//评论内容

    /**
     * Scored out of 10 and stored as received, with no range check.
     */
    private int courseScore;//评分(10分制)

    private long updateDate;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCourseComment() {
        return courseComment;
    }

    public void setCourseComment(String courseComment) {
        this.courseComment = courseComment;
    }

    public int getCourseScore() {
        return courseScore;
    }

    public void setCourseScore(int courseScore) {
        this.courseScore = courseScore;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
}
