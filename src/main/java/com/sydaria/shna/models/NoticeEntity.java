/*
 * Holds one push notification as plain mutable fields: an id, a title, its body text, a creation
 * time and a read flag, each read and written only through its getter and setter.
 */
package com.sydaria.shna.models;

/**
 * 消息通知。
 */
public class NoticeEntity {

    private int pushId;

    private String notifName;

    private String notifContent;

    private long createDate;

    private int isRead;//0 未读 1 已读

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public String getNotifName() {
        return notifName;
    }

    public void setNotifName(String notifName) {
        this.notifName = notifName;
    }

    public String getNotifContent() {
        return notifContent;
    }

    public void setNotifContent(String notifContent) {
        this.notifContent = notifContent;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Stores the value as given; nothing here limits it to the two values noted on the field.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
