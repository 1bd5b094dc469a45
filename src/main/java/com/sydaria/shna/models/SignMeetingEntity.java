/*
 * Describes one meeting the user has signed in to, for showing in a list: an image address, the
 * meeting's name, type, score, hospital and a creation time. All six are strings, including the
 * score and the time, so they arrive ready to display and are shown as given.
 */
package com.sydaria.shna.models;

/**
 * 已签到的会议。
 */
public class SignMeetingEntity {

    private String imageUrl;

    private String meetName;

    private String meetType;

    private String meetScore;

    private String meetHspt;//医院

    /**
     * A ready-made time text, not a timestamp, so it cannot be compared or sorted as a number.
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

    public String getMeetHspt() {
        return meetHspt;
    }

    public void setMeetHspt(String meetHspt) {
        this.meetHspt = meetHspt;
    }

    public String getCreateTimeShow() {
        return createTimeShow;
    }

    public void setCreateTimeShow(String createTimeShow) {
        this.createTimeShow = createTimeShow;
    }
}
