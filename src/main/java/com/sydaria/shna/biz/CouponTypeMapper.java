/*
 * Only "free" gets its own label; any other code, null included, falls back.
 */
package com.sydaria.shna.biz;

/**
 * 优惠券类型代码转显示名称
 */
public class CouponTypeMapper {

    public static String getCouponTypeName(String type) {
        if ("free".equals(type)) {
            return "免费券";
        }
        return "优惠券";
    }
}
