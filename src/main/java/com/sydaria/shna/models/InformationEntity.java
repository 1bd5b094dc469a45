/*
 * A news item for list display: its id, title, summary, creation time, view count and image.
 */
package com.sydaria.shna.models;

/**
 * 资讯。
 */
public class InformationEntity {

    private int id;

    private String subjectName;//标题

    private String remark;//摘要

    /**
     * Kept as a raw long, so it must be formatted when shown.
     */
    private long createDate;

    private int viewNum;//阅读数

    /**
     * Unlike the relative image paths in other models, this is a complete address and needs no
     * prefix.
     */
    private String bigUrlImg;//图片完整地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public String getBigUrlImg() {
        return bigUrlImg;
    }

    public void setBigUrlImg(String bigUrlImg) {
        this.bigUrlImg = bigUrlImg;
    }
}
