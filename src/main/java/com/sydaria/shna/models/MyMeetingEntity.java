/*
 * A meeting the user joined. Every field, including type, score and time, is held as text ready
 * for display.
 */
package com.sydaria.shna.models;

/**
 * 我的会议。
 */
public class MyMeetingEntity {

    private String imageUrl;

    private String meetName;

    private String meetContent;

    private String meetType;

    /**
     * The score is a String here, unlike the numeric scores in other models, so it must be parsed
     * before any arithmetic.
     */
    private String meetScore;

    /**
     * Already formatted text, not a timestamp, so it is shown as is and cannot be sorted as a
     * time.
     */
    private String createTimeShow;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMeetName() {
        return meetName;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public String getMeetContent() {
        return meetContent;
    }

    public void setMeetContent(String meetContent) {
        this.meetContent = meetContent;
    }

    public String getMeetType() {
        return meetType;
    }

    public void setMeetType(String meetType) {
        this.meetType = meetType;
    }

    public String getMeetScore() {
        return meetScore;
    }

    public void setMeetScore(String meetScore) {
        this.meetScore = meetScore;
    }

    public String getCreateTimeShow() {
        return createTimeShow;
    }

    public void setCreateTimeShow(String createTimeShow) {
        this.createTimeShow = createTimeShow;
    }
}
