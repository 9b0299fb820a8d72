/*
 * Holds a fixed set of fragment pages with their tab titles, in the order they were added. The
 * pager reads the page count and page contents straight from these two lists.
 */
package com.fenrilix.me4uchat.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for tabbed screens: each page is a fragment added with its tab title. The fragment
 * and title lists are parallel, and addFragment keeps them in step.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // The same position indexes both lists, which stays correct only because addFragment
        // appends to both together.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the parallel list, so it belongs to the page at the same position.
        return mFragmentTitleList.get(position);
    }
}
