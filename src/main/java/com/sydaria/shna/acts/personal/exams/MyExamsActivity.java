/*
 * Hosts two exam tabs, ExamListFragment and ExamRecordFragment, in a ViewPager with a TabLayout
 * above it. onCreate sets the toolbar title, fills the pager through setupViewPager and then links
 * the tab strip to that pager, in that order.
 */
package com.sydaria.shna.acts.personal.exams;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.CoursePagerAdapter;
import com.sydaria.shna.acts.personal.exams.tabs.ExamListFragment;
import com.sydaria.shna.acts.personal.exams.tabs.ExamRecordFragment;
import com.sydaria.shna.base.BaseActivity;

@ContentView(R.layout.activity_my_exams)
public class MyExamsActivity extends BaseActivity {

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;

    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.personal_exam);
        setupViewPager();
        // Runs after setupViewPager, so the pager already has its adapter when the tabs are linked
        // to it.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager() {
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager());
        // The order of the addFragment calls sets the page order: the list is page 0 and the
        // records are page 1.
        adapter.addFragment(new ExamListFragment(), "考试列表");
        adapter.addFragment(new ExamRecordFragment(), "考试记录");
        viewPager.setAdapter(adapter);
    }

}
