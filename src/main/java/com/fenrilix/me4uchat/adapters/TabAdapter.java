/*
 * Holds fragments and titles for a ViewPager and builds custom tab views from the custom_tab3
 * layout. addFragment must be called for every page before the pager uses the adapter, because
 * getCount and getItem read mFragmentList. getTabView and getSelectedTabView read
 * mFragmentTitleList at the same index, so the two lists stay aligned.
 */
package com.fenrilix.me4uchat.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenrilix.me4uchat.R;

import java.util.ArrayList;
import java.util.List;

/*Class Name: TabLayout Adapter- to set the layout for the tab and the fragment */
public class TabAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private final List<Integer> mFragmentIconList = new ArrayList<>();
    private Context context;
    public String count1 = "";

    public TabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance at that index. A position of getCount() or more throws
        // IndexOutOfBoundsException.
        return mFragmentList.get(position);

    }

    /**
     * The fragment and title are appended together, so index i in both lists describes the same
     * page.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public View getTabView(int position) {
        // Inflated with a null parent, so the root's layout params are not applied. The lint
        // warning for this is suppressed, and the badge is hidden.
        @SuppressLint({"InflateParams", "LocalSuppress"}) View v = LayoutInflater.from(context).inflate(com.fenrilix.me4uchat.R.layout.custom_tab3, null);
        TextView tv = v.findViewById(com.fenrilix.me4uchat.R.id.tabTextView);
        tv.setText(mFragmentTitleList.get(position));
        TextView cart_badge = v.findViewById(com.fenrilix.me4uchat.R.id.cart_badge);
        cart_badge.setVisibility(View.GONE);

        return v;
    }

    /**
     * Same view as getTabView, but the text is colored deepBluelight to mark the selected tab. The
     * badge is hidden at every position, including 1.
     */
    public View getSelectedTabView(int position) {
        @SuppressLint({"InflateParams", "LocalSuppress"}) View v = LayoutInflater.from(context).inflate(com.fenrilix.me4uchat.R.layout.custom_tab3, null);
        TextView tv = v.findViewById(com.fenrilix.me4uchat.R.id.tabTextView);
        tv.setText(mFragmentTitleList.get(position));
        tv.setTextColor(ContextCompat.getColor(context, R.color.deepBluelight));
        TextView cart_badge = v.findViewById(com.fenrilix.me4uchat.R.id.cart_badge);
        cart_badge.setVisibility(View.GONE);
        if (position == 1) {

            cart_badge.setVisibility(View.GONE);

        }

        return v;
    }

    /**
     * Inflates custom_tab3 and finds its two text views but sets neither of them, returning the
     * layout as it is.
     */
    private View prepareTabView(int pos) {
        View v = LayoutInflater.from(context).inflate(com.fenrilix.me4uchat.R.layout.custom_tab3, null);
        TextView tv = v.findViewById(com.fenrilix.me4uchat.R.id.tabTextView);
        TextView cart_badge = v.findViewById(com.fenrilix.me4uchat.R.id.cart_badge);
        return v;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        // Returning null gives the pager no page titles. The text shown on tabs comes from
        // getTabView and getSelectedTabView.
        return null;
    }


}
