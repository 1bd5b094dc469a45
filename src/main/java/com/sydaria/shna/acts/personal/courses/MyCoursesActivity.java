/*
 * Hosts the member's courses as two swipeable tabs, each a separate list fragment that loads its
 * own data.
 */
package com.sydaria.shna.acts.personal.courses;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.courses.fragments.CompletedCoursesFragment;
import com.sydaria.shna.acts.personal.courses.fragments.IncompleteCoursesFragment;
import com.sydaria.shna.adapter.CoursePagerAdapter;
import com.sydaria.shna.base.BaseActivity;

@ContentView(R.layout.activity_my_courses)
public class MyCoursesActivity extends BaseActivity {

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;
    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.personal_course);

        // Runs before setupWithViewPager, so the pager already has its adapter and both pages when
        // the tabs are built from it.
        setupViewPager();

        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager() {
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager());
        // Insertion order sets the page order: index 0 holds IncompleteCoursesFragment and index 1
        // holds CompletedCoursesFragment.
        adapter.addFragment(new IncompleteCoursesFragment(), "未完成");
        adapter.addFragment(new CompletedCoursesFragment(), "已完成");
        viewPager.setAdapter(adapter);
    }
}
