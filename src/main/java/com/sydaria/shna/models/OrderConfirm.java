/*
 * Pairs one order with the coupons that can be applied to it, so both reach the confirmation step
 * as one object; both references are stored and returned unchanged.
 */
package com.sydaria.shna.models;

import java.util.List;

/**
 * 订单确认信息。
 */
public class OrderConfirm {

    private MyOrderEntity order;

    private List<CouponEntity> couponList;//可用优惠券

    public MyOrderEntity getOrder() {
        return order;
    }

    public void setOrder(MyOrderEntity order) {
        this.order = order;
    }

    public List<CouponEntity> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponEntity> couponList) {
        this.couponList = couponList;
    }
}
