/*
 * Hosts the app's settings screen: a preference fragment shown under a toolbar whose up arrow
 * closes the activity. On first creation a new SettingsFragment is built. After recreation, the
 * fragment that onSaveInstanceState stored under "currentFragment" is fetched back instead. Either
 * way it is placed into settings_content. The phone, type and id extras, when present, are only
 * copied into fields.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenrilix.me4uchat.Fragment.SettingsFragment;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;

public class SettingsActivity extends AppCompatActivity {
    private TextView txtDesc;
    private Toolbar toolBar;
    private String phone = "";
    private String email = "";
    private String id = "";
    private String name = "";
    private String type = "";
    PreferenceFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        // The up arrow enabled here reports android.R.id.home, which onOptionsItemSelected turns
        // into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Settings");
        Bundle extras = getIntent().getExtras();
        // A missing key makes getString return null, so the "" defaults are replaced by null
        // rather than kept.
        if (extras != null) {
            try {
                phone = extras.getString("phone");
                type = extras.getString("type");
                id = extras.getString("id");
            } catch (Exception ex) {
                ex.printStackTrace();
                CodingMsg.l("settingActivity bundle error: " + ex.getMessage());
            }

        }

        // A non-null bundle means the activity is being recreated, and the fragment saved in
        // onSaveInstanceState is looked up under the same key; that key must stay identical in
        // both places or the lookup finds nothing.
        if (savedInstanceState != null) {
            fragment = (PreferenceFragment) getFragmentManager().getFragment(
                    savedInstanceState, "currentFragment");


        } else {
            fragment = new SettingsFragment();
        }
        // replace rather than add, so the container holds a single settings fragment whether it
        // was newly built or restored.
        getFragmentManager().beginTransaction().replace
                (R.id.settings_content, fragment)
                .commit();


        txtDesc = findViewById(R.id.txtDesc);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a reference to the current fragment in the outgoing state so onCreate can reuse
        // it instead of building a second SettingsFragment.
        getFragmentManager().putFragment(outState, "currentFragment", fragment);
    }


    private void init() {
        toolBar = findViewById(R.id.toolBar);
        txtDesc = findViewById(R.id.txtDesc);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the toolbar's up arrow; consuming it by returning true keeps the
        // superclass from handling it too.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
