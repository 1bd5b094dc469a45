/*
 * One order in the user's list: a string id, course name and image, amount due and amount paid as
 * exact decimals, status text, creation time and an invoice flag. All fields are plain properties
 * with no logic.
 */
package com.sydaria.shna.models;

import java.math.BigDecimal;

/**
 * 订单。
 */
public class MyOrderEntity {

    /**
     * The order id is a String, unlike the int ids in other models, so keep it as text when
     * passing it on.
     */
    private String id;//订单id

    private String courseName;

    private String courseImage;

    /**
     * Due and paid are separate values. Their difference needs BigDecimal.subtract: due 99.00 and
     * paid 79.00 gives 20.00. Either field is null when not set.
     */
    private BigDecimal amountDue;//应付金额

    private BigDecimal amountPay;//实付金额

    /**
     * Ready-made status text for display, with no status code beside it to branch on.
     */
    private String statusDesc;//状态说明

    private long createTime;

    /**
     * Defaults to false when the field is never set.
     */
    private boolean invoiced;//是否已开发票

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public BigDecimal getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(BigDecimal amountDue) {
        this.amountDue = amountDue;
    }

    public BigDecimal getAmountPay() {
        return amountPay;
    }

    public void setAmountPay(BigDecimal amountPay) {
        this.amountPay = amountPay;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isInvoiced() {
        return invoiced;
    }

    public void setInvoiced(boolean invoiced) {
        this.invoiced = invoiced;
    }
}
