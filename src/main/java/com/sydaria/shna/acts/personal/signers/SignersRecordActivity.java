/*
 * Shows the user's sign-in records as two swipeable tabs, one for signed courses and one for
 * signed meetings. onCreate sets the toolbar title, fills the pager with both fragments, and only
 * then binds the tab strip to the pager. The pager has its adapter by that point, so the strip can
 * build one tab per page.
 */
package com.sydaria.shna.acts.personal.signers;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.CoursePagerAdapter;
import com.sydaria.shna.acts.personal.signers.fragments.CoursesSignedFragment;
import com.sydaria.shna.acts.personal.signers.fragments.MeetingsSignedFragment;
import com.sydaria.shna.base.BaseActivity;

/**
 *  signer for myself
 */
@ContentView(R.layout.activity_signers_record)
public class SignersRecordActivity extends BaseActivity {

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;

    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.personal_signer);
        initViewPager();
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The order of the addFragment calls sets the page and tab order: courses first, meetings
     * second. Both pages go through the activity's support fragment manager.
     */
    private void initViewPager(){
        CoursePagerAdapter pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new CoursesSignedFragment(),"课程签到");
        pagerAdapter.addFragment(new MeetingsSignedFragment(),"会议签到");
        viewPager.setAdapter(pagerAdapter);
    }

}
