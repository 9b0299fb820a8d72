/*
 * Hosts one fragment, chosen by the "type" extra, under a toolbar titled from the "title" extra.
 * On first creation the type picks a market, status, nearby-people or contacts fragment. After
 * recreation the fragment saved in onSaveInstanceState is restored under the same key instead. In
 * both cases the fragment replaces the contents of the settings container.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.fenrilix.me4uchat.Fragment.MarketFragment;
import com.fenrilix.me4uchat.Fragment.subFragment.Me4uContactsFragment;
import com.fenrilix.me4uchat.Fragment.subFragment.PeopleNearbyFragment;
import com.fenrilix.me4uchat.Fragment.subFragment.StatusFragment;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;

import java.util.Objects;

/**
 * showing the setting screen based on the setting type chose
 */

public class Me4uFragmentActivity extends AppCompatActivity {

    private final String email = "";
    private final String name = "";
    /**
     * Holds the shown fragment so onSaveInstanceState can store it under "currentFragment".
     */
    public Fragment fragment = null;
    private String phone = "";
    private String id = "";
    private String type = "";
    private String title = "";
    private Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolBar = findViewById(R.id.toolBar);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Reading the extras is wrapped so a bad bundle is logged, and each field keeps
            // whatever it held before the failure.
            try {
                phone = extras.getString("phone");
                type = extras.getString("type");
                id = extras.getString("id");
                title = extras.getString("title");


            } catch (Exception e) {
                e.printStackTrace();
                CodingMsg.l("settingActivity bundle error: " + e.getMessage());
            }
        }

        setSupportActionBar(toolBar);
        // requireNonNull makes a missing action bar fail here rather than at the next call.
        ActionBar supportActionBar = Objects.requireNonNull(getSupportActionBar());
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(title);


        // Non-null saved state means the activity is being recreated, so the saved fragment is
        // reused instead of a new one being built.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            // Only the values market, winks, allusers and me4uusers map to a fragment; any other
            // type is just logged.
            if (type.contentEquals("market")) {
                fragment = new MarketFragment();
            }
            else if (type.contentEquals("winks")) {
                fragment = new StatusFragment();
            }
            else if (type.contentEquals("allusers")) {
                fragment = new PeopleNearbyFragment();
            } else if (type.contentEquals("me4uusers")) {
                fragment = new Me4uContactsFragment();
            } else {
                CodingMsg.l("no fragment type choosed");
            }

        }
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_content, fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current fragment under the key that onCreate reads back.
        getSupportFragmentManager().putFragment(outState, "currentFragment", fragment);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            // Up opens MainActivity through a helper instead of calling finish on this screen.
            GlobalMethod.goToActivity(Me4uFragmentActivity.this, MainActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
