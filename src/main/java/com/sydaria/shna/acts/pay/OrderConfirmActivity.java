/*
 * Loads an order's confirmation data using the saved token and the "orderId" extra, then fills the
 * price, coupon and payment summary views. The user can pick a coupon in MyCouponActivity. A
 * returned coupon id is sent to getCouponPrice, and that result updates the discount and sets
 * postpaymentAmount. Returning "noCoupon" clears the coupon state and reloads the order. After the
 * user confirms, the order is submitted together with a pay-info request only when
 * postpaymentAmount reads "0" or "0.00". In every other case a dialog is shown instead, and
 * dismissing it calls onBackClick. The fields couponId, postpaymentAmount and couponList carry
 * state between these callbacks.
 */
package com.sydaria.shna.acts.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.image.ImageLoader;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.retrofit2.http.zip.ZipTwo;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.coupon.MyCouponActivity;
import com.sydaria.shna.api.OrderService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.CouponEntity;
import com.sydaria.shna.models.CouponPrice;
import com.sydaria.shna.models.OrderConfirm;
import com.sydaria.shna.models.PayEntity;

import java.util.List;

import rx.functions.Action1;

/**
 * 订单确认页
 */
@ContentView(R.layout.activity_order_confirm)
public class OrderConfirmActivity extends BaseActivity {

	@InjectView(R.id.topContent)
	private TextView topContent;

	@InjectView(R.id.order_icon)
	private ImageView orderIcon;

	@InjectView(R.id.order_name)
	private TextView orderName;

	@InjectView(R.id.order_life)
	private TextView orderLife;

	@InjectView(R.id.order_price)
	private TextView orderPrice;

	@InjectView(R.id.couponNum)
	private TextView couponNum;

	@InjectView(R.id.card4CourseName)
	private TextView courseName;

	@InjectView(R.id.card4BuyNum)
	private TextView buyNum;

	@InjectView(R.id.card4CoursePrice)
	private TextView coursePrice;

	@InjectView(R.id.card4CouponName)
	private TextView couponName;

	@InjectView(R.id.card4CouponPrice)
	private TextView couponPrice;

	@InjectView(R.id.card4Price)
	private TextView totalPrice;

	@InjectView(R.id.card4Coupon)
	private TextView couponSaving;

	@InjectView(R.id.card4Pay)
	private TextView payPrice;

	@InjectView(R.id.card4Type)
	private TextView payType;

	@InjectView(R.id.priceTv)
	private TextView priceTv;

	@InjectView(R.id.couponPrice)
	private TextView couponPriceTv;

	/**
	 * Stays null until showOrder receives a non-null coupon list. While it is null, tapping the
	 * coupon row does nothing.
	 */
	private List<CouponEntity> couponList;

	private OrderService orderService;

	private String orderId;
	private String token;

	/**
	 * Set from the coupon picker result and cleared when "noCoupon" is returned. applyCoupon
	 * refuses to send a request while it is empty.
	 */
	private String couponId;
	/**
	 * Set only by showCouponPrice. submitOrder uses it to choose between submitting and showing
	 * the dialog. It is null whenever no coupon has been applied.
	 */
	private String postpaymentAmount;
	private String payAmount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitleContent(R.string.order_confirm);

		orderService = retrofitHelper.create(OrderService.class);
		
		// The token and orderId must be read before loadOrder, because every request passes both
		// of them.
		token =  SharedPrefs.getString(this, Constants.TOKEN);
		orderId = getIntent().getStringExtra("orderId");

		topContent.setText(Html.fromHtml("<font color=#EC0E29>使用说明：</font> " + getString(R.string.order_top)));

		loadOrder();
	}

	/**
	 * onAny receives every button press, so only the positive button leads to submitOrder.
	 * Pressing negative does nothing beyond closing the dialog.
	 */
	@OnClick(R.id.btnSubmit)
	private void onSubmitClick(View v) {
		new MaterialDialog.Builder(this)
				.content("确定提交订单吗？").positiveText("确定").negativeText("取消")
				.contentGravity(GravityEnum.START)
				.contentColorRes(android.R.color.black)
				.positiveColorRes(R.color.red)
				.negativeColorRes(R.color.black)
				.onAny(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (which == DialogAction.POSITIVE) {
							submitOrder();
						}
					}
				})

				.show();
	}

	@OnClick(R.id.coupon)
	private void onCouponClick(View v) {
		// The list is wrapped in a CouponEntity so it travels as a single extra. Request code 661
		// is the value onActivityResult matches.
		if(couponList != null){
			CouponEntity couponEntity = new CouponEntity();
			couponEntity.setList(couponList);
			JumpUtils.from(this).to(MyCouponActivity.class)
					.putExtra("isOrderConfirm", true)
					.putExtra("couponList", couponEntity)
					.setForResult(true).setRequestCode(661)
					.start();
		}
	}

	/**
	 * Fetches the confirmation with a loading view and hands the body's data to showOrder. A null
	 * body is ignored. onActivityResult calls this again to reset the views after "noCoupon".
	 */
	private void loadOrder() {
		addSubscription(HttpRequest.Builder.of(orderService.getOrderConfirm(token, orderId))
				.setLoadingView(this)
				.setCallback(new ApiErrorHandler<BaseEntity<OrderConfirm>>() {
					
					@Override
					public Activity getActivity() {
						return activity;
					}
					
					@Override
					public void onSuccess(BaseEntity<OrderConfirm> t) {
						if (t != null) {
							showOrder(t.getData());
						}						
					}
				})
				.execute());
	}

	/**
	 * Resets every summary view to the no-coupon state from amountDue. For example, amountDue 99
	 * gives "¥99" as the course, pay and bottom price, "总计：¥99" as the total, and "已优惠：¥0" as the
	 * savings. It also restores the gray couponNum color that a coupon pick turns red. couponList
	 * is only replaced when the new list is non-null, so a reload without a list keeps the earlier
	 * one.
	 */
	private void showOrder(OrderConfirm orderConfirm) {
		if(orderConfirm != null && orderConfirm.getOrder() != null) {

			ViewUtils.setText(orderName, orderConfirm.getOrder().getCourseName());
			ViewUtils.setText(orderLife, "永久有效");
			ViewUtils.setText(orderPrice, "¥" + orderConfirm.getOrder().getAmountDue());

			couponNum.setTextColor(getResources().getColor(R.color.gray_dark));

			if (orderConfirm.getCouponList() != null) {
				couponList = orderConfirm.getCouponList();
				ViewUtils.setText(couponNum,
						orderConfirm.getCouponList().size() + "张可用");
			} else {
				ViewUtils.setText(couponNum, "没有可用优惠券");
			}

			//优惠卷
			ViewUtils.setText(courseName, orderConfirm.getOrder().getCourseName());
			ViewUtils.setText(buyNum, "x1");
			ViewUtils.setText(coursePrice, "¥"+orderConfirm.getOrder().getAmountDue());
			ViewUtils.setText(couponName, "未使用优惠券");
			ViewUtils.setText(couponPrice, "");
			ViewUtils.setText(totalPrice, "总计：¥" + orderConfirm.getOrder().getAmountDue());
			ViewUtils.setText(couponSaving, "已优惠：¥0");
			ViewUtils.setText(payPrice, "¥"+orderConfirm.getOrder().getAmountDue());
			ViewUtils.setText(payType, "待支付");

			ViewUtils.setText(priceTv, "¥" + orderConfirm.getOrder().getAmountDue());
			ViewUtils.setText(couponPriceTv, "");

			// payAmount starts at the full amount due. showCouponPrice may later lower it.
			payAmount = orderConfirm.getOrder().getAmountDue().toString();


			// The image address is the course's image path appended to a fixed base. nopic is
			// shown while the image loads and if loading fails.
			ImageLoader.getInstance()
					.load("http://learning.example/nurseLearning-mobile/" + orderConfirm.getOrder().getCourseImage())
					.into(orderIcon)
					.placeholder(R.drawable.nopic)
					.error(R.drawable.nopic)
					.show();
		}
	}

	private void applyCoupon(){

		// An empty coupon id shows a toast and sends no request.
		if(TextUtils.isEmpty(couponId)){
			ToastUtils.showText(this, "优惠券出错，请联系管理员");
		} else {
			addSubscription(HttpRequest.Builder.of(orderService.getCouponPrice(token, orderId, couponId))
					.setLoadingView(this)
					.setCallback(new ApiErrorHandler<BaseEntity<CouponPrice>>() {

						@Override
						public Activity getActivity() {
							return activity;
						}

						@Override
						public void onSuccess(BaseEntity<CouponPrice> t) {
							if (t != null) {
								showCouponPrice(t.getData());
							}
						}
					})
					.execute());
		}

	}
	/**
	 * Shows the discount in the coupon price and savings views, then stores the remaining amount
	 * as text. Only the exact strings "0.00" and "0" count as zero: for those, the pay and bottom
	 * prices show "¥0" and payAmount becomes "0". Any other text is shown as it is. For example,
	 * "12.50" displays "¥12.50" and becomes payAmount "12.50".
	 */
	private void showCouponPrice(CouponPrice couponPrice) {
		if (couponPrice != null) {
			ViewUtils.setText(this.couponPrice, "¥"+couponPrice.getDiscountedPrice());
			ViewUtils.setText(couponSaving, "已优惠：¥"+couponPrice.getDiscountedPrice());
			postpaymentAmount = couponPrice.getPostpaymentAmount().toString();
			if(TextUtils.isEmpty(postpaymentAmount)){
				ToastUtils.showText(this, "优惠券出错，请联系管理员");
			}else {
				if("0.00".equals(postpaymentAmount) || "0".equals(postpaymentAmount)) {
					ViewUtils.setText(payPrice, "¥0");
					ViewUtils.setText(priceTv, "¥0");
					payAmount="0";
				}else{
					ViewUtils.setText(payPrice, "¥"+couponPrice.getPostpaymentAmount());
					ViewUtils.setText(priceTv, "¥" + couponPrice.getPostpaymentAmount());
					payAmount = couponPrice.getPostpaymentAmount().toString();
				}
				ViewUtils.setText(couponPriceTv, "已优惠（¥"+couponPrice.getDiscountedPrice()+"）");
			}

		}
	}

	public void submitOrder() {
		// Empty strings become null, so the requests receive null rather than an empty value.
		// Because postpaymentAmount is null when no coupon was applied, such orders always reach
		// the dialog branch below.
		couponId = TextUtils.isEmpty(couponId) ? null : couponId;
		postpaymentAmount = !TextUtils.isEmpty(postpaymentAmount) ? postpaymentAmount : null;

		if("0.00".equals(postpaymentAmount) || "0".equals(postpaymentAmount)){
			// The submit and pay-info requests go through ZipTwo with one loading view. The first
			// handler takes a BaseString and toasts its data. The second handler takes the
			// PayEntity wrapper and branches on its status.
			addSubscription(ZipTwo.Builder.of(orderService.submitOrder(token, orderId, couponId, postpaymentAmount ) ,
					orderService.getPayInfo(token, orderId))
					.setLoadingView(this)
					.setOnResult1(new Action1<BaseString>() {

						@Override
						public void call(BaseString t) {
							handleString(t);
						}
						private void handleString(BaseString string) {
							if(string != null){
								ToastUtils.showText(activity, string.getData());
							}
						}
					})
					.setOnResult2(new Action1<BaseEntity<PayEntity>>() {

						@Override
						public void call(BaseEntity<PayEntity> t) {
							handleEntity(t);
						}
						private void handleEntity(BaseEntity<PayEntity> entity){
							if(entity != null){
								// A status of "pay" shows the dialog and goes back on dismiss. Any
								// other status opens PayResultActivity with paySuccess true, using
								// setFinish(true).
								if("pay".equals(entity.getData().getStatus())){
									new MaterialDialog.Builder(activity)
											.content("暂不支持支付功能！")
											.positiveText("确定")
											.contentGravity(GravityEnum.CENTER)
											.contentColorRes(android.R.color.black)
											.positiveColorRes(R.color.red)
											.dismissListener(new DialogInterface.OnDismissListener() {

												@Override
												public void onDismiss(DialogInterface dialog) {
													onBackClick();
												}
											})
											.show();
								}else{
									JumpUtils.from(activity)
											.to(PayResultActivity.class)
											.putExtra("paySuccess", true)
											.setFinish(true)
											.start();
								}

							}
						}
					})
					.execute());
		}else{
			// Reached for any amount other than "0" or "0.00", including null. Dismissing the
			// dialog calls onBackClick.
			new MaterialDialog.Builder(this)
					.content("暂不支持支付功能！")
					.positiveText("确定")
					.contentGravity(GravityEnum.CENTER)
					.contentColorRes(android.R.color.black)
					.positiveColorRes(R.color.red)
					.dismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							onBackClick();
						}
					})
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request code 661 with result code 771 and non-null data. Any other result
		// leaves the coupon state unchanged.
		if(requestCode == 661 && resultCode == 771 && data != null){
			if(data.getStringExtra("couponName").equals("noCoupon")){
				// Clearing both fields and reloading puts every summary view back to the amount
				// due.
				couponId = null;
				postpaymentAmount = null;
				loadOrder();
			} else {
				// Stores the chosen coupon id and marks the coupon row red with its name.
				// applyCoupon then fetches the discounted price.
				couponId = data.getStringExtra("couponId");
				ViewUtils.setText(couponNum, data.getStringExtra("couponName"));
				couponNum.setTextColor(getResources().getColor(R.color.red_app));
				ViewUtils.setText(couponName, data.getStringExtra("couponType"));
				applyCoupon();
			}

		}
	}

}
