/*
 * Shows the price from the "payPrice" extra and, when the pay button is tapped, passes the
 * "orderInfo" extra to PayService. pay() runs PayService on a new thread and posts the returned
 * map to messageHandler. messageHandler wraps the map in PayResult and checks its status. On
 * success it either toasts and goes back, when "isOrderJump" was true, or opens PayResultActivity.
 * Any other status shows a failure toast.
 */
package com.sydaria.shna.acts.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.log.ToastUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.payment.PayResult;
import com.sydaria.stub.PayService;

import java.util.Map;

/**
 * 订单支付页
 */
@ContentView(R.layout.activity_order_pay)
public class OrderPayActivity extends BaseActivity {

	@InjectView(R.id.payPrice)
	private TextView payPrice;

	@InjectView(R.id.pay_agree)
	private CheckBox payAgree;

	/**
	 * The message code that links the worker thread's message to its case in messageHandler.
	 */
	private static final int PAY_MESSAGE = 1;
	private String orderInfo;
	private boolean isOrderJump;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitleContent(R.string.order_pay_title);
		payAgree.setText(Html.fromHtml(
				getString(R.string.order_pay_choose)
						+"<font color=#EC0E29>《护慧用户付费协议》</font> "));

		orderInfo = getIntent().getStringExtra("orderInfo");
		String price = getIntent().getStringExtra("payPrice");
		isOrderJump = getIntent().getBooleanExtra("isOrderJump", false);

		// If the price is missing or empty, payPrice keeps the text from the layout.
		if(!TextUtils.isEmpty(price))
			ViewUtils.setText(payPrice, "¥"+price);
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PAY_MESSAGE: {
					// msg.obj is the map that pay() posted with PAY_MESSAGE.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);

					payResult.getResult();

					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(payResult.getResultStatus(), "9000")) {

						if (isOrderJump) {
							ToastUtils.showText(activity, "支付成功，请刷新已完成订单");
							onBackClick();
						} else {
							// 支付成功之后
							JumpUtils.from(activity).to(PayResultActivity.class).putExtra("paySuccess", true)
									.setFinish(true)
									.start();
						}
					} else {
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}

		}
	};


	@OnClick(R.id.pay_btn)
	private void onPayClick(View v) {

		pay();
	}

	public void pay() {
		// The payment service may block, so it runs on its own thread and hands its result map
		// to the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayService().pay(orderInfo);
				// obtainMessage fills a pooled Message with what = PAY_MESSAGE and obj = the
				// result map. That result map can be null if PayService returns null.
				messageHandler.sendMessage(messageHandler.obtainMessage(PAY_MESSAGE, result));
			}
		}).start();
	}
}
