/*
 * Shows three buttons that each open ContentActivity, passing one "type" extra that names the text
 * to show: "Terms and Condition", "Privacy" or "FAQs". onCreate binds the views first, then sets
 * up the toolbar, then attaches this activity as the click listener for all three buttons.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.GlobalMethod;

import java.util.HashMap;

public class TermsPolicyActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnTerm, btnPolicy, btnFaqs;
    private Toolbar toolBar;
    private TextView txtDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termspolicy);
        // init must run before the other two setup calls, because they dereference the toolbar and
        // button fields it fills.
        init();
        initToolbar();
        initButton();
    }

    private void init() {
        toolBar = findViewById(R.id.toolBar);
        btnTerm = findViewById(R.id.btnTerm);
        btnPolicy = findViewById(R.id.btnPolicy);
        btnFaqs = findViewById(R.id.btnFaqs);
        txtDesc = findViewById(R.id.txtDesc);
    }

    private void initButton() {
        btnTerm.setOnClickListener(this);
        btnPolicy.setOnClickListener(this);
        btnFaqs.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing view references, so exactly one branch matches a
        // click on any of the three buttons. The string under "type" is passed to ContentActivity
        // exactly as written.
        if (view == btnTerm) {
            HashMap<String, String> mapVal = new HashMap<>();
            mapVal.put("type", "Terms and Condition");
            GlobalMethod.goToActivity(this, ContentActivity.class, mapVal);

        }
        if (view == btnPolicy) {
            HashMap<String, String> mapVal = new HashMap<>();
            mapVal.put("type", "Privacy");
            GlobalMethod.goToActivity(this, ContentActivity.class, mapVal);

        }
        if (view == btnFaqs) {
            HashMap<String, String> mapVal = new HashMap<>();
            mapVal.put("type", "FAQs");
            GlobalMethod.goToActivity(this, ContentActivity.class, mapVal);

        }
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation is enabled here so onOptionsItemSelected can finish the activity on the
        // home item.
        setTitle("Policy and FAQs");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
