/*
 * Builds the home screen's two-page pager and ties the tab strip to it, so the tabs follow the
 * pager's pages and take their titles from its adapter.
 */
package com.sydaria.shna.acts.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.fragment.InformationFragment;
import com.sydaria.shna.acts.home.fragment.PersonalFragment;
import com.sydaria.shna.adapter.CoursePagerAdapter;
import com.sydaria.shna.base.BaseActivity;

/**
 * Home screen after login, with two tabs: Home (information) and Personal.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;

    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected viewPager and tabLayout are only used after this call.
        super.onCreate(savedInstanceState);
        setupTabs();
        // Runs after the adapter is set, so the tab strip finds both pages and their titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupTabs() {
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InformationFragment(), "首页");
        // The order of addFragment calls is the tab order: information first, personal second.
        adapter.addFragment(new PersonalFragment(), "我的");
        viewPager.setAdapter(adapter);
    }
}
