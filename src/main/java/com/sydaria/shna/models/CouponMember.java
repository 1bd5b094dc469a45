/*
 * Serializable record of one coupon the user holds: its id, type, status, and creation and expiry
 * times.
 */
package com.sydaria.shna.models;

import java.io.Serializable;

/**
 * 用户领取的优惠券。
 */
public class CouponMember implements Serializable {

    private int id;

    private String type;//优惠券类型，如 free

    /**
     * Status is plain text, so comparisons must use the exact strings.
     */
    private String status;//unused/used/freeze

    private long createTime;

    /**
     * Check for 0 before comparing with the current time, or a coupon that never expires looks
     * expired.
     */
    private long expirationTime;//0 为永不过期

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }
}
