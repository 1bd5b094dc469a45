/*
 * Builds a popup of two option rows in code, with no layout file, and colours red the options that
 * match the current filter. A click dismisses the popup, scrolls the list to its top and reports a
 * fresh PopFilter. The passed filter is only read. Each click copies the other row's value from
 * it, so choosing in one row keeps the other row's setting.
 */
package com.sydaria.shna.biz;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydaria.shna.R;
import com.sydaria.shna.models.PopFilter;

/**
 * 课程列表筛选弹窗：排序方式（orderType）和学分类型（credit），点选后立即生效。
 */
public class FilterPopupHelper {

    /**
     * orderType 0 综合, 1 最热, 2 最新
     */
    private static final String[] ORDER_NAMES = {"综合", "最热", "最新"};
    /**
     * credit null 为全部
     */
    private static final String[] CREDIT_NAMES = {"全部", "一类", "二类"};
    /**
     * Matched to CREDIT_NAMES by index. The null first entry means no credit filter, and it is
     * what the listener receives for 全部.
     */
    private static final String[] CREDIT_VALUES = {null, "一类", "二类"};

    /**
     * Called once per pick, after the popup is dismissed and the list has scrolled.
     */
    public interface FilterListener {
        void onFilterChanged(PopFilter popFilter);
    }

    /**
     * 在 anchor 下方显示弹窗，立即返回当前的筛选条件；选择后通过 listener 返回新的筛选条件
     */
    public PopFilter bindFilterPopup(Activity activity, View anchor, final RecyclerView recyclerView,
                                     final PopFilter current, final FilterListener listener) {
        // A null current filter becomes a default PopFilter, and that object is returned, so
        // callers always get a non-null filter back.
        final PopFilter filter = current == null ? new PopFilter() : current;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(activity, 12);
        content.setPadding(padding, padding, padding, padding);
        // Full width and content height; the final true makes the popup focusable.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout orderRow = addRow(activity, content, "排序");
        for (int i = 0; i < ORDER_NAMES.length; i++) {
            // The array index is the orderType code itself, so ORDER_NAMES must keep the 0, 1, 2
            // order documented above.
            final int orderType = i;
            addOption(activity, orderRow, ORDER_NAMES[i], filter.getOrderType() == orderType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the credit that the filter had when the popup opened.
                    apply(popup, recyclerView, listener, orderType, filter.getCredit());
                }
            });
        }
        LinearLayout creditRow = addRow(activity, content, "学分");
        for (int i = 0; i < CREDIT_NAMES.length; i++) {
            final String credit = CREDIT_VALUES[i];
            // Both null and an empty credit count as 全部, so that option is highlighted in either
            // case.
            boolean selected = credit == null ? filter.getCredit() == null || filter.getCredit().isEmpty() : credit.equals(filter.getCredit());
            addOption(activity, creditRow, CREDIT_NAMES[i], selected, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apply(popup, recyclerView, listener, filter.getOrderType(), credit);
                }
            });
        }

        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        // Returns at once; the choice arrives later through the listener.
        popup.showAsDropDown(anchor);
        return filter;
    }

    /**
     * Dismisses first, then builds the new filter. The list scroll happens before the listener is
     * called, so a reload starts with the list at its top.
     */
    private void apply(PopupWindow popup, RecyclerView recyclerView, FilterListener listener, int orderType, String credit) {
        popup.dismiss();
        PopFilter changed = new PopFilter();
        changed.setOrderType(orderType);
        changed.setCredit(credit);
        // The list is reloaded from its first page, so it is shown from the top.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (listener != null) {
            listener.onFilterChanged(changed);
        }
    }

    private LinearLayout addRow(Activity activity, LinearLayout content, String title) {
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(ContextCompat.getColor(activity, R.color.black));
        content.addView(titleView);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(row);
        return row;
    }

    private void addOption(Activity activity, LinearLayout row, String name, boolean selected, View.OnClickListener click) {
        TextView option = new TextView(activity);
        option.setText(name);
        option.setGravity(Gravity.CENTER);
        int padding = dp(activity, 8);
        option.setPadding(padding, padding, padding, padding);
        option.setTextColor(ContextCompat.getColor(activity, selected ? R.color.red : R.color.black));
        option.setOnClickListener(click);
        // Width 0 with weight 1 splits the row evenly, so three options each take a third.
        row.addView(option, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private int dp(Activity activity, int value) {
        // Converts dp to px with rounding: 12 dp at density 2.0 gives 12 × 2.0 + 0.5 = 24.5, which
        // is cast to 24.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
