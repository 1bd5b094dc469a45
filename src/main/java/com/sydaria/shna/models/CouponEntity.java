/*
 * Holds one coupon's activity description and claim state, and can also act as a container for a
 * list of further entries of the same type.
 */
package com.sydaria.shna.models;

import java.io.Serializable;
import java.util.List;

public class CouponEntity implements Serializable {
    private CouponInfo couponActivityIntro;
    private CouponMember couponMember;//优惠券领取情况
    /**
     * Each element is itself a CouponEntity, so entries can nest to any depth; the list stays null
     * until setList is called.
     */
    private List<CouponEntity> list;

    public CouponInfo getCouponActivityIntro() {
        return couponActivityIntro;
    }

    public void setCouponActivityIntro(CouponInfo couponActivityIntro) {
        this.couponActivityIntro = couponActivityIntro;
    }

    public CouponMember getCouponMember() {
        return couponMember;
    }

    public void setCouponMember(CouponMember couponMember) {
        this.couponMember = couponMember;
    }

    public List<CouponEntity> getList() {
        return list;
    }

    public void setList(List<CouponEntity> list) {
        this.list = list;
    }
}
