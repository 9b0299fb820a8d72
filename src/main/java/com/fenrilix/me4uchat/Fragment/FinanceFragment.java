/*
 * Hosts a two-tab pager of group lists and an options menu for starting group creation or leaving
 * the screen. onCreateView reads the signed-in user's country code and id, then runs init. init
 * builds the pager adapter, binds the tabs to it, gives each tab a custom label and opens the
 * second tab. A page listener keeps the shared GlobalVariable.currentFragment pointing at the page
 * in view. The menu routes taps to a create-group dialog, the terms screen, the activity's finish
 * or the profile tab.
 */
package com.fenrilix.me4uchat.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenrilix.me4uchat.Fragment.subFragment.CompaignGroupFragment;
import com.fenrilix.me4uchat.Fragment.subFragment.OpenGroupFragment;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.CreateGroupCampaignActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.TermsPolicyActivity;
import com.fenrilix.me4uchat.adapters.ViewPagerAdapter;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;

import java.util.HashMap;

public class FinanceFragment extends Fragment {

    private View rootView;
    private TabLayout tabLayout;
    /**
     * Set in onCreateView from the current user; userId is sent as the id parameter when the
     * dialog starts group creation.
     */
    private String myphone = "", userId = "";
    private ViewPager viewPager;
    /**
     * Static, so it is shared by every instance of this fragment; each call to
     * setupViewPagerGroups replaces it, and the page listener reads whichever adapter was set
     * last.
     */
    private static ViewPagerAdapter adapter;
    private final Fragment fragment = new Fragment();

    public FinanceFragment() {
        // Required empty public constructor
    }

    public static FinanceFragment newInstance() {
        return new FinanceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_finance, container, false);
        // Without this the host never calls onCreateOptionsMenu or onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        // Assumes a current user is already set in GlobalVariable; a null user would throw here
        // before the view is returned.
        myphone = GlobalVariable.getCurrentUser().getCountryCode();
        userId = GlobalVariable.getCurrentUser().getUserId();
        init();
        return rootView;
    }

    private void init() {
        viewPager = rootView.findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so the tab layout has pages to build
        // tabs from, and setupTabIcons then relies on those two tabs existing.
        setupViewPagerGroups();

        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();
        // Index 1 is the second fragment added, the open-group list; false jumps there without the
        // slide animation.
        viewPager.setCurrentItem(1, false);

    }

    private void setupViewPagerGroups() {
        // Uses the child fragment manager so the page fragments are tied to this fragment's
        // lifecycle rather than the activity's.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of addFragment sets the page index: 0 is the campaign list and 1 the
        // open-group list, matching the tab labels set in setupTabIcons.
        adapter.addFragment(new CompaignGroupFragment(), getString(R.string.groupname2));
        adapter.addFragment(new OpenGroupFragment(), getString(R.string.groupname3));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                GlobalVariable.currentFragment = adapter.getItem(position);
            }

            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Here position is the leftmost page in view, so while dragging toward the next
                // page currentFragment still names the page being left.
                GlobalVariable.currentFragment = adapter.getItem(position);
            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupTabIcons() {
        // Inflated with a null parent because the tab attaches the custom view itself; getTabAt(0)
        // and getTabAt(1) are non-null only because the pager already has two pages.
        TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabOne.setText(getString(R.string.groupname2));
        tabLayout.getTabAt(0).setCustomView(tabOne);


        TextView tabThree = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabThree.setText(getString(R.string.groupname3));
        tabLayout.getTabAt(1).setCustomView(tabThree);


    }

    public void showOptions() {
        // A new dialog is built on each call from the hosting activity, so this must run while the
        // fragment is attached.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_creategroup_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView txtTitle = dialog.findViewById(R.id.txtTitle);

        TextView txtMessage = dialog.findViewById(R.id.txtMessage);

        TextView txtExit = dialog.findViewById(R.id.txtExit);

        TextView txtCancel = dialog.findViewById(R.id.txtCancel);

        // Only the title, the exit line (relabelled as the crowd-fund option) and the cancel line
        // are shown; the message line is hidden.
        txtCancel.setVisibility(View.VISIBLE);
        txtTitle.setText("Create Group");
        txtMessage.setVisibility(View.GONE);
        txtExit.setText("Crowded Fund Group");

        txtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same parameters as the exit handler below, except that grouptype is
                // contributions.
                HashMap<String, String> params = new HashMap<>();
                params.put("id", userId);
                params.put("type", "users");
                params.put("groupid", "");
                params.put("grouptype", "contributions");
                GlobalMethod.goToActivity(getActivity(), CreateGroupCampaignActivity.class, params);
                dialog.dismiss();
            }
        });

        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens group creation for the current user with an empty groupid and grouptype
                // compaigns, then closes the dialog.
                HashMap<String, String> params = new HashMap<>();
                params.put("id", userId);
                params.put("type", "users");
                params.put("groupid", "");
                params.put("grouptype", "compaigns");
                GlobalMethod.goToActivity(getActivity(), CreateGroupCampaignActivity.class, params);
                dialog.dismiss();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Being cancelable lets a back press or an outside tap close the dialog, as well as the
        // cancel line.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds this fragment's items to the host's menu; the ids handled below come from this menu
        // resource or the activity's home button.
        inflater.inflate(R.menu.menu_main3, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle within activity operations here for menu button
        int id = item.getItemId();

        switch (item.getItemId()) {
            case R.id.action_additem:
                showOptions();
                return true;
            case R.id.terms:
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "Policy and FAQs");
                GlobalMethod.goToActivity(getActivity(), TermsPolicyActivity.class);
                return true;
            case android.R.id.home:
                // The home button closes the whole hosting activity rather than popping a
                // fragment.
                getActivity().finish();
                return true;
            case R.id.action_user_profile:
                // Switches the main screen's bottom navigation to the me tab through
                // MainActivity's static field, which must already be set by the running activity.
                MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_me);
                return true;
            default:
                // Unhandled ids go to the default handling, which returns false so other handlers
                // can act.
                return super.onOptionsItemSelected(item);
        }
    }
}
