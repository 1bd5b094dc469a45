/*
 * Tests the two payment screens. The result screen picks its text and icon from paySuccess and
 * finishes after a three-second countdown. The pay screen acts on the stub PayService's answer:
 * unpaid gives a failure toast, and paid either starts the result screen or, with isOrderJump,
 * only toasts and finishes. payScreen builds that intent from an order info string, a price and
 * the isOrderJump flag.
 */
package com.sydaria.shna.acts.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.stub.PayService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestCase {

    @Test
    public void payResultShowsOutcomeThenCountsDown() throws Exception {
        // paySuccess true selects the success text and icon; the second launch leaves the extra
        // out and gets failure.
        Activity success = launch(result().putExtra("paySuccess", true));
        assertEquals("支付成功", text(success, R.id.pay_result));
        assertEquals(R.drawable.pay_success, iconOf(success));
        assertEquals("3秒后自动返回", text(success, R.id.pay_time));
        // Moving the main looper on three seconds runs the countdown out, and the screen finishes.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(success.isFinishing());

        Activity failure = launch(result());
        assertEquals("支付失败", text(failure, R.id.pay_result));
        assertEquals(R.drawable.pay_failed, iconOf(failure));
    }

    @Test
    public void payServiceAnswersUnpaid() throws Exception {
        // Without answerPaidOnce, the stub's answer makes the screen show a failure toast and stay
        // open.
        Activity pay = launch(payScreen(false));
        assertEquals("¥99.00", text(pay, R.id.payPrice));
        click(pay, R.id.pay_btn);
        assertEquals("支付失败", waitForToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void status9000OpensResultOrGoesBackToOrders() throws Exception {
        // answerPaidOnce covers a single payment, so it is called again before the second pay
        // screen.
        PayService.answerPaidOnce();
        Activity pay = launch(payScreen(false));
        click(pay, R.id.pay_btn);
        Intent started = waitForStarted(pay);
        assertEquals(PayResultActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("paySuccess", false));
        assertTrue(pay.isFinishing());

        PayService.answerPaidOnce();
        // With isOrderJump true, success shows a toast and finishes, and no activity is started.
        Activity fromOrders = launch(payScreen(true));
        click(fromOrders, R.id.pay_btn);
        assertEquals("支付成功，请刷新已完成订单", waitForToast());
        assertTrue(fromOrders.isFinishing());
        assertNull(shadowOf(fromOrders).getNextStartedActivity());
    }

    private static Intent result() {
        return new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class);
    }

    private static Intent payScreen(boolean isOrderJump) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("orderInfo", "orderId=100001").putExtra("payPrice", "99.00")
                .putExtra("isOrderJump", isOrderJump);
    }

    private static int iconOf(Activity activity) {
        ImageView icon = (ImageView) activity.findViewById(R.id.pay_icon);
        // Compares the resource id that Robolectric's shadow records for the drawable with the
        // expected icon.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
