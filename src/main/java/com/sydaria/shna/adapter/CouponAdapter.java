/*
 * Binds each CouponEntity to a coupon row showing a title, usage condition, validity period, a
 * type name from CouponTypeMapper, and a status icon. Most values come from the coupon's
 * CouponMember, while the title comes from its activity intro when one is present.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.biz.CouponTypeMapper;
import com.sydaria.shna.models.CouponEntity;

import java.util.List;

public class CouponAdapter extends CommonAdapter<CouponEntity> {
    public CouponAdapter(int layoutResId, List<CouponEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, CouponEntity item, int position) {
        // A coupon without an activity intro gets a fixed redemption label in place of a title.
        if (item.getCouponActivityIntro() == null) {
            helper.setText(R.id.mycoupon_name, "CDK兑换");
        } else {
            helper.setText(R.id.mycoupon_name, item.getCouponActivityIntro().getTitle());
        }
        if (item.getCouponMember().getType().equals("free")) {
            helper.setText(R.id.mycoupon_limit, "使用条件：无");
        } else {
            helper.setText(R.id.mycoupon_limit, "使用条件：");
        }
        // An expiration time of 0 means no end date. Otherwise the period runs from the member's
        // creation time to its expiration time, both formatted by DateUtils.
        if (item.getCouponMember().getExpirationTime() == 0) {
            helper.setText(R.id.mycoupon_date, "长期有效");
        } else {
            helper.setText(R.id.mycoupon_date, "有效日期：" + DateUtils.formatDate(item.getCouponMember().getCreateTime()) + " - " + DateUtils.formatDate(item.getCouponMember().getExpirationTime()));
        }
        helper.setText(R.id.mycoupon_type, CouponTypeMapper.getCouponTypeName(item.getCouponMember().getType()));

        // Each of the three known statuses picks its own icon. Any other status hides the icon, so
        // a reused row does not keep an earlier coupon's icon.
        switch (item.getCouponMember().getStatus()) {
            case "unused":
                helper.setImageResource(R.id.mycoupon_state, R.drawable.coupon_nouse);
                helper.setVisible(R.id.mycoupon_state, true);
                break;
            case "used":
                helper.setImageResource(R.id.mycoupon_state, R.drawable.coupon_use);
                helper.setVisible(R.id.mycoupon_state, true);
                break;
            case "freeze":
                helper.setImageResource(R.id.mycoupon_state, R.drawable.coupon_using);
                helper.setVisible(R.id.mycoupon_state, true);
                break;
            default:
                helper.setVisible(R.id.mycoupon_state, false);
                break;
        }
    }
}
