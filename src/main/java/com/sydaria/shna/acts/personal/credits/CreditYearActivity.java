/*
 * Hosts two tabs of credit history in a ViewPager bound to a TabLayout: application records and
 * yearly statistics. setupViewPager fills the adapter, and the tab strip is linked afterwards so
 * it can take its titles from that adapter.
 */
package com.sydaria.shna.acts.personal.credits;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.credits.records.CreditRecordsFragment;
import com.sydaria.shna.acts.personal.credits.records.CreditYearsFragment;
import com.sydaria.shna.adapter.CoursePagerAdapter;
import com.sydaria.shna.base.BaseActivity;

@ContentView(R.layout.activity_credit_year)
public class CreditYearActivity extends BaseActivity {

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;
    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.score_years);
        setupViewPager();
        // The tabs are built from the adapter's titles, so the adapter must already be set by
        // setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager() {
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls sets the tab order: records first, then yearly
        // statistics.
        adapter.addFragment(new CreditRecordsFragment(), "申请记录");
        adapter.addFragment(new CreditYearsFragment(), "历年统计");
        viewPager.setAdapter(adapter);
    }

}
