/*
 * Tests the order confirmation screen reached by joining a course: its name, price and coupon
 * count, choosing or dropping a coupon, and what submitting does when the amount due is zero or
 * not. joinCourse and openCourse go through search, results and course detail. They are public
 * static and can be called from other test classes to get a loaded order screen. The coupon
 * picker's result reaches the confirm screen through returnResult, which passes on the picker's
 * result code and intent. row, the waitFor helpers and waitForDialog all poll, because each screen
 * fills in after its requests return.
 */
package com.sydaria.shna.acts.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderConfirmTest extends AppTestCase {

    @Test
    public void freeCouponCompletesTheOrder() throws Exception {
        Activity main = signIn();
        // Claims a coupon from the main screen first. The confirm screen then counts two usable
        // coupons, against one in the next test, which claims none.
        click(main, R.id.coupon);
        Activity coupons = launch(waitForStarted(main));
        click(coupons, R.id.useBtn);
        waitForToastText("领取成功，优惠券已放入我的优惠券");

        Activity confirm = joinCourse(main);
        assertEquals("静脉输液治疗护理", text(confirm, R.id.order_name));
        assertEquals("¥99.00", text(confirm, R.id.priceTv));
        assertEquals("2张可用", text(confirm, R.id.couponNum));
        // Row 1 of the picker is the coupon just claimed, and it brings the price to zero.
        pickCoupon(confirm, 1, "¥0");
        assertEquals("新学员专享券", text(confirm, R.id.couponNum));

        click(confirm, R.id.btnSubmit);
        // Confirms the submit dialog. With nothing to pay, the order completes without the pay
        // screen: the result screen starts with paySuccess true and the confirm screen finishes.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToastText("订单提交成功");
        Intent result = waitForStarted(confirm);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("paySuccess", false));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void couponResultsAndAnAmountDueThatIsNotZero() throws Exception {
        Activity confirm = joinCourse(signIn());
        assertEquals("1张可用", text(confirm, R.id.couponNum));
        // Row 0 takes 10 off the 99.00 price, which leaves 89.00.
        pickCoupon(confirm, 0, "¥89.00");

        // Backing out of the picker keeps the coupon; "no coupon" reloads the full price.
        click(confirm, R.id.coupon);
        Intent picking = waitForStarted(confirm);
        // A cancelled result with no intent must leave the chosen coupon and the price as they
        // were.
        shadowOf(confirm).receiveResult(picking, Activity.RESULT_CANCELED, null);
        assertEquals("¥89.00", text(confirm, R.id.priceTv));
        click(confirm, R.id.coupon);
        picking = waitForStarted(confirm);
        Activity picker = launch(picking);
        // The reopened picker labels its button as the no-coupon choice; tapping it returns the
        // full 99.00 and the count of one usable coupon.
        assertEquals("不使用优惠券", text(picker, R.id.useBtn));
        click(picker, R.id.useBtn);
        returnResult(confirm, picking, picker);
        waitForText(confirm, R.id.priceTv, "¥99.00");
        assertEquals("1张可用", text(confirm, R.id.couponNum));

        click(confirm, R.id.btnSubmit);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // With an amount still due, submitting shows a message dialog instead of paying, and
        // confirming that dialog finishes the screen.
        waitForDialog("暂不支持支付功能！");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.isFinishing());
    }

    /** Opens a course from search, joins it and returns the order screen it opens, loaded (by default course 2, ¥99). */
    public static Activity joinCourse(Activity main) throws Exception {
        return joinCourse(main, "静脉输液", "静脉输液治疗护理");
    }

    public static Activity joinCourse(Activity main, String keyword, String name) throws Exception {
        // Goes from search to result row 0 to course detail; joining asks for confirmation before
        // the order screen starts.
        Activity detail = openCourse(main, keyword);
        click(detail, R.id.courseJoinBtn);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Activity confirm = launch(waitForStarted(detail));
        // Waits for the course name, which arrives by request, so callers get a screen whose order
        // is loaded.
        waitForText(confirm, R.id.order_name, name);
        return confirm;
    }

    public static Activity openCourse(Activity main, String keyword) throws Exception {
        click(main, R.id.search);
        Activity search = launch(waitForStarted(main));
        type(search, R.id.searchEt, keyword);
        click(search, R.id.tv_right);
        Activity result = launch(waitForStarted(search));
        clickRow(result.getWindow().getDecorView(), 0);
        final Activity detail = launch(waitForStarted(result));
        // The detail screen counts as ready once its course status text is non-empty.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(detail, R.id.courseStatus).isEmpty();
            }
        });
        return detail;
    }

    /**
     * Opens the picker, taps a row, hands its result back and waits for the price that coupon
     * gives.
     */
    private static void pickCoupon(Activity confirm, int row, String price) throws Exception {
        click(confirm, R.id.coupon);
        Intent picking = waitForStarted(confirm);
        Activity picker = launch(picking);
        clickRow(picker.getWindow().getDecorView(), row);
        returnResult(confirm, picking, picker);
        waitForText(confirm, R.id.priceTv, price);
    }

    private static void returnResult(Activity caller, Intent request, Activity callee) {
        // Checks that the picker finished itself before its result code and result intent are read
        // from its shadow and delivered.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    public static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /** A list row's view, under root, once the list has laid it out. */
    public static View row(View root, final int position) throws Exception {
        // Polls rather than laying out once: each pass measures with unspecified specs and lays
        // the list out at 1080x1920, until a view holder exists for the position.
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        // The wait above ends only when this lookup is non-null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void clickRow(View root, int position) throws Exception {
        row(root, position).performClick();
        // Runs the posted main-thread work, so what the click starts (activities, dialogs) has
        // happened before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    public static void clickDialog(int which) {
        // which is a DialogInterface button constant, applied to the most recent AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the latest dialog shows this content text. */
    public static void waitForDialog(final String content) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Null or hidden dialogs keep the wait going; the first child of the dialog's
                // shadow view is read as its message text.
                return dialog != null && dialog.isShowing() && content.equals(
                        ((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString());
            }
        });
    }

    /** Waits until the latest toast shows this text (an earlier toast may still be the latest). */
    public static void waitForToastText(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so text that matches an older toast still
                // shown passes at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
