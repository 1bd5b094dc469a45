/*
 * Serializable holder for a coupon campaign's title, so it can be put into an Intent or a Bundle.
 */
package com.sydaria.shna.models;

import java.io.Serializable;

/**
 * 优惠券活动介绍。
 */
public class CouponInfo implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
