/*
 * Feeds a view pager from two parallel lists. addFragment appends a page and its tab title
 * together. getItem and getPageTitle read both lists by the same position, and getCount follows
 * the fragment list.
 */
package com.sydaria.shna.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoursePagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept index-aligned with titles: addFragment is the only method here that writes to either
     * list, so page n always pairs with title n.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CoursePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    //添加fragment，加Tab名
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
