/*
 * One feedback message the user sent, with its creation time and any reply text and reply time.
 */
package com.sydaria.shna.models;

/**
 * 一条意见反馈及回复。
 */
public class FeedbackList {

    private int id;

    private String content;

    private long createTime;

    private String replyContent;

    /**
     * 0 marks no reply yet, and 0 is also the value when the field was never set.
     */
    private long replyTime;//0 为未回复

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
