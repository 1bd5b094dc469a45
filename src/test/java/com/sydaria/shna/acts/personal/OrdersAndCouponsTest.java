/*
 * Drives the coupon and order screens from the main screen after sign-in, using helpers from the
 * order-confirm test for dialogs, toasts and rows. The coupon test redeems a code through a dialog
 * and claims a promotion twice. The list must grow after each success, and the repeat claim must
 * be refused. The order tests join courses to create orders, then check the incomplete tab's
 * reopen, pay and cancel actions. They also check which invoice screen a completed order opens,
 * depending on whether it is invoiced. The local helpers find a fragment's view, wait for an exact
 * row count and read a row's text.
 */
package com.sydaria.shna.acts.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedor.list.LoadMoreAdapter;
import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.orders.fragments.CompletedOrdersFragment;
import com.sydaria.shna.acts.personal.orders.fragments.IncompleteOrdersFragment;
import com.sydaria.shna.acts.personal.orders.invoice.InvoiceDetailActivity;
import com.sydaria.shna.acts.personal.orders.invoice.InvoiceRequestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static com.sydaria.shna.acts.pay.OrderConfirmTest.clickDialog;
import static com.sydaria.shna.acts.pay.OrderConfirmTest.waitForDialog;
import static com.sydaria.shna.acts.pay.OrderConfirmTest.joinCourse;
import static com.sydaria.shna.acts.pay.OrderConfirmTest.row;
import static com.sydaria.shna.acts.pay.OrderConfirmTest.waitForText;
import static com.sydaria.shna.acts.pay.OrderConfirmTest.waitForToastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OrdersAndCouponsTest extends AppTestCase {

    @Test
    public void myCouponsRedeemAndClaim() throws Exception {
        Activity main = signIn();
        click(main, R.id.coupon);
        // The coupon screen is launched from the intent the main screen fired, and its whole
        // window is searched for the list.
        Activity coupons = launch(waitForStarted(main));
        View list = coupons.getWindow().getDecorView();
        // The list starts with two rows, and the second must be the code-redeem coupon with no
        // expiry.
        waitForRows(list, 2);
        assertEquals("CDK兑换", rowText(list, 1, R.id.mycoupon_name));
        assertEquals("长期有效", rowText(list, 1, R.id.mycoupon_date));

        click(coupons, R.id.renewBtn);
        // The code field is taken as the second child of the dialog's custom view, so this lookup
        // depends on that dialog's layout order.
        ViewGroup body = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        EditText code = (EditText) body.getChildAt(1);
        Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        // A one-character code must leave the positive button disabled. The full code is then
        // submitted, and the redeemed coupon must bring the list to three rows.
        code.setText("N");
        assertFalse(ok.isEnabled());
        code.setText("NURSE20");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToastText("兑换成功");
        waitForRows(list, 3);

        // Claiming adds a fourth row and puts the new coupon first. A second claim must be refused
        // with a toast instead.
        click(coupons, R.id.useBtn);
        waitForToastText("领取成功，优惠券已放入我的优惠券");
        waitForRows(list, 4);
        assertEquals("新学员专享券", rowText(list, 0, R.id.mycoupon_name));
        click(coupons, R.id.useBtn);
        waitForToastText("您已经参加过该活动");
    }

    @Test
    public void pendingOrderReopensIsNotPaidAndCancels() throws Exception {
        Activity main = signIn();
        // Joining a course here creates the pending order that the incomplete tab is expected to
        // list.
        joinCourse(main);
        click(main, R.id.orders);
        Activity orders = launch(waitForStarted(main));
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tabLayout);
        // The orders screen must have three tabs, the second titled for incomplete orders.
        assertEquals(3, tabs.getTabCount());
        assertEquals("未完成", tabs.getTabAt(1).getText().toString());
        View pending = tab(orders, IncompleteOrdersFragment.class);
        waitForRows(pending, 1);
        assertEquals("静脉输液治疗护理", rowText(pending, 0, R.id.order_name));
        // The order number read from the row must come back as the "orderId" extra when the row is
        // tapped.
        String orderId = rowText(pending, 0, R.id.order_no);

        row(pending, 0).performClick();
        Intent reopen = waitForStarted(orders);
        assertEquals(orderId, reopen.getStringExtra("orderId"));
        waitForText(launch(reopen), R.id.order_name, "静脉输液治疗护理");

        // The pay action only raises a dialog, which is closed with its positive button. The row
        // stays in the list for the cancel step.
        row(pending, 0).findViewById(R.id.order_request).performClick();
        waitForDialog("暂不支持支付功能！");
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // Cancelling asks for confirmation. After it is confirmed, the toast must appear and the
        // pending list must fall to zero rows.
        row(pending, 0).findViewById(R.id.order_cancle).performClick();
        waitForDialog("确定取消此订单吗？");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToastText("订单已取消");
        waitForRows(pending, 0);
    }

    @Test
    public void completedOrderOpensInvoiceScreens() throws Exception {
        Activity main = signIn();
        // Joining this course is expected to put its order straight into the completed tab, not
        // yet invoiced.
        joinCourse(main, "基础护理", "基础护理操作规范");
        click(main, R.id.orders);
        Activity orders = launch(waitForStarted(main));
        View completed = tab(orders, CompletedOrdersFragment.class);
        waitForRows(completed, 1);
        assertEquals("未开票", rowText(completed, 0, R.id.order_invoice));
        assertEquals("申请发票", rowText(completed, 0, R.id.order_request));

        // For an order with no invoice, both the row and its request button must open the invoice
        // request screen.
        row(completed, 0).performClick();
        assertEquals(InvoiceRequestActivity.class.getName(), waitForStarted(orders).getComponent().getClassName());
        row(completed, 0).findViewById(R.id.order_request).performClick();
        assertEquals(InvoiceRequestActivity.class.getName(), waitForStarted(orders).getComponent().getClassName());
    }

    @Test
    public void invoicedOrderOpensInvoiceDetail() throws Exception {
        // Signs in as another user whose completed order is already invoiced, so the same button
        // must open the invoice detail screen instead.
        Activity main = signIn("13800000003", "Ward2024");
        click(main, R.id.orders);
        Activity orders = launch(waitForStarted(main));
        View completed = tab(orders, CompletedOrdersFragment.class);
        waitForRows(completed, 1);
        assertEquals("已开票", rowText(completed, 0, R.id.order_invoice));
        row(completed, 0).findViewById(R.id.order_request).performClick();
        assertEquals(InvoiceDetailActivity.class.getName(), waitForStarted(orders).getComponent().getClassName());
    }

    /**
     * Returns the view of the first attached fragment of the given type. It fails with the type's
     * simple name when there is none.
     */
    private static View tab(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Counts the items of the adapter wrapped inside the LoadMoreAdapter, not the wrapper's own
     * count. The match is exact, so waiting for 0 after a cancel passes only once the row is gone.
     */
    private static void waitForRows(View root, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LoadMoreAdapter) list.getAdapter()).getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Unlike PersonalTestCase.rowText, this takes any root view and finds the row through the
     * imported row helper.
     */
    private static String rowText(View root, int position, int id) throws Exception {
        return ((TextView) row(root, position).findViewById(id)).getText().toString();
    }
}
