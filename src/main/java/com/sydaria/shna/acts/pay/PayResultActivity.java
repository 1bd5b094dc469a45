/*
 * Shows a success or failure text and icon chosen by the "paySuccess" extra. The extra defaults to
 * false, so the failure screen appears when it is absent. In both cases a countdown is started
 * that writes into timeText. The toolbar's left button is hidden, so the only way out offered here
 * is whatever the countdown timer does.
 */
package com.sydaria.shna.acts.pay;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedor.image.ImageLoader;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ButtonCountDownTimer;

/**
 * 支付结果页
 */
@ContentView(R.layout.activity_pay_result)
public class PayResultActivity extends BaseActivity {

	/**
	 * Together these give a 3000 ms countdown advancing in 1000 ms steps.
	 */
	private static final int COUNTDOWN_MILLIS = 3000;
	private static final int COUNTDOWN_INTERVAL = 1000;

	@InjectView(R.id.pay_icon)
	private ImageView payIcon;

	@InjectView(R.id.pay_result)
	private TextView resultText;

	@InjectView(R.id.pay_time)
	private TextView timeText;

	private ButtonCountDownTimer countDownTimer;
	private boolean paySuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitleContent(R.string.pay_result);
		toolbar.setLeftImageButtonVisible(false);

		paySuccess = getIntent().getBooleanExtra("paySuccess", false);

		// The timer must exist before showResult, because showResult starts it for both outcomes.
		countDownTimer = new ButtonCountDownTimer(this, COUNTDOWN_MILLIS,
				COUNTDOWN_INTERVAL, timeText);
		showResult();
	}

	private void showResult() {
		if (paySuccess) {
			resultText.setText(R.string.pay_success);
			ImageLoader.getInstance()
					.load(R.drawable.pay_success)
					.into(payIcon)
					.show();
		} else {
			resultText.setText(R.string.pay_failed);
			ImageLoader.getInstance()
					.load(R.drawable.pay_failed)
					.into(payIcon)
					.show();
		}
		countDownTimer.start();
		
	}

}
