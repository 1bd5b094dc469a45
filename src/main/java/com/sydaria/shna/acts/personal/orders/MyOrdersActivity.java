/*
 * Shows the user's orders in three tabs (completed, incomplete and other), each a fragment in a
 * ViewPager that the TabLayout mirrors.
 */
package com.sydaria.shna.acts.personal.orders;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.CoursePagerAdapter;
import com.sydaria.shna.acts.personal.orders.fragments.CanceledOrdersFragment;
import com.sydaria.shna.acts.personal.orders.fragments.CompletedOrdersFragment;
import com.sydaria.shna.acts.personal.orders.fragments.IncompleteOrdersFragment;
import com.sydaria.shna.base.BaseActivity;

@ContentView(R.layout.activity_my_orders)
public class MyOrdersActivity extends BaseActivity {

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;

    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.personal_order);

        setupTabs();
        // Called after setupTabs, so the adapter is already on the pager when the tabs are built.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupTabs() {
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CompletedOrdersFragment(), "已完成");
        adapter.addFragment(new IncompleteOrdersFragment(), "未完成");
        adapter.addFragment(new CanceledOrdersFragment(), "其他");
        // With three pages, a limit of 2 keeps every page in reach of the current one. From page
        // 0, pages 1 and 2 are both retained, so swiping between tabs never destroys a tab's
        // fragment view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }
}
