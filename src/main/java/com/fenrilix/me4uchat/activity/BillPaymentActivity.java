/*
 * Menu of payment cards. Each card click opens PayBillsActivity with four string extras. action is
 * "other" for utility bills and "me4u" for the Me4U cards. billtype names the bill, spinnerElect
 * is a per-bill value, and billAPIoption comes from preferences. onCreate resolves the user's
 * phone and country code from preferences, falling back to the current user object. It then calls
 * init, which finds the views and wires the listeners, and only after that initToolbar, which
 * needs the toolbar init found.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;

import java.util.HashMap;
import java.util.Objects;

public class BillPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar	toolBar;
	private CardView cvAitime, cvCableTV, cvElectricity, cvUtilities, cvDatas,cvPayment;
	private CardView cvMe4UMember, cvMe4UAdvert, cvMe4UMarketSlot;
	/**
	 * billAPIoption is read once in init. userPhone and mycountry are resolved in onCreate.
	 */
	private String billAPIoption = "", userPhone = "", mycountry="";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billpayment);

        Bundle bundle = 	  getIntent().getExtras();

		// An empty or missing "phone" preference falls back to the current user's formatted phone.
		// The country code below uses the same rule.
		userPhone = GlobalMethod.getPref("phone");
		if(userPhone == null || userPhone.equals(""))
			userPhone = GlobalVariable.getCurrentUser().getFormatedPhone();

        mycountry = GlobalMethod.getPref("countrycode");
        if(mycountry == null || mycountry.equals(""))
            mycountry = GlobalVariable.getCurrentUser().getCountryCode();

		// init must run first: it assigns toolBar, which initToolbar passes to
		// setSupportActionBar.
		init();
        initToolbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initToolbar() {
        setSupportActionBar(toolBar);
        // requireNonNull throws if the activity ends up with no support action bar.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Bill Payment");
    }
	
	private void init() {
        toolBar = findViewById(R.id.toolBar);

		cvAitime = findViewById(R.id.cvAitime);
		cvCableTV = findViewById(R.id.cvCableTV);
		cvElectricity = findViewById(R.id.cvElectricity);
		cvUtilities = findViewById(R.id.cvUtilities);
		cvDatas = findViewById(R.id.cvDatas);
        cvPayment = findViewById(R.id.cvPayment);

        cvMe4UMember = findViewById(R.id.cvMe4UMember);
        cvMe4UAdvert = findViewById(R.id.cvMe4UAdvert);
        cvMe4UMarketSlot = findViewById(R.id.cvMe4UMarketSlot);

		// The preference is read once at creation, so a later change is only seen when the
		// activity is created again.
		billAPIoption = GlobalMethod.getPref("billAPIoption");
		CodingMsg.l("billAPIoption: "+ billAPIoption);

		initButton();
	}
	
	/**
	 * All nine cards share this activity as their click listener, and onClick tells them apart.
	 */
	private void initButton(){
		cvAitime.setOnClickListener(this);
		cvCableTV.setOnClickListener(this);
		
        cvMe4UMember.setOnClickListener(this);
        cvMe4UAdvert.setOnClickListener(this);
        cvMe4UMarketSlot.setOnClickListener(this);
		
		cvElectricity.setOnClickListener(this);
		cvUtilities.setOnClickListener(this);
		cvDatas.setOnClickListener(this);
        cvPayment.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// Views are compared by identity. Each check is an independent if, and a clicked view
		// matches at most one card.
		if(v == cvAitime){
            HashMap<String, String> SendCodeInfo = new HashMap<>();
            SendCodeInfo.put("action", "other");
            SendCodeInfo.put("billtype", "airtime");
            // Airtime and all three Me4U cards send an empty spinnerElect. Every other card sends
            // its own fixed value.
            SendCodeInfo.put("spinnerElect", 				"");		
            SendCodeInfo.put("billAPIoption", 				billAPIoption);
            GlobalMethod.goToActivity(this, PayBillsActivity.class, SendCodeInfo);
		}
		if(v == cvCableTV){
            HashMap<String, String> SendCodeInfo = new HashMap<>();
            SendCodeInfo.put("action", "other");
            SendCodeInfo.put("billtype", "cable");
            SendCodeInfo.put("spinnerElect", 				"ravebillscable");		
            SendCodeInfo.put("billAPIoption", 				billAPIoption);
            GlobalMethod.goToActivity(this, PayBillsActivity.class, SendCodeInfo);
		}
		

		if(v == cvElectricity) {
            HashMap<String, String> SendCodeInfo = new HashMap<>();
            SendCodeInfo.put("action", "other");
            SendCodeInfo.put("billtype", "electricity");
            SendCodeInfo.put("spinnerElect", "ravebillselectricity");
            SendCodeInfo.put("billAPIoption", billAPIoption);
            GlobalMethod.goToActivity(this, PayBillsActivity.class, SendCodeInfo);
        }

		if(v == cvDatas) {
            HashMap<String, String> SendCodeInfo = new HashMap<>();
            SendCodeInfo.put("action", "other");
            SendCodeInfo.put("billtype", "datas");
            SendCodeInfo.put("spinnerElect", "ravebillsdata");
            SendCodeInfo.put("billAPIoption", billAPIoption);
            GlobalMethod.goToActivity(this, PayBillsActivity.class, SendCodeInfo);
        }

		if(v == cvUtilities) {
            HashMap<String, String> SendCodeInfo = new HashMap<>();
            SendCodeInfo.put("action", "other");
            SendCodeInfo.put("billtype", "utility");
            SendCodeInfo.put("spinnerElect", "ravebillspayment");
            SendCodeInfo.put("billAPIoption", billAPIoption);
            GlobalMethod.goToActivity(this, PayBillsActivity.class, SendCodeInfo);
        }
		
		if(v == cvPayment){
            HashMap<String, String> SendCodeInfo = new HashMap<>();
            SendCodeInfo.put("action", "other");
            SendCodeInfo.put("billtype", "expenses");
            SendCodeInfo.put("spinnerElect", "billsExam");
            SendCodeInfo.put("billAPIoption", billAPIoption);
            GlobalMethod.goToActivity(this, PayBillsActivity.class, SendCodeInfo);
        }

        if(v == cvMe4UMember){
            HashMap<String, String> SendCodeInfo = new HashMap<>();
            // The Me4U cards differ from the bill cards only in action "me4u" and their billtype.
            SendCodeInfo.put("action",  "me4u" );
            SendCodeInfo.put("billtype", "me4umember");
            SendCodeInfo.put("spinnerElect", 				"");		
            SendCodeInfo.put("billAPIoption", 				billAPIoption);
            GlobalMethod.goToActivity(this, PayBillsActivity.class, SendCodeInfo);
        }

        if(v == cvMe4UAdvert){
            HashMap<String, String> SendCodeInfo = new HashMap<>();
            SendCodeInfo.put("action",  "me4u" );
            SendCodeInfo.put("billtype", "me4uadvert");
            SendCodeInfo.put("spinnerElect", 				"");		
            SendCodeInfo.put("billAPIoption", 				billAPIoption);
            GlobalMethod.goToActivity(this, PayBillsActivity.class, SendCodeInfo);
        }

        if(v == cvMe4UMarketSlot){
            HashMap<String, String> SendCodeInfo = new HashMap<>();
            SendCodeInfo.put("action",  "me4u" );
            SendCodeInfo.put("billtype", "me4uslot");
            SendCodeInfo.put("spinnerElect", 				"");		
            SendCodeInfo.put("billAPIoption", 				billAPIoption);
            GlobalMethod.goToActivity(this, PayBillsActivity.class, SendCodeInfo);
        }
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the activity, and any other item falls through to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
	}
	
} //end class
