/*
 * Supplies a ViewPager with fragments from a list the caller provides: page i is fragments.get(i),
 * and the page count is the list's size.
 */
package com.fendanix.hiione.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabsFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is kept by reference, so later changes to it change what getCount and
     * getItem report.
     */
    private List<Fragment> fragments;

    public TabsFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null entry in the list is returned as null for that page.
        return fragments.get(position) != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
