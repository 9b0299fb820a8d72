/*
 * Screen with two contact lists, Me4U Contacts and All Contacts, shown as ViewPager tabs. A
 * separate fragment is placed in the fabContent container. The search box filters whichever
 * fragment GlobalVariable.currentFragment points to. onCreate sets that field to the fabContent
 * fragment, and the pager listener then moves it to the visible page's fragment.
 * onSaveInstanceState stores the fabContent fragment under "currentFragment", and onCreate
 * restores it from there on recreation.
 */
package com.fenrilix.me4uchat.activity;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenrilix.me4uchat.Fragment.subFragment.AllContactsFragment;
import com.fenrilix.me4uchat.Fragment.subFragment.Me4uContactsFragment;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.ViewPagerAdapter;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;

import java.util.HashMap;

public class All4ContactsActivity  extends AppCompatActivity {
	
	public static All4ContactsActivity contactThis = null;
	static final int PICK_CONTACT = 1;
	public static final int RequestPermissionCode = 1;
	
	public  static HashMap<String, String> contactHash = new HashMap<String, String>();

    public Fragment fragment = null;
	private ViewPager viewPager;
	private Toolbar toolBar;
	private FrameLayout fabContent;
	private RelativeLayout allContact;
	private View rootView;
	
	private SearchView searchView;
	private TabLayout tabLayout;
    /**
     * Static, so the anonymous page listener can call getItem(position) on it;
     * setupViewPagerGroups replaces it on each creation.
     */
    static ViewPagerAdapter adapter;

    private MenuItem searchItem;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       	super.onCreate(savedInstanceState);

		// The login check runs before any layout is set.
		GlobalMethod.checkifLogin(this); //make sure user is logged in
		
		setContentView(R.layout.activity_all4contact);

		toolBar = findViewById(R.id.toolBar);
		setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Me4U Contact");
		init();

        // On recreation the fragment saved by onSaveInstanceState is taken back from the
        // FragmentManager. Otherwise a new Me4uContactsFragment is used.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }
        else {
            fragment = new Me4uContactsFragment();
        }

        // replace removes any fragment already in fabContent before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fabContent,fragment).commit();

        // The filter target starts as the fabContent fragment. The page listener overwrites it
        // once the pager scrolls or a page is selected.
        GlobalVariable.currentFragment = fragment;

	}
	 
	private void init() { 
		viewPager = findViewById(R.id.viewpager);
		tabLayout = findViewById(R.id.tabs);
		allContact = findViewById(R.id.allContact);
		fabContent = findViewById(R.id.fabContent);
        
		// The allContact layout is hidden and the fabContent container is shown.
		allContact.setVisibility(View.GONE);
		fabContent.setVisibility(View.VISIBLE);
        
        setupViewPagerGroups();
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        
        // The second argument, false, jumps to the first tab without a smooth-scroll animation.
        viewPager.setCurrentItem(0, false);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState,"currentFragment",fragment);
    }

    private void setupViewPagerGroups() {
        adapter = 					 new ViewPagerAdapter(getSupportFragmentManager());
		// The order of addFragment calls fixes the tab positions: Me4U is 0 and All is 1.
		// setupTabIcons relies on this with getTabAt(0) and getTabAt(1).
		adapter.addFragment(new Me4uContactsFragment(), 	"Me4U Contacts");
        adapter.addFragment(new AllContactsFragment(), 	"All Contacts");
		
		viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the leftmost visible page, so the filter target can
                // follow the page being left, not the one being reached.
                GlobalVariable.currentFragment =  adapter.getItem(position);
            }

            @Override
            public void onPageSelected(int position) {
                GlobalVariable.currentFragment =  adapter.getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every scroll-state change (dragging, settling, idle) collapses and empties the
                // search. searchView is assigned only in onCreateOptionsMenu, so this relies on
                // the menu having been created.
                searchClear();
            }
        });
	}

    private void setupTabIcons() {
        // Inflating with a null root gives the custom_tab view no parent layout params. Its root
        // is cast to TextView.
        TextView tabOne = 	(TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Me4U Contacts");
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = 	(TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("All Contacts");
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * Collapses the search view, empties its text without submitting, and drops focus. onClose
     * below uses the same steps.
     */
    public void searchClear() {
        searchView.onActionViewCollapsed();
        searchView.setQuery("", false);
        searchView.clearFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main1, menu);

        searchItem = menu.findItem(R.id.action_search);
        // The item is expanded before its action view is read.
        searchItem.expandActionView();

        // Retrieve the SearchView and plug it into SearchManager
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // Links the SearchView to the searchable configuration declared for this activity.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconified(true);
            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

                @Override
                public boolean onSuggestionSelect(int position) {
                    // Returning true marks the selection as handled, so highlighting a suggestion
                    // does not change the query.
                    return true;
                }

                @Override
                public boolean onSuggestionClick(int position) {

                    //get the cursor and use the cursor to retain the clicked position
                    Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                    cursor.moveToPosition(position);
                    // The clicked suggestion's text is read from the cursor's "UserName" column.
                    String clickTerm = cursor.getString(cursor.getColumnIndex("UserName"));

                    //set the new query with the clicked term
                    searchView.setQuery(clickTerm, false);
                    searchView.clearFocus();

                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    // The target is chosen by class simple name. Any fragment not named
                    // Me4uContactsFragment is cast to AllContactsFragment. The query is
                    // lower-cased first; for example, "JoHn" is passed as "john".
                    if (GlobalVariable.currentFragment.getClass().getSimpleName().contentEquals("Me4uContactsFragment"))
                        ((Me4uContactsFragment) GlobalVariable.currentFragment).filter(query.toLowerCase());
                    else
                        ((AllContactsFragment) GlobalVariable.currentFragment).filter(query.toLowerCase());

                    // Returning false leaves the SearchView's default handling in place after each
                    // text change.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submit is not handled here, since filtering already happens on every
                    // keystroke.
                    return false;
                }

            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchView.onActionViewCollapsed();
                    searchView.setQuery("", false);
                    searchView.clearFocus();

                    // Returning false lets the SearchView also run its default close behavior.
                    return false;
                }
            });
        }

        return true;
    }


	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        // The toolbar's up arrow just closes this activity.
        if (id == android.R.id.home) {
            finish();
    		return true;
        }
		
        // The contact item is consumed with no action.
        if (id == R.id.contact) {
    		return true;
        }
        if (id == R.id.terms) {
            HashMap<String, String> SendCodeInfo = new HashMap<String, String>();
            SendCodeInfo.put("type", "Policy and FAQs");
            // Opens TermsPolicyActivity through GlobalMethod.goToActivity without any extras.
            GlobalMethod.goToActivity(All4ContactsActivity.this, TermsPolicyActivity.class);
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
} //end class
