/*
 * Holds the two money amounts of a coupon-priced order as BigDecimal, so the values keep exact
 * decimal digits.
 */
package com.sydaria.shna.models;

import java.math.BigDecimal;

public class CouponPrice {
    private BigDecimal discountedPrice;//打折后的价格

    /**
     * Stored separately from discountedPrice; neither setter works out one amount from the other.
     */
    private BigDecimal postpaymentAmount;//需要支付的费用

    public BigDecimal getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(BigDecimal discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public BigDecimal getPostpaymentAmount() {
        return postpaymentAmount;
    }

    public void setPostpaymentAmount(BigDecimal postpaymentAmount) {
        this.postpaymentAmount = postpaymentAmount;
    }
}
