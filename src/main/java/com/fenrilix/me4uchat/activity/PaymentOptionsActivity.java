/*
 * Shows the payment methods for adding funds or withdrawing, chosen by the intent extras, and
 * forwards the user to the matching next screen. onCreate reads the extras, publishes the amount
 * to GlobalVariable, then runs initToolbar, init and initLay in that order: initLay uses the views
 * and settings that init loads. The field map data gathers request values across clicks and is
 * handed to AddFundsActivity or WithdrawActivity. Country-limited options compare saved country
 * lists against the user's location.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;

import java.util.HashMap;

public class PaymentOptionsActivity extends AppCompatActivity implements OnClickListener {

	/**
	 * Tappable option rows; each one is matched by reference in onClick and shown or hidden in
	 * initLay.
	 */
	private LinearLayout creditLay, paypalLay, helpLay, bitcoinLay, layCards,feeDescLay,bankLay,
			mobileLay, remitLay, prepaidLay,paystackCardsLay,raveCardsLay,ipayCardsLay;
	private String amount = "";
	private Toolbar toolBar;
	private String action = "";
	private String groupid = "";
	private String currency = "";
	private String location = "";
	private String transferCountryMobileMoney = "";
	private String bankDepositCountry = "";
	private CharSequence[] options;
	private TextView cardText;
	private String withdraloption = "";
	/**
	 * Shared across every click for the life of the screen, so keys stay in the map once set. For
	 * example, after a bank tap, withdrawAPI and agentAction are still present when PayPal is
	 * tapped later.
	 */
	HashMap<String,String> data = new HashMap<String, String>();
	private String withdrawAPI = "";
	private String agentAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_options);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {
				// Missing keys give null here; all but action and agentAction are then set to "".
				amount = bundle.getString("amount");
				action = bundle.getString("action");
				groupid = bundle.getString("groupid");
				currency = bundle.getString("currency");
				withdraloption = bundle.getString("withdraloption");
				agentAction = bundle.getString("agentAction");
				if (withdraloption == null) {
					withdraloption = "";
				}
				if (groupid == null) {
					groupid = "";
				}
				if (currency == null) {
					currency = "";
				}
				if (amount == null)
					amount = "";
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Published globally so onResume, and other screens, can read the amount entered before
		// this screen opened.
		GlobalVariable.amount = amount;
		initToolbar();
		init();
		initLay();

	}
	private void initToolbar() {
		toolBar = findViewById(R.id.toolBar);
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Any action other than "withdraw" is treated as adding funds.
		if (action.contentEquals("withdraw")) {
			setTitle("Withdraw");
		} else {
			setTitle("Add Funds");
		}
	}
	private void init(){
		creditLay = findViewById(R.id.creditLay);
		mobileLay = findViewById(R.id.mobileLay);
		paypalLay = findViewById(R.id.paypalLay);
		bitcoinLay = findViewById(R.id.bitcoinLay);
		helpLay = findViewById(R.id.helpLay);
		feeDescLay = findViewById(R.id.feeDescLay);
		bankLay = findViewById(R.id.bankLay);
		layCards = findViewById(R.id.layCards);
		remitLay = findViewById(R.id.remitLay);
		prepaidLay = findViewById(R.id.prepaidLay);
		cardText = findViewById(R.id.cardText);
		ipayCardsLay = findViewById(R.id.ipayCardsLay);
		paystackCardsLay = findViewById(R.id.paystackCardsLay);
		raveCardsLay = findViewById(R.id.raveCardsLay);

		// The saved country code wins; the current user's profile country is used only when no
		// preference is stored.
		location = GlobalMethod.getPref("countrycode");
		if (location == null) {
			location =GlobalVariable.getCurrentUser().getCountryCode();
		}
		bankDepositCountry = GlobalMethod.getPref("bankDepositCountry");
		transferCountryMobileMoney = GlobalMethod.getPref("transferCountryMobileMoney");
		withdrawAPI = GlobalMethod.getPref("withdrawAPI");

		// These values are set once here; onClick adds method-specific keys on top of them.
		data.put("groupid", groupid);
		data.put("currency", currency);
		data.put("location", location);
		data.put("withdraloption", withdraloption);
	}
	private void initLay(){
		creditLay.setOnClickListener(this);
		mobileLay.setOnClickListener(this);
		paypalLay.setOnClickListener(this);
		bitcoinLay.setOnClickListener(this);
		helpLay.setOnClickListener(this);
		feeDescLay.setOnClickListener(this);
		bankLay.setOnClickListener(this);
		prepaidLay.setOnClickListener(this);
		remitLay.setOnClickListener(this);
		// Bank is forced visible first; the withdraloption branches below may still hide it.
		bankLay.setVisibility(View.VISIBLE);
		mobileLay.setOnClickListener(this);
		raveCardsLay.setOnClickListener(this);
		paystackCardsLay.setOnClickListener(this);
		ipayCardsLay.setOnClickListener(this);

		// "sendmoney" shows only mobile and bank; "other" shows card, prepaid, PayPal, bitcoin and
		// remittance; any other value keeps the layout's own visibility.
		if (withdraloption != null && !withdraloption.contentEquals("")) {
			if(withdraloption.contentEquals("sendmoney")){
				mobileLay.setVisibility(View.VISIBLE);
				bankLay.setVisibility(View.VISIBLE);
				creditLay.setVisibility(View.GONE);
				prepaidLay.setVisibility(View.GONE);
				paypalLay.setVisibility(View.GONE);
				bitcoinLay.setVisibility(View.GONE);
				feeDescLay.setVisibility(View.GONE);
				helpLay.setVisibility(View.GONE);
				remitLay.setVisibility(View.GONE);
			}else if(withdraloption.contentEquals("other")){
				mobileLay.setVisibility(View.GONE);
				bankLay.setVisibility(View.GONE);
				creditLay.setVisibility(View.VISIBLE);
				prepaidLay.setVisibility(View.VISIBLE);
				paypalLay.setVisibility(View.VISIBLE);
				bitcoinLay.setVisibility(View.VISIBLE);
				feeDescLay.setVisibility(View.GONE);
				helpLay.setVisibility(View.GONE);
				remitLay.setVisibility(View.VISIBLE);
			}
		}
		// Applied after the withdraloption choice, so it overrides it. With "other" plus
		// "withdraw", credit ends hidden while prepaid, PayPal, bitcoin and remittance stay
		// visible.
		if (action.contentEquals("withdraw")) {
			helpLay.setVisibility(View.GONE);
			feeDescLay.setVisibility(View.GONE);
			creditLay.setVisibility(View.GONE);

		} else {
			prepaidLay.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again when returning from a later screen. Adding funds with an
		// empty global amount closes this screen and shows a message instead.
		if (GlobalVariable.amount.contentEquals("")) {
			if (action.contentEquals("addfund")) {
				finish();
				CodingMsg.t2l(PaymentOptionsActivity.this,"Amount can not be empty or zero, enter amount to load");
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Separate if blocks rather than else-if; a view can equal only one field, so at most one
		// branch runs per tap.
		if(v==creditLay) {
			data.put("amount", amount);
			data.put("payment_method", "creditcard");
			// Put again so the map always carries the resolved location for the card flow.
			data.put("location", location);
			GlobalMethod.goToActivity(this,AddFundsActivity.class,data);
		}
		if(v==bankLay) {
			data.put("amount", amount);
			data.put("payment_method", "bank");
			data.put("location", location);
			data.put("withdrawAPI", withdrawAPI);
			// Without an agentAction extra the bank flow defaults to "sendmoneyother".
			if (agentAction != null){
				data.put("agentAction",agentAction);
			}else{
				data.put("agentAction","sendmoneyother");
			}
			if (action.contentEquals("withdraw")) {
				// Withdrawals go ahead only when the user's verified flag is exactly "1"; any
				// other value shows an alert and stays here.
				if(GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
					GlobalMethod.goToActivity(this, WithdrawActivity.class, data);
				}else{
					GlobalMethod.showCustomAlert(PaymentOptionsActivity.this, "Error", "Please verify your account to continue or contact support if your account suspended.");
				}
			} else {
				// A substring test. If the saved list were "NG,GH", location "GH" would pass.
				if (bankDepositCountry.contains(location)) {
					GlobalMethod.goToActivity(this,AddFundsActivity.class,data);
				} else {
					Toast toast = Toast.makeText(PaymentOptionsActivity.this, "This Option not Available in your Country. Please Select another payment option.",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

	 	if (v==mobileLay) {
			data.put("amount", amount);
			data.put("payment_method", "mobile");
			data.put("location", location);
			data.put("withdrawAPI", withdrawAPI);
			if (agentAction != null){
				data.put("agentAction",agentAction);
			}else{
				data.put("agentAction","sendmoneyother");
			}
			// In send-money mode the country list and action are not checked; only verification
			// decides whether WithdrawActivity opens.
			if(withdraloption.contentEquals("sendmoney")){
				if(GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
					GlobalMethod.goToActivity(this, WithdrawActivity.class, data);
				}else{
					GlobalMethod.showCustomAlert(PaymentOptionsActivity.this, "Error", "Please verify your account to continue or contact support if your account suspended.");
				}

			}else {
				// Outside send-money mode the user's country must appear in the mobile-money list
				// before either flow opens.
				if (transferCountryMobileMoney.contains(location)) {
					if (action.contentEquals("withdraw")) {
						if(GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
							GlobalMethod.goToActivity(this, WithdrawActivity.class, data);
						}else{
							GlobalMethod.showCustomAlert(PaymentOptionsActivity.this, "Error", "Please verify your account to continue or contact support if your account suspended.");
						}
					} else {
						GlobalMethod.goToActivity(this,AddFundsActivity.class,data);
					}
				} else {
					Toast toast = Toast.makeText(PaymentOptionsActivity.this, "This Option not Available in your Country. Please Select another option.",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

		if (v==paypalLay) {
			// PayPal has no country check; location comes from the value stored in init.
			data.put("amount", amount);
			data.put("payment_method", "paypal");
			if (action.contentEquals("withdraw")) {
				if(GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
					GlobalMethod.goToActivity(this, WithdrawActivity.class, data);
				}else{
					GlobalMethod.showCustomAlert(PaymentOptionsActivity.this, "Error", "Please verify your account to continue or contact support if your account suspended.");
				}
			} else {
				GlobalMethod.goToActivity(this,AddFundsActivity.class,data);
			}
		}
		if (v==bitcoinLay) {
			// Same routing as PayPal: verified withdrawals go to WithdrawActivity, everything else
			// goes to AddFundsActivity.
			data.put("amount", amount);
			data.put("payment_method", "bitcoin");
			if (action.contentEquals("withdraw")) {
				if(GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
					GlobalMethod.goToActivity(this, WithdrawActivity.class, data);
				}else{
					GlobalMethod.showCustomAlert(PaymentOptionsActivity.this, "Error", "Please verify your account to continue or contact support if your account suspended.");
				}
			} else {
				GlobalMethod.goToActivity(this,AddFundsActivity.class,data);
			}
		}
		if (v==remitLay) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("type", "remittance");
			// Remittance only shows a short message and opens no screen.
			CodingMsg.tl(getApplication(),"Coming soon");
		}
		if (v==prepaidLay) {
			data.put("type", "prepaidCard");
			data.put("amount", amount);
			data.put("payment_method", "prepaidcard");
			// The next screen is opened without the map, so the prepaid mode reaches it through
			// GlobalVariable.action.
			GlobalVariable.action = "prepaid";
			GlobalMethod.goToActivity(this,PrepaidCardHistoryActivity.class);
		}
		if (v==feeDescLay) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("type", "Processing fees & rates");
		}
		if (v==helpLay) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("type", "Help");
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Up button closes this screen
		if (id == android.R.id.home) {
			
			// Closing returns to the previous screen without changing GlobalVariable.amount.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
