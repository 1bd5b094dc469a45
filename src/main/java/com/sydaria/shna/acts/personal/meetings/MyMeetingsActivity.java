/*
 * Shows the user's meetings in two swipeable tabs, one fragment per tab, with the TabLayout bound
 * to the ViewPager.
 */
package com.sydaria.shna.acts.personal.meetings;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.CoursePagerAdapter;
import com.sydaria.shna.acts.personal.meetings.fragments.EnrolledMeetingsFragment;
import com.sydaria.shna.acts.personal.meetings.fragments.WaitingConfirmFragment;
import com.sydaria.shna.base.BaseActivity;

@ContentView(R.layout.activity_my_meetings)
public class MyMeetingsActivity extends BaseActivity {

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;

    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.personal_meet);

        setupTabs();
        // Runs after setupTabs, so the pager already has its adapter and the TabLayout has pages
        // to show as tabs.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupTabs() {
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EnrolledMeetingsFragment(), "已报名");
        // Tab order follows addFragment order, with enrolled first and then awaiting confirmation.
        // With ViewPager's default offscreen limit of one, both pages stay loaded.
        adapter.addFragment(new WaitingConfirmFragment(), "待确认");
        viewPager.setAdapter(adapter);
    }
}
