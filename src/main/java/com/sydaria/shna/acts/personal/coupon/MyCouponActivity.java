/*
 * Lists the member's coupons in one of two modes, chosen by the "isOrderConfirm" intent extra. In
 * normal mode the list pages in from the server ten at a time. The bottom button joins a coupon
 * activity, and a dialog lets the user redeem a code; each action shows the server's message and
 * then reloads. In order-confirm mode the rows come from the CouponEntity passed as "couponList",
 * and tapping a coupon or the bottom button hands back a result with code 771. The token is read
 * once in onCreate and shared by every request.
 */
package com.sydaria.shna.acts.personal.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.CouponAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.biz.CouponTypeMapper;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.CouponEntity;
import com.sydaria.shna.models.PageEntity;

@ContentView(R.layout.activity_my_coupon)
public class MyCouponActivity extends BaseRecyclerView {

    @InjectView(R.id.useBtn)
    private Button useBtn;

    private ApiService apiService;

    private CouponAdapter couponAdapter;

    private String couponStatus;
    private boolean isUsed;
    private boolean orderConfirm;
    /**
     * This is null when the extra is absent. loadInitialData then falls back to the server, even
     * in order-confirm mode.
     */
    private CouponEntity orderCoupons;

    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.myCoupon);
        toolbar.setRightText("兑换");

        apiService = retrofitHelper.create(ApiService.class);

        // The token is read before loadInitialData so the first request already carries it. Later
        // requests reuse this value and do not read SharedPrefs again.
        token = SharedPrefs.getString(this, Constants.TOKEN);

        orderConfirm = getIntent().getBooleanExtra("isOrderConfirm", false);

        orderCoupons = (CouponEntity) getIntent().getSerializableExtra("couponList");

        if (orderConfirm) {
            useBtn.setText("不使用优惠券");
        }

        initItemClick();

        loadInitialData();
    }

    @OnClick(R.id.renewBtn)
    private void onExchangeClick(View v) {
        new MaterialDialog.Builder(this).title("兑换")
                .content("请输入优惠券兑换码")
                .inputRange(2, 16)
                .inputType(InputType.TYPE_CLASS_TEXT).input(null, null, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                exchangeCoupon(input.toString());
            }
        }).show();
    }

    private void exchangeCoupon(String couponCode) {
        addSubscription(HttpRequest.Builder
                .of(apiService.activateCoupon(token, couponCode))
                .setLoadingView(this)
                .setCallback(new ApiErrorHandler<BaseString>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseString baseString) {
                        if (baseString != null) {
                            ToastUtils.showText(activity, baseString.getData());
                            // Reloads through loadCoupons rather than loadInitialData, so a
                            // successful redemption always fetches from the server, using the
                            // adapter's current page.
                            loadCoupons();
                        }
                    }
                })
                .execute());
    }

    private void initItemClick() {
        couponAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<CouponEntity>() {
            @Override
            public void onItemClick(View v, CouponEntity entity, int position) {
                // Taps act only in order-confirm mode. In normal mode this listener does nothing.
                if (orderConfirm) {
                    // A coupon with no activity intro gets the fixed label shown here. Otherwise
                    // the intro's title is used.
                    String couponTypeName = entity.getCouponActivityIntro() == null ? "CDK兑换" : entity.getCouponActivityIntro().getTitle();
                    // Uses result code 771, the same code onUseClick uses for the no-coupon
                    // choice. The caller therefore tells the two apart by couponName and by
                    // whether couponId is present. For example, a member coupon with id 7 returns
                    // couponId "7".
                    JumpUtils.from(activity)
                            .setResultMode(true)
                            .setResultCode(771)
                            .putExtra("couponId", String.valueOf(entity.getCouponMember().getId()))
                            .putExtra("couponName", couponTypeName)
                            .putExtra("couponType", CouponTypeMapper.getCouponTypeName(entity.getCouponMember().getType()))
                            .start();
                }
            }
        });
    }

    @OnClick(R.id.useBtn)
    private void onUseClick(View v) {
        // The no-coupon result carries only the "noCoupon" couponName, with no couponId and no
        // couponType.
        if (orderConfirm) {  //【不使用优惠券】
            JumpUtils.from(this)
                    .setResultMode(true)
                    .setResultCode(771)
                    .putExtra("couponName", "noCoupon")
                    .start();
        } else {  //我的优惠券 -> 领取优惠券
            addSubscription(HttpRequest.Builder
                    .of(apiService.joinCouponActivity(token, "2"))
                    .setLoadingView(this)
                    .setCallback(new ApiErrorHandler<BaseString>() {
                        @Override
                        public Activity getActivity() {
                            return activity;
                        }

                        @Override
                        public void onSuccess(BaseString baseString) {
                            if (baseString != null) {
                                ToastUtils.showText(activity, baseString.getData());
                                // If the server message contains this phrase, the list is left as
                                // it is. Any other success message triggers a reload.
                                if (!baseString.getData().contains("已经参加过")) {
                                    loadCoupons();
                                }
                            }
                        }
                    })
                    .execute());
        }
    }

    private void loadCoupons() {
        addSubscription(HttpRequest.Builder
                .of(apiService.getMyCoupons(token, adapter.getPage(), 10, couponStatus, isUsed))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<CouponEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<CouponEntity>> baseEntity) {
                        if (baseEntity != null) {
                            MyCouponActivity.this.onDataLoaded(baseEntity.getData().getData());
                        }
                    }
                })
                .execute());
    }

    private void loadInitialData() {
        // If orderConfirm is set but no list was passed, the else branch loads from the server
        // just as in normal mode.
        if (orderConfirm && orderCoupons != null) {  //如果是从订单支付页跳转过来的，加载订单可用优惠券列表
            onDataLoaded(orderCoupons.getList());
        } else {
            loadCoupons();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both go through loadInitialData. In order-confirm mode with a
        // passed list, neither one contacts the server; each hands the same list to onDataLoaded
        // again.
        loadInitialData();
    }

    @Override
    public void onLoadMore() {
        loadInitialData();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // initItemClick attaches its listener to this typed reference.
        couponAdapter = new CouponAdapter(R.layout.adapter_my_coupon, null);
        return couponAdapter;
    }
}
