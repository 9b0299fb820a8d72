/*
 * Runs the add-funds flow for one deposit. It reads the amount, method and country from the
 * launching intent and asks the server which card providers serve that method, then shows a button
 * for each one. Pressing add funds calls getDepositKey, whose JSON reply carries the keys, the
 * charge amount and the currency. makePayment or agentdeposit then sends that reply to one of four
 * places: the Rave UI, a Paystack card form, a provider web page shown in a dialog, or the PayPal
 * payment screen. Every successful path ends in processAddLoan, which reads the shared string
 * fields that the earlier steps filled in.
 */
package com.fenrilix.me4uchat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;
import co.paystack.android.utils.StringUtils;

import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RaveUiManager;
import com.flutterwave.raveandroid.rave_java_commons.Meta;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single activity holds every step of the deposit, and it keeps its progress in fields rather
 * than passing values along. The server callbacks, the dialogs and onActivityResult all read and
 * write the same fields. A step that runs out of order sends whatever values the last path left
 * behind.
 */
public class AddFundsActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnAddFunds, btnCancel, btnIpay, btnPaystack, btnMobiCard, btnRave, btnOther;
    private LinearLayout addfundLn, lnCurrencyOption, paypalLay, creditOption, lntxtcardinfo;
    private EditText etxtAmount, etxtRefId, etxtBitcoin, etxtPaypalEmail, etxtPaypalName, etxtBankSwft, etxtBankName, etxtBankAcc, etxtBankAccNumber, etxtMobileNumber;
    private TextInputLayout tilPaypalEmail, tilPaypalname, tilBitcoin, tilMobileNumber;
    private TextView txtInfo, txtTerms, txtCardInfo, txtAmountInfo;
    private Toolbar toolBar;
    /**
     * These formatters use English symbols, so the decimal separator is always a dot, whatever the
     * device locale. precision2 formats the intent amount for etxtAmount, so 12.5 becomes 12.50.
     * precision3 formats the bitcoin amount to seven decimals, so 0.001 becomes 0.0010000.
     */
    DecimalFormat precision = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    DecimalFormat precision2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    DecimalFormat precision3 = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    /**
     * This value is sent unchanged as the comission field of every processAddLoan request.
     */
    private final String commission = "";
    /**
     * These labels are posted as paymentdata by processAddLoan only when cardoption is rave. The
     * method chooses the label: creditcard takes the first, bank the second and mobile the third.
     */
    private final String paymentdata1 = "Card by Rave";
    private final String paymentdata2 = "Bank by Rave";
    private final String paymentdata3 = "Mobile by Rave";

    //card payment dialog items
    private Card card;
    /**
     * loadCardFromForm rebuilds card from the dialog fields on each continue press. initPay wraps
     * that card in a new charge every time, so a retry never reuses an earlier Charge.
     */
    private Charge charge;
    /**
     * This holds the paystackKey from the deposit-key reply. makePayment hands it to
     * PaystackSdk.setPublicKey before the card dialog opens, so the SDK always has a key before it
     * can charge.
     */
    private String paystackPubKey = "";
    /**
     * showMoneyDialog assigns these fields each time it opens. loadCardFromForm reads them, so it
     * can only run while a card dialog built by showMoneyDialog is on screen.
     */
    private TextInputEditText cardNoTv, cvvTv, fName, lName, cardExpiryMM, cardExpiryYR;
    private AlertDialog cardConfirmDialog;
    /**
     * This is the provider payload posted as paymentdatas. It holds the success URL's query
     * string, the Paystack reference, the Rave response extra or the PayPal response JSON,
     * depending on which path completed.
     */
    private String paymentdatas = "";
    /**
     * This list holds extra key/value pairs handed to Rave through setMeta. init adds one userid
     * entry, and init runs once per onCreate.
     */
    List<Meta> meta = new ArrayList<>();

    private final boolean isMobileMoneyZW = false;
    /**
     * payRave sets these channel flags from payment_method and location before it builds the Rave
     * UI. They start false, and the shown code only ever sets them to true. A flag switched on for
     * one launch therefore stays on for any later launch in the same activity instance.
     */
    private boolean isMobileMoneyGH = false, isMobileMoneyUG = false, isMobileMoneyRF = false,
            isACH = false, isNGNBank = false, isUKBank = false, isNGNUSSD = false, isSABank = false,
            isMobileMoney = false, isCard = false;
    /**
     * These fields hold the shared payment state. amount1, currency and location start from the
     * intent extras. amount, choosenCurrency, the keys, countryCode, postUrl and successResult
     * come from the deposit-key reply. cardoption records the chosen provider button, and action
     * selects the wording and the yes button of VerifyWallet.
     */
    private String ravePubKey = "", raveSecKey = "", payPalKey = "", Paypalname = "", Paypalemail = "", paypalTrxId = "", cardoption = "",
            userPhone = "", choosenCurrency = "", countryCode = "", payOption = "", amount = "0.00", amount1 = "0.00", payment_method = "",
            currency = "", location = "", postUrl = "", successResult = "", action = "", agentID = "";
    /**
     * getDepositKey builds reference locally, then makePayment or agentdeposit replaces it with
     * the server value. The PayPal path makes a new reference. failedResult is the status value
     * that marks a failed web payment page.
     */
    private String reference = "", paymentdata = "", failedResult = "";
    /**
     * actionAgent comes from the intent's action extra. The agent flow runs only when
     * payment_method is agent and this value equals addfundAgent. The code reads it with
     * contentEquals behind the agent test, so it must be non-null whenever the method is agent.
     */
    private String actionAgent;

    /**
     * Clearing the UI_MODE_NIGHT bits before the super call leaves night mode undefined, so
     * resources resolve to their default variants. On API 25 and above the configuration passes
     * through unchanged.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        //ignore the night mode config on android 5 to 7 phones
        if (Build.VERSION.SDK_INT>=21 && Build.VERSION.SDK_INT<25) {
            overrideConfiguration.uiMode&=~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * The activity reads the launch extras first, because initToolbar builds its title from
     * payment_method. It also derives the PayPal name and email and the phone number sent to the
     * server before init runs, because init starts the option request that uses userPhone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfund);
        GlobalMethod.checkifLogin();
        Bundle extras = getIntent().getExtras(); // get intent bundle
        if (extras != null) {
            try {
                amount1 = extras.getString("amount");
                payment_method = extras.getString("payment_method");
                currency = extras.getString("currency");
                location = extras.getString("location");
                //agent
                actionAgent = extras.getString("action");
                agentID = extras.getString("agentID");
                // A missing or empty location falls back to the profile's country code.
                // getDepositKey sends this value as country, and payRave compares it against full
                // country names.
                if (location == null || location.equals("")) {//default country
                    location = GlobalVariable.getCurrentUser().getCountryCode();
                }
            } catch (Exception e) {
                // If reading the extras fails, the error is only logged. Fields not yet read keep
                // their defaults, such as amount1 at 0.00.
                e.printStackTrace();
                CodingMsg.l("addfund bundle error: " +e.getMessage());
            }
        }
        //initialize sdk
        PaystackSdk.initialize(getApplicationContext());
        // The PayPal name is the first name, a space, then the last name. The PayPal fields show
        // it, and the PayPal paymentdata label repeats it with the email.
        Paypalname = GlobalVariable.getCurrentUser().getFname() + " " + GlobalVariable.getCurrentUser().getLname();
        Paypalemail = GlobalVariable.getCurrentUser().getEmail();
        //use the saved phone, else the profile phone
        if (GlobalMethod.getPref("phone") != null && !GlobalMethod.getPref("phone").contentEquals("")) {
            // A saved phone preference wins over the profile's formatted phone. This value is sent
            // as user by getPaymentOption and getDepositKey.
            userPhone = GlobalMethod.getPref("phone");
        } else {
            userPhone = GlobalVariable.getCurrentUser().getFormatedPhone();
        }
        initToolbar();
        init();
    }

    /**
     * The title is 'Add Funds by ' plus the method in upper case, so bank gives 'Add Funds by
     * BANK'.
     */
    private void initToolbar() {
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Add Funds by " + payment_method.toUpperCase());
    }

    /**
     * init binds every view before it starts the network request, because the getPaymentOption
     * callback shows and fills these views. When first name, last name or email is missing,
     * SemiProfile opens while the option request is still running.
     */
    private void init() {//initialise text and button
        addfundLn = findViewById(R.id.addfundLn);
        txtInfo = findViewById(R.id.txtInfo);
        txtTerms = findViewById(R.id.txtTerms);
        btnCancel = findViewById(R.id.btnCancel);
        btnAddFunds = findViewById(R.id.btnAddFunds);

        //credit card option
        btnOther = findViewById(R.id.btnOther);
        btnIpay = findViewById(R.id.btnIpay);
        btnPaystack = findViewById(R.id.btnPaystack);
        btnRave = findViewById(R.id.btnRave);
        btnMobiCard = findViewById(R.id.btnMobiCard);
        creditOption = findViewById(R.id.creditOption);

        etxtAmount = findViewById(R.id.etxtAmount);
        etxtRefId = findViewById(R.id.etxtRefId);
        txtCardInfo = findViewById(R.id.txtCardInfo);
        etxtBitcoin = findViewById(R.id.etxtBitcoin);
        etxtBankSwft = findViewById(R.id.etxtBankSwft);
        etxtBankName = findViewById(R.id.etxtBankName);
        etxtBankAcc = findViewById(R.id.etxtBankAcc);
        etxtBankAccNumber = findViewById(R.id.etxtBankAccNumber);
        etxtMobileNumber = findViewById(R.id.etxtMobileNumber);
        tilMobileNumber = findViewById(R.id.tilMobileNumber);

        txtAmountInfo = findViewById(R.id.txtAmountInfo);


        tilPaypalEmail = findViewById(R.id.tilPaypalEmail);
        etxtPaypalEmail = findViewById(R.id.etxtPaypalEmail);
        tilPaypalname = findViewById(R.id.tilPaypalname);
        etxtPaypalName = findViewById(R.id.etxtPaypalName);
        tilBitcoin = findViewById(R.id.tilBitcoin);


        // The profile currency replaces any currency extra. getDepositKey uses it as fromCurrency,
        // and processAddLoan posts it as currency.
        currency = GlobalVariable.getCurrentUser().getCurrency();

        //set the meta for rave
        meta.add(new Meta("userid",
                GlobalVariable.getCurrentUser().getUserId()));

        //get the payment option supported by app based on selected payment method
        getPaymentOption();
        // A null or empty value in any of these three fields opens the profile dialog, because the
        // payment SDKs are given these values later.
        if (GlobalVariable.getCurrentUser().getFname() == null
                || GlobalVariable.getCurrentUser().getFname().contentEquals("")
                || GlobalVariable.getCurrentUser().getEmail() == null
                || GlobalVariable.getCurrentUser().getEmail().contentEquals("")
                || GlobalVariable.getCurrentUser().getLname() == null
                || GlobalVariable.getCurrentUser().getLname().contentEquals("")) {
            //set profile detail if not set
            SemiProfile();
        }

    }

    /**
     * getPaymentOption asks the server which providers serve this method for a deposit, for the
     * profile's country. The reply's messagebonus is a JSON object whose payOption string lists
     * provider words. VerifyWallet's yes button calls this method again after a network failure.
     */
    private void getPaymentOption() {
        GlobalMethod.showloader(this, "loading payment option...", true);
        final HashMap<String, String> map = new HashMap<>();
        map.put("userid", GlobalVariable.getCurrentUser().getUserId());
        map.put("user", userPhone);
        map.put("type", payment_method);
        map.put("action", "deposit");
        map.put("country", GlobalVariable.getCurrentUser().getCountryCode());
        map.put("version", "1.2.7");

        // The loader starts before the asynchronous call, and both callbacks stop it. A reply with
        // a null body only stops the loader and shows nothing.
        Call<TransactionResponse> call = ApiClient.getApi(this).getPaymentOption(map);
        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(AddFundsActivity.this);
                TransactionResponse resp = response.body();
                if (resp != null) {
                    try {
                        // A non-success status shows the server's message, and the option panels
                        // stay as the layout left them.
                        if (resp.getStatus().contentEquals("success")) {
                            if (resp.getMessagebonus() != null) {
                                // messagebonus is decoded into a string map. A missing payOption
                                // key throws at toString and falls into the catch below, which
                                // alerts and opens VerifyWallet.
                                Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                                HashMap<String, String> data = new Gson().fromJson(resp.getMessagebonus(), type);

                                payOption = data.get("payOption").toString();
                                // An agent top-up hides every choice panel and picks Rave itself,
                                // so getDepositKey starts at once without any button press.
                                if (payment_method.contentEquals("agent")
                                        && actionAgent.contentEquals("addfundAgent")) {
                                    //agent option
                                    creditOption.setVisibility(LinearLayout.GONE);
                                    txtCardInfo.setVisibility(TextView.GONE);
                                    addfundLn.setVisibility(LinearLayout.GONE);
                                    cardoption = "rave";
                                    getDepositKey(payment_method, cardoption);
                                } else {
                                    // Each provider word is found by substring match. A match
                                    // shows that provider's button along with the card panel and
                                    // its info text. Several words can match, so a payOption of
                                    // 'rave,paystack' shows both btnRave and btnPaystack.
                                    addfundLn.setVisibility(LinearLayout.VISIBLE);
                                    if (payOption.contains("rave")) {
                                        creditOption.setVisibility(LinearLayout.VISIBLE);
                                        txtCardInfo.setVisibility(TextView.VISIBLE);
                                        btnRave.setVisibility(Button.VISIBLE);
                                    }
                                    if (payOption.contains("paystack")) {
                                        creditOption.setVisibility(LinearLayout.VISIBLE);
                                        txtCardInfo.setVisibility(TextView.VISIBLE);
                                        btnPaystack.setVisibility(Button.VISIBLE);
                                    }
                                    if (payOption.contains("ipay")) {
                                        creditOption.setVisibility(LinearLayout.VISIBLE);
                                        txtCardInfo.setVisibility(TextView.VISIBLE);
                                        btnIpay.setVisibility(Button.VISIBLE);
                                    }
                                    if (payOption.contains("mobi")) {
                                        creditOption.setVisibility(LinearLayout.VISIBLE);
                                        txtCardInfo.setVisibility(TextView.VISIBLE);
                                        btnMobiCard.setVisibility(Button.VISIBLE);
                                    }
                                    if (payOption.contains("other")) {
                                        creditOption.setVisibility(LinearLayout.VISIBLE);
                                        txtCardInfo.setVisibility(TextView.VISIBLE);
                                        btnOther.setVisibility(Button.VISIBLE);
                                    }
                                    // The paypal and bitcoin tests come last, so they hide the
                                    // card panel even if an earlier word showed it. Those methods
                                    // go straight to getDepositKey without a provider choice.
                                    if (payOption.contains("paypal")) {
                                        addfundLn.setVisibility(LinearLayout.VISIBLE);
                                        creditOption.setVisibility(LinearLayout.GONE);
                                        txtCardInfo.setVisibility(TextView.GONE);
                                    }
                                    if (payOption.contains("bitcoin")) {
                                        addfundLn.setVisibility(LinearLayout.VISIBLE);
                                        creditOption.setVisibility(LinearLayout.GONE);
                                        txtCardInfo.setVisibility(TextView.GONE);
                                    }
                                    // The text, layout and button setup runs only here, after a
                                    // successful reply in the non-agent branch. Until then
                                    // btnAddFunds has no click listener.
                                    initEdittext();
                                    initTextView();
                                    initTil();
                                    initButton();
                                    btnCancel.setVisibility(View.VISIBLE);
                                }
                                CodingMsg.l("getPaymentOption details: " + resp.getMessagebonus());
                            }
                        } else {
                            GlobalMethod.showCustomAlert(AddFundsActivity.this,
                                    "Alert", resp.getMessage());
                        }
                    } catch (Exception e) {
                        // Any parse or view error alerts and opens VerifyWallet. The dialog shows
                        // the verify-wallet wording, unless an earlier failure already set action
                        // to refresh.
                        e.printStackTrace();
                        CodingMsg.l("getPaymentOption: " + e.getMessage());
                        GlobalMethod.showCustomAlert(AddFundsActivity.this,
                                "Alert", "Unhandled request, Contact Support to assist you");
                        VerifyWallet();
                    }
                }
            }

            // On a failed request, action is set to refresh before VerifyWallet, so that dialog
            // shows the network-error text and its yes button retries getPaymentOption. Its no
            // button finishes the activity.
            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(AddFundsActivity.this);
                action = "refresh";
                VerifyWallet();
                CodingMsg.l("throw getPaymentOption: " + t.getMessage());
                CodingMsg.t(AddFundsActivity.this, "Error Alert, Contact Support to assist you");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.tl(AddFundsActivity.this, "Internet Issue, Check your Internet setting");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * initTil shows the input layouts each method needs: the mobile number for mobile, and the
     * name and email for PayPal. For bitcoin it hides the wallet layout.
     */
    private void initTil() {
        if (payment_method.contentEquals("mobile")) {
            tilMobileNumber.setVisibility(TextInputLayout.VISIBLE);
        }
        if (payment_method.contentEquals("paypal")) {
            tilPaypalname.setVisibility(TextInputLayout.VISIBLE);
            tilPaypalEmail.setVisibility(TextInputLayout.VISIBLE);
        }
        if (payment_method.contentEquals("bitcoin")) {
            tilBitcoin.setVisibility(TextInputLayout.GONE);
        }
    }

    /**
     * Both info texts are cleared first, then txtInfo is filled by method. Methods not listed,
     * such as agent, leave it empty, and bank sets it empty explicitly. The terms text opens
     * TermsPolicyActivity.
     */
    private void initTextView() {
        txtAmountInfo.setText("");
        txtInfo.setText("");
        if (payment_method.contentEquals("bank")) {
            txtInfo.setText("");
        }
        if (payment_method.contentEquals("mobile")) {
            txtInfo.setText(getString(R.string.mobile_message));
        }
        if (payment_method.contentEquals("creditcard")) {
            txtInfo.setText(getString(R.string.card_message));
        }
        if (payment_method.contentEquals("paypal")) {
            txtInfo.setText(getString(R.string.paypal_message));
        }
        if (payment_method.contentEquals("bitcoin")) {
            txtInfo.setText(getString(R.string.bitcoin_message));
        }
        if (payment_method.contentEquals("paystackcredit")) {
            txtInfo.setText(getString(R.string.paystackcredit_message));
        }
        if (payment_method.contentEquals("othermethod")) {
            txtInfo.setText(getString(R.string.card_message));
        }
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.goToActivity(AddFundsActivity.this, TermsPolicyActivity.class);
            }
        });

    }

    /**
     * Each touch listener makes its field focusable when touched, then returns false. Returning
     * false lets the field handle the same touch normally, so it can take focus from that tap. The
     * provider buttons call this method again to refresh the amount texts, and that re-registers
     * identical listeners.
     */
    private void initEdittext() {
        etxtMobileNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtBitcoin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtBankName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtBankAcc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtBankAccNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtBankSwft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        // This local amount shadows the field. It joins the profile currency and the raw intent
        // amount, so ngn and 5000 give 'ngn 5000' in both the info text and the card text.
        String amount = currency+" "+amount1;
        txtAmountInfo.setText("Amount to Deposit: "+ amount + "\nprocessing fee not included. ");
        // The amount field shows the currency in upper case and the intent amount with two
        // decimals, so ngn and 5000 give 'NGN. 5000.00'. This is the amount the user asked for,
        // not the server's charge amount.
        etxtAmount.setText(currency.toUpperCase() + ". " + precision2.format(Double.parseDouble(amount1)));
        // The reference field shows the current time in milliseconds. It is only displayed; the
        // reference that gets posted comes from getDepositKey or makePayment.
        etxtRefId.setText(String.valueOf(new Date().getTime()));
        txtCardInfo.setText(getString(R.string.txtCardInfo)+" "+amount+ " "+getString(R.string.txtCardInfo3));
        // This field is filled from getPhone, while userPhone uses the saved preference or the
        // formatted phone.
        etxtMobileNumber.setText(GlobalVariable.getCurrentUser().getPhone());
        etxtPaypalName.setText(Paypalname);
        etxtPaypalEmail.setText(Paypalemail);
    }

    /**
     * Every payment button is routed to this activity's onClick, which tells them apart by
     * identity.
     */
    private void initButton() {
        //register the button on click listener
        btnAddFunds.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnMobiCard.setOnClickListener(this);
        btnRave.setOnClickListener(this);
        btnPaystack.setOnClickListener(this);
        btnIpay.setOnClickListener(this);
        btnOther.setOnClickListener(this);
    }

    /**
     * agentdeposit handles the agent reply. It takes the currency, amount, Rave keys, country code
     * and server reference from the JSON and launches Rave directly, with no confirmation dialog.
     * It does nothing unless the method is agent and the action is addfundAgent.
     */
    private void agentdeposit(String resp){
        if (payment_method.contentEquals("agent") && actionAgent.contentEquals("addfundAgent")) {
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            HashMap<String, String> data = new Gson().fromJson(resp, type);
            if(resp == null || resp.contentEquals("")){
                return;
            }
            choosenCurrency = data.get("choosenCurrency").toString();
            amount = data.get("amount").toString();
            ravePubKey = data.get("ravePubKey").toString();
            raveSecKey = data.get("raveSecKey").toString();
            countryCode = data.get("countryCode").toString();
            reference = data.get("reference").toString();
            //start the rave payment
            payRave();
        }
    }

    /**
     * isOnline counts any active network that is connected or connecting. It does not test whether
     * the server can be reached; network failures still come back through each request's
     * onFailure.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //should check null because in airplane mode it will be null
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    //set the button add fund Onclick
    @Override
    public void onClick(View view) {
        // onClick handles every button. The provider buttons only record cardoption and swap
        // backgrounds, and nothing is charged until add funds is pressed. While offline, add funds
        // switches to a refresh mode instead of charging.
        if (view == btnAddFunds) {
            //check if network is available and working
            if (isOnline(AddFundsActivity.this)) {
                // Once the text is Refresh, later online presses open VerifyWallet instead of
                // starting a payment. The shown code never sets the text back.
                if (btnAddFunds.getText().toString().toLowerCase().contentEquals("refresh")) {
                    VerifyWallet();
                    return;
                }
                // Card, bank and mobile need a provider chosen first. Other methods, such as
                // paypal, bitcoin or agent, call getDepositKey with cardoption as it stands.
                if (payment_method.equals("creditcard") || payment_method.equals("bank")
                        || payment_method.equals("mobile")) {
                    if (cardoption == null || cardoption.equals("")) {
                        Toast toast = Toast.makeText(this, "Please click/Select the payment option at the top.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                }
                CodingMsg.l("press add fund");
                getDepositKey(payment_method, cardoption);
            } else {
                // Offline, the button turns into Refresh and cancel is hidden, so the toolbar's
                // home arrow is the way out.
                btnAddFunds.setText("Refresh");
                btnCancel.setVisibility(View.GONE);
                Toast toast = Toast.makeText(this,
                        "Please check your internet connection and Click refresh button to refresh.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        if (view == btnCancel) {
            finish();
        }

        // The chosen provider gets the active background and the other four get the inactive one.
        // Its word is stored in cardoption, which makePayment, showMoneyDialog and processAddLoan
        // all branch on.
        if (view == btnRave) {
            btnRave.setBackgroundResource(R.drawable.myactive_btn);
            btnPaystack.setBackgroundResource(R.drawable.inactive_btn);
            btnIpay.setBackgroundResource(R.drawable.inactive_btn);
            btnOther.setBackgroundResource(R.drawable.inactive_btn);
            btnMobiCard.setBackgroundResource(R.drawable.inactive_btn);
            cardoption = "rave";
            initEdittext();
        }

        if (view == btnPaystack) {
            btnRave.setBackgroundResource(R.drawable.inactive_btn);
            btnPaystack.setBackgroundResource(R.drawable.myactive_btn);
            btnIpay.setBackgroundResource(R.drawable.inactive_btn);
            btnOther.setBackgroundResource(R.drawable.inactive_btn);
            btnMobiCard.setBackgroundResource(R.drawable.inactive_btn);
            cardoption = "paystack";
            initEdittext();
        }
        if (view == btnIpay) {
            btnRave.setBackgroundResource(R.drawable.inactive_btn);
            btnPaystack.setBackgroundResource(R.drawable.inactive_btn);
            btnIpay.setBackgroundResource(R.drawable.myactive_btn);
            btnOther.setBackgroundResource(R.drawable.inactive_btn);
            btnMobiCard.setBackgroundResource(R.drawable.inactive_btn);
            cardoption = "ipay";
            initEdittext();
        }
        if (view == btnOther) {
            btnRave.setBackgroundResource(R.drawable.inactive_btn);
            btnPaystack.setBackgroundResource(R.drawable.inactive_btn);
            btnIpay.setBackgroundResource(R.drawable.inactive_btn);
            btnOther.setBackgroundResource(R.drawable.myactive_btn);
            btnMobiCard.setBackgroundResource(R.drawable.inactive_btn);
            cardoption = "other";
            initEdittext();
        }
        // Unlike the other provider buttons, mobicard does not rerun initEdittext.
        if (view == btnMobiCard) {
            btnRave.setBackgroundResource(R.drawable.inactive_btn);
            btnPaystack.setBackgroundResource(R.drawable.inactive_btn);
            btnIpay.setBackgroundResource(R.drawable.inactive_btn);
            btnMobiCard.setBackgroundResource(R.drawable.myactive_btn);
            btnOther.setBackgroundResource(R.drawable.inactive_btn);
            cardoption = "mobicard";
        }
    }

    /**
     * makePayment routes the deposit-key reply by provider. Rave launches the Rave UI. Paystack
     * sets the SDK key and opens the card dialog. ipay, other, mobicard and bitcoin need a postUrl
     * and open the web dialog, and paypal starts the PayPal activity. A missing key throws at
     * toString, the catch only logs it, and nothing opens.
     */
    private void makePayment(String resp) {
        try {
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            HashMap<String, String> data = new Gson().fromJson(resp, type);
            // amount and choosenCurrency from the server are what gets charged. amount1 from the
            // intent is what processAddLoan posts later.
            if (resp != null && !resp.contentEquals("")) {
                choosenCurrency = data.get("choosenCurrency").toString();
                amount = data.get("amount").toString();

                if (cardoption.contentEquals("rave")) {
                    ravePubKey = data.get("ravePubKey").toString();
                    raveSecKey = data.get("raveSecKey").toString();
                    countryCode = data.get("countryCode").toString();
                    reference = data.get("reference").toString();

                    payRave();
                }
                if (cardoption.contentEquals("paystack")) {
                    paystackPubKey = data.get("paystackKey").toString();
                    reference = data.get("reference").toString();

                    PaystackSdk.setPublicKey(paystackPubKey);
                    showMoneyDialog();
                }
                // Bitcoin reaches this branch through the payment_method test, because its
                // cardoption is not one of the web providers.
                if (cardoption.contentEquals("ipay") || cardoption.contentEquals("other")
                        || cardoption.contentEquals("mobicard") || payment_method.contentEquals("bitcoin")) {
                    postUrl = data.get("postUrl").toString();
                    successResult = data.get("successResult").toString();
                    failedResult = data.get("failedResult").toString();
                    reference = data.get("reference").toString();
                    choosenCurrency = data.get("choosenCurrency").toString();

                    // The bitcoin amount is shown with seven decimals, so an amount of 0.00123
                    // shows as 0.0012300 after the upper-cased currency.
                    if (payment_method.contentEquals("bitcoin")) {
                        etxtAmount.setText(choosenCurrency.toUpperCase() + ". " + precision3.format(Double.parseDouble(amount)));
                    }
                    // An empty postUrl means the provider is not offered right now. The user is
                    // told to pick another method, and no dialog opens.
                    if (postUrl == null || postUrl.contentEquals("")) {
                        CodingMsg.t2(this, "Payment option not available now, choose another payment method");
                    } else {
                        showMoneyDialog();
                    }
                }
            }

            // The PayPal branch reads its own key from the reply. It also makes a fresh PP
            // reference, which replaces the one that getDepositKey sent.
            if (payment_method.contentEquals("paypal")) {
                if (resp != null && !resp.contentEquals("")) {
                    payPalKey = data.get("payPalKey").toString();
                    choosenCurrency = data.get("choosenCurrency").toString();
                    amount = data.get("amount").toString();
                    reference = "PP" + GlobalMethod.rand() + GlobalVariable.getCurrentUser().getUserId();
                    //pay pal implementation
                    PayPalConfiguration config = new PayPalConfiguration()
                            .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                            .clientId(payPalKey);
                    // new BigDecimal(String) keeps the server amount exactly, so '10.50' stays
                    // 10.50 with no binary rounding. The payment is a sale in the upper-cased
                    // currency.
                    PayPalPayment payment = new PayPalPayment(new BigDecimal(amount),
                            choosenCurrency.toUpperCase(), "Me4u service", PayPalPayment.PAYMENT_INTENT_SALE);

                    Intent intent = new Intent(this, PaymentActivity.class);

                    intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
                    intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

                    // PayPal's result comes back to onActivityResult with request code 0. It lands
                    // in the branch that is not the Rave one.
                    startActivityForResult(intent, 0);
                }
            }
        } catch (Exception e) {
            // Any failure while routing is only logged, so the user sees the loader stop and
            // nothing else.
            CodingMsg.l("makepayment error: "+e.getMessage());
        }
    }

    /**
     * getDepositKey posts the intent amount, profile currency, country, method and provider,
     * together with a local reference. The server's JSON in messagebonus goes to agentdeposit for
     * the agent method and to makePayment otherwise. The payment_method parameter shadows the
     * field; every shown caller passes the field itself.
     */
    private void getDepositKey(final String payment_method, final String cardOption) {
        GlobalMethod.showloader(this, "Preparing...", true);
        final HashMap<String, String> map = new HashMap<>();
        map.put("fromCurrency", currency);
        map.put("amount", amount1);
        map.put("country", location);
        map.put("paymentmethod", payment_method);
        map.put("action", "deposit");

        map.put("cardoption", cardOption);
        map.put("userid", GlobalVariable.getCurrentUser().getUserId());
        map.put("user", userPhone);
        // The reference prefix marks the provider: RAV, PSTK or PP, followed by
        // GlobalMethod.rand() and the user id. Other providers keep the reference already held.
        if (cardOption.contentEquals("rave")) {
            reference = "RAV" + GlobalMethod.rand() + GlobalVariable.getCurrentUser().getUserId();
        }
        if (cardOption.contentEquals("paystack")) {
            reference = "PSTK" + GlobalMethod.rand() + GlobalVariable.getCurrentUser().getUserId();
        }
        if (payment_method.contentEquals("paypal")) {
            reference = "PP" + GlobalMethod.rand() + GlobalVariable.getCurrentUser().getUserId();
        }
        // The agent check comes last, so it overrides RAV. Its reference is rav-, the time in
        // milliseconds, a dash, then the user id.
        if (payment_method.contentEquals("agent")
                && actionAgent.contentEquals("addfundAgent")) {
            //agent
            reference = "rav-" + new Date().getTime() + "-" +
                    GlobalVariable.getCurrentUser().getUserId();
        }
        map.put("reference", reference);

        Call<TransactionResponse> call = ApiClient.getApi(this).getDepositKey(map);
        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(AddFundsActivity.this);
                TransactionResponse resp = response.body();
                if (resp != null) {
                    try {
                        if (resp.getStatus().contentEquals("success")) {
                            if (resp.getMessagebonus() != null) {
                                // Routing here tests only payment_method. agentdeposit tests
                                // actionAgent again, so an agent method without addfundAgent ends
                                // with nothing launched.
                                if (payment_method.contentEquals("agent")) {
                                    agentdeposit(resp.getMessagebonus());
                                }else{
                                    makePayment(resp.getMessagebonus());
                                }
                            }
                        } else {
                            GlobalMethod.showCustomAlert(AddFundsActivity.this,
                                    "Alert", resp.getMessage());
                        }
                    } catch (Exception e) {
                        CodingMsg.l("GetKey error e: " + e.getMessage());
                        GlobalMethod.showCustomAlert(AddFundsActivity.this,
                                "Alert", "Unhandled request, Contact Support to assist you");
                    }
                }
            }

            // A network failure here only shows messages. There is no retry dialog, so the user
            // presses add funds again.
            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(AddFundsActivity.this);
                CodingMsg.l("GetKey error: " + t.getMessage());
                CodingMsg.t(AddFundsActivity.this, "Error Alert, Contact Support to assist you");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.tl(AddFundsActivity.this, "Internet Issue, Check your Internet setting");
                }
            }
        });

    }


    /**
     * payRave turns payment_method and location into Rave channel flags, then builds the Rave UI
     * from the server amount, currency, keys and reference. Rave returns its result to
     * onActivityResult. Location is matched against full country names, so a location outside the
     * listed names enables no bank or mobile channel.
     */
    private void payRave() {
        try {
            // A credit card deposit turns on only card payments.
            if (payment_method.contentEquals("creditcard")) {
                isCard = true;
            }
            if (payment_method.contentEquals("bank")) {
                // Bank in Nigeria enables both account and USSD payments. United States enables
                // ACH, South Africa enables SA bank and United Kingdom enables UK bank.
                if (location.equals("Nigeria")) {
                    isNGNBank = true;
                    isNGNUSSD = true;
                } else if (location.equals("United States")) {
                    isACH = true;
                } else if (location.equals("South Africa")) {
                    isSABank = true;
                } else if (location.equals("United Kingdom")) {
                    isUKBank = true;
                }
            }
            if (payment_method.contentEquals("mobile")) {
                // Kenya and Zambia both set isMobileMoney, which feeds acceptMpesaPayments.
                // Uganda, Ghana and Rwanda each set their own mobile-money flag.
                if (location.equals("Kenya")) {
                    isMobileMoney = true;
                } else if (location.equals("Uganda")) {
                    isMobileMoneyUG = true;
                } else if (location.equals("Zambia")) {
                    isMobileMoney = true;
                } else if (location.equals("Ghana")) {
                    isMobileMoneyGH = true;
                } else if (location.equals("Rwanda")) {
                    isMobileMoneyRF = true;
                }
            }
            // Agent deposits always accept cards. They also enable M-Pesa for Kenya, Ugandan
            // mobile money for Uganda, and account plus USSD payments for Nigeria.
            if (payment_method.contentEquals("agent")
                    && actionAgent.contentEquals("addfundAgent")) {
                isCard = true;
                if (location.equals("Kenya")) {
                    isMobileMoney = true;
                }
                if (location.equals("Uganda")) {
                    isMobileMoneyUG = true;
                }
                if (location.equals("Nigeria")) {
                    isNGNBank = true;
                    isNGNUSSD = true;
                }
            }

            // The amount string from the server is parsed to a double here. onStagingEnv(false)
            // selects the live environment, meta carries the userid entry, and the fee is not
            // shown to the user.
            new RaveUiManager(this)
                    .setAmount(Double.parseDouble(amount))
                    .setCountry(countryCode)
                    .setCurrency(choosenCurrency.toUpperCase())
                    .setEmail(GlobalVariable.getCurrentUser().getEmail())
                    .setfName(GlobalVariable.getCurrentUser().getFname())
                    .setlName(GlobalVariable.getCurrentUser().getLname())
                    .setPhoneNumber(GlobalVariable.getCurrentUser().getFormatedPhone())
                    .setNarration("") //optional
                    .setPublicKey(ravePubKey)
                    .setEncryptionKey(raveSecKey)
                    .setTxRef(reference)
                    .setPhoneNumber(GlobalVariable.getCurrentUser().getFormatedPhone(), false)
                    .acceptCardPayments(isCard)
                    .acceptAccountPayments(isNGNBank)
                    .acceptAchPayments(isACH)
                    .acceptUssdPayments(isNGNUSSD)
                    .acceptSaBankPayments(isSABank) //for South Africa
                    .acceptUkPayments(isUKBank)
                    .acceptMpesaPayments(isMobileMoney)
                    .acceptGHMobileMoneyPayments(isMobileMoneyGH) //for Ghana users
                    .acceptUgMobileMoneyPayments(isMobileMoneyUG)
                    .acceptZmMobileMoneyPayments(false)
                    .acceptRwfMobileMoneyPayments(isMobileMoneyRF)
                    .withTheme(R.style.TestNewTheme)
                    .onStagingEnv(false)
                    .allowSaveCardFeature(true)
                    .setMeta(meta)
                    .isPreAuth(false)
                    .shouldDisplayFee(false)
                    .initialize();
        } catch (Exception e) {
            // A builder or parse failure is only logged, so no Rave screen appears.
            e.printStackTrace();
            CodingMsg.l("rave error: "+e);
        }
    }

    /**
     * showMoneyDialog builds the payment dialog around the server amount and reference. For
     * Paystack it shows the card form and charges through initPay. Every other provider hides the
     * form and loads postUrl in a WebView, checking each finished page for a status query
     * parameter. The dialog cannot be cancelled, so the cancel icon, a success or a Paystack
     * result closes it.
     */
    private void showMoneyDialog() {
        final Dialog dialog = new Dialog(AddFundsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.card_payment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtOrderId = dialog.findViewById(R.id.txtOrderID);
        TextView txtAmount = dialog.findViewById(R.id.txtAmount);
        LinearLayout layout = dialog.findViewById(R.id.layouta1);
        LinearLayout layout1 = dialog.findViewById(R.id.webviewLays);
        fName = dialog.findViewById(R.id.fName);
        lName = dialog.findViewById(R.id.lName);
        cardNoTv = dialog.findViewById(R.id.cardNoTv);
        cardExpiryMM = dialog.findViewById(R.id.cardExpiryTv);
        cardExpiryYR = dialog.findViewById(R.id.cardExpiryYR);
        cvvTv = dialog.findViewById(R.id.cvvTv);
        TextInputLayout cardExpiryTilYR = dialog.findViewById(R.id.cardExpiryTilYR);
        WebView webView = dialog.findViewById(R.id.webview);
        Button btnContinue = dialog.findViewById(R.id.btnContinue);
        ImageView cancelIcon = dialog.findViewById(R.id.btnCancel);

        // These locals copy the server amount and the upper-cased currency, so the continue
        // listener and the order text use the same values. The local currency shadows the field.
        String chargeamount = amount;
        String currency = choosenCurrency.toUpperCase();

        txtOrderId.setText("Order ID: "+reference);
        txtAmount.setText("Amount: " + currency+" "+GlobalMethod.currencyFormat(chargeamount));

        // Only Paystack collects card details inside the app; the continue button hands them to
        // initPay.
        if (cardoption.contentEquals("paystack")) {
            btnContinue.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPay(chargeamount, currency, dialog);
                }
            });
        } else {
            // Web providers hide the card form and continue button, so the page's own buttons
            // drive the payment.
            btnContinue.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);

            // JavaScript is on for the provider page, and overview mode with a wide viewport fits
            // the page to the dialog width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            webView.loadUrl(postUrl);
            webView.setWebViewClient(new WebViewClient() {
                // Every page start, including redirects, shows the loader. onPageFinished or
                // onReceivedError stops it, and so does the cancel icon.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    GlobalMethod.showloader(AddFundsActivity.this,
                            "processing payment page starting..", true);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    GlobalMethod.stoploader(AddFundsActivity.this);
                    Toast.makeText(AddFundsActivity.this,
                            "Network error! check network connection and try again.",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                // onPageFinished stops the loader, then reads the status query parameter of the
                // finished URL. Only that parameter decides the outcome. The host and last path
                // segment are logged.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    GlobalMethod.stoploader(AddFundsActivity.this);
                    //read the payment status from the loaded url
                    Uri uri = Uri.parse(url);
                    String current_url = uri.getHost();
                    String payment_state = uri.getLastPathSegment();
                    CodingMsg.l("uri finished: " + uri);
                    CodingMsg.l("uri current_url host: " + current_url);
                    CodingMsg.l("uri payment_state: " + payment_state);
                    try {
                        // A status equal to the server's successResult counts as paid. If
                        // successResult is ok, a page ending in ?status=ok&txn=9 stores
                        // 'status=ok&txn=9' as paymentdatas and 'Paid By ipay' as paymentdata,
                        // then closes the dialog and records the deposit.
                        if (uri.getQueryParameter("status")!=null &&
                                uri.getQueryParameter("status").contentEquals(successResult)) {
                            CodingMsg.l("uri getQuery: " + uri.getQuery());
                            paymentdatas = uri.getQuery();
                            paymentdata = "Paid By " + cardoption;
                            dialog.dismiss();
                            processAddLoan();
                        }
                        // A failed status only alerts, and the page stays open so the user can
                        // retry or cancel.
                        if (uri.getQueryParameter("status")!=null &&
                                uri.getQueryParameter("status").contentEquals(failedResult)) {
                            GlobalMethod.showCustomAlert(AddFundsActivity.this,
                                    "Error", "Payment is not successful, try again or choose another payment option");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CodingMsg.l("webview error: "+e.getMessage());
                    }
                }
            });
        }
        // Cancel stops any loader, closes the dialog and tells the user. Nothing is sent to the
        // server.
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.stoploader(AddFundsActivity.this);
                dialog.dismiss();
                Toast.makeText(AddFundsActivity.this, "CANCELLED: ", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * initPay checks the card form, then charges the card through Paystack with the server
     * reference. On success it stores the returned reference as paymentdatas and records the
     * deposit through processAddLoan. On error it closes the dialog and shows the reference with
     * the message when one exists.
     */
    private void initPay(String chargeamount, String currency, Dialog dialog) {
        if (!loadCardFromForm()) {
            return;
        }

        try {
            GlobalMethod.showloader(this, "processing..", false);
            // create a Charge object
            charge = new Charge();
            // A new Charge is built on each press, so a retry after an error does not reuse an
            // earlier charge.
            charge.setCard(card);

            //keep only the digits of the formatted amount
            int cardamount = Integer.parseInt(GlobalMethod.currencyFormat(chargeamount)
                    .replaceAll("[\\D]", ""));
            charge.setEmail(GlobalVariable.getCurrentUser().getEmail());
            // cardamount keeps only the digits of the formatted amount, so if currencyFormat gives
            // '1,250.00' the charge is 125000, the amount in hundredths. parseInt throws on more
            // than Integer.MAX_VALUE, which is beyond 21474836.47 in that form, and the outer
            // catch only logs it.
            charge.setAmount(cardamount);
            charge.setCurrency(currency);
            charge.setReference(reference);
            charge.putCustomField("Charged From Me4U", GlobalVariable.getCurrentUser().getUserId());
            // chargeCard runs asynchronously. The loader started above cannot be cancelled and
            // stays up until onSuccess or onError stops it.
            PaystackSdk.chargeCard(AddFundsActivity.this, charge, new Paystack.TransactionCallback() {
                @Override
                public void onSuccess(Transaction transaction) {
                    GlobalMethod.stoploader(AddFundsActivity.this);
                    CodingMsg.l("Paystack response: " + transaction.toString());
                    // A success without a reference stops the loader but keeps the dialog open,
                    // and no deposit is recorded.
                    if (transaction.getReference() != null) {
                        paymentdatas = transaction.getReference();
                        paymentdata = "Card by Paystack";
                        //send transaction data to be saved on the server
                        dialog.dismiss();
                        processAddLoan();
                    }
                }

                @Override
                public void onError(Throwable error, Transaction transaction) {
                    CodingMsg.l("Paystack error: " + transaction.toString());
                    GlobalMethod.stoploader(AddFundsActivity.this);
                    dialog.dismiss();
                    // An error with a reference goes into a lasting alert. An error without one
                    // shows only a short toast.
                    if (transaction.getReference() != null) {
                        GlobalMethod.showCustomAlert(
                                AddFundsActivity.this,
                                "Error Alert", transaction.getReference()
                                        + ", " + error.getMessage());
                    } else {
                        Toast.makeText(AddFundsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void beforeValidate(Transaction transaction) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            CodingMsg.l("Paystack json error: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("Paystack exception error: " + e);
        }
    }

    /**
     * loadCardFromForm checks the form in a fixed order: number, CVC, month, year, then the full
     * expiry. It returns false at the first rule that fails. On success it leaves a complete Card
     * in the card field, named with the first and last name joined by a space.
     */
    private boolean loadCardFromForm() {
        //validate fields
        String cardNum = cardNoTv.getText().toString().trim();

        // An empty number is caught before the Card is built.
        if (StringUtils.isEmpty(cardNum)) {
            cardNoTv.setError("Empty card number");
            return false;
        }

        //build card object with ONLY the number, update the other fields later
        card = new Card.Builder(cardNum, 0, 0, "").build();
        // The Card is built from the number alone, so validNumber can run before the other fields
        // are read.
        if (!card.validNumber()) {
            cardNoTv.setError("Invalid card number");
            return false;
        }

        //validate cvc
        String cvc = cvvTv.getText().toString().trim();
        if (StringUtils.isEmpty(cvc)) {
            cvvTv.setError("Empty cvc");
        }
        card.setCvc(cvc);

        // The CVC is set on the card first, because validCVC checks the value stored in the card.
        if (!card.validCVC()) {
            cvvTv.setError("Invalid cvc");
            return false;
        }

        //validate expiry month;
        int cardMonth = 0;
        // The month must parse to a value from 1 to 12. Text that is not a number keeps 0, so both
        // '13' and 'ab' are rejected.
        String CardMonth = cardExpiryMM.getText().toString().trim();
        try {
            cardMonth = Integer.parseInt(CardMonth);
        } catch (Exception e) {
            //keep 0, rejected below
        }
        if (cardMonth<1 || cardMonth>12) {
            cardExpiryMM.setError("Invalid month");
            return false;
        }
        card.setExpiryMonth(cardMonth);
        int cardYear = 0;
        // Only years below 1 are rejected here. Whether the year is in the past is left to
        // validExpiryDate, which runs after both parts are set on the card.
        String CardYear = cardExpiryYR.getText().toString().trim();
        try {
            cardYear = Integer.parseInt(CardYear);
        } catch (Exception e) {
            //keep 0, rejected below
        }
        //validate year
        if (cardYear < 1) {
            cardExpiryYR.setError("Invalid year");
            return false;
        }
        card.setExpiryYear(cardYear);

        //validate expiry date
        if (!card.validExpiryDate()) {
            // Both expiry fields are marked, because either the month or the year can make the
            // date invalid.
            cardExpiryMM.setError("Invalid expiry");
            cardExpiryYR.setError("Invalid expiry");
            return false;
        }
        // The cardholder name joins the two trimmed name fields with a space.
        String name = fName.getText().toString().trim() + " " + lName.getText().toString().trim();
        card.setName(name);
        return true;
    }

    /**
     * processAddLoan records a completed payment with the server, and every provider path ends
     * here. It mixes intent data (amount1), profile data (currency, country) and provider results
     * (choosenCurrency, paymentdatas, paymentdata, reference, cardoption), so the path that called
     * it must set all of them first.
     */
    private void processAddLoan() {
        GlobalMethod.showloader(this, "Processing..", true);
        final HashMap<String, String> map = new HashMap<>();
        // Agent top-ups credit agentID when it is present. All other deposits credit the current
        // user.
        if (agentID != null && payment_method.contentEquals("agent")
                && actionAgent.contentEquals("addfundAgent")) {
            map.put("user_id", agentID);
        } else {
            map.put("user_id", GlobalVariable.getCurrentUser().getUserId());
        }
        map.put("payment_method", payment_method);
        map.put("currency", currency);
        map.put("amount", amount1);
        map.put("comission", commission);
        map.put("comission_currency", choosenCurrency.toUpperCase());
        map.put("paymentdatas", paymentdatas);
        map.put("country", GlobalVariable.getCurrentUser().getCountryCode());

        // The transaction_type field is sent only for agent top-ups, which lets the server tell
        // them apart.
        if (payment_method.contentEquals("agent")
                && actionAgent.contentEquals("addfundAgent")) {
            map.put("transaction_type", "agent");
        }

        // Rave uses a fixed label for each method. The agent method matches none of the three, so
        // agent requests carry no paymentdata key.
        if (cardoption.contentEquals("rave")) { //paymentdata
            if (payment_method.contentEquals("creditcard")) {
                map.put("paymentdata", paymentdata1);
            }
            if (payment_method.contentEquals("bank")) {
                map.put("paymentdata", paymentdata2);
            }
            if (payment_method.contentEquals("mobile")) {
                map.put("paymentdata", paymentdata3);
            }
        } else {
            map.put("paymentdata", paymentdata);
        }

        // The same reference goes out as both trxid and reference: the server value for Rave and
        // Paystack, or the PP value for PayPal.
        map.put("trxid", reference);
        map.put("reference", reference);
        map.put("cardoption", cardoption);

        Call<TransactionResponse> call = ApiClient.getApi(this).processAddLoan(map);
        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(AddFundsActivity.this);
                try {
                    TransactionResponse resp = response.body();
                    if (resp != null) {
                        // On success, GlobalVariable.amount is cleared and this activity's own
                        // alert is shown with the title Success, so its OK finishes the screen. A
                        // failure uses the GlobalMethod alert instead.
                        if (resp.getStatus().contentEquals("success")) {
                            GlobalVariable.amount = "";
                            showCustomAlert("Success", resp.getMessage());
                        } else {
                            GlobalMethod.showCustomAlert(AddFundsActivity.this,
                                    "Alert", resp.getMessage());
                        }
                    }
                } catch (Exception e) {
                    GlobalMethod.showCustomAlert(AddFundsActivity.this,
                            "Alert", "Unhandled request, Contact Support to assist you");
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(AddFundsActivity.this);
                CodingMsg.t(AddFundsActivity.this, "Error Alert, Contact Support to assist you");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.tl(AddFundsActivity.this, "Internet Issue, Check your Internet setting");
                }
            }
        });
    }

    /**
     * onActivityResult handles results from both external payment screens. A result with request
     * code 4199 and data comes from Rave; every other result is read as PayPal. A Rave success
     * stores the response extra as paymentdatas and records the deposit. A Rave decline or cancel
     * only shows a toast, and for agent top-ups it also finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CodingMsg.l("response onActivityResult ");
        //4199 is the rave request code
        if (requestCode == 4199 && data != null) {
            try {
                // The response extra is stored unparsed and posted as paymentdatas.
                String message = data.getStringExtra("response");
                CodingMsg.l("Rave response before: " + message);
                if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                    paymentdatas = message;
                    //admin to send confirmation to credit user account with Transactionid
                    processAddLoan();
                } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                    if (payment_method.contentEquals("agent")
                            && actionAgent.contentEquals("addfundAgent")) {
                        finish();
                        Toast.makeText(this, "DECLINED", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, "DECLINED", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                    if (payment_method.contentEquals("agent")
                            && actionAgent.contentEquals("addfundAgent")) {
                        finish();
                        Toast.makeText(this, "CANCELLED", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, "CANCELLED", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CodingMsg.l(e.getMessage());
            }

        } else if (resultCode == RESULT_OK) {
            // This branch does not test the request code, so any RESULT_OK outside the Rave branch
            // is read as a PayPal confirmation.
            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null) {
                try {
                    CodingMsg.l("paymentExample: " + confirm.toJSONObject().toString(4));

                    // The confirmation JSON holds a response entry, which is read as a string and
                    // parsed again. Its id goes to paypalTrxId, and the whole object becomes
                    // paymentdatas.
                    JSONObject pay = new JSONObject(confirm.toJSONObject().toString(4));
                    String payData = pay.getString("response");
                    JSONObject payDetail = new JSONObject(payData);
                    CodingMsg.l("paypal response: "+payDetail.toString());
                    paypalTrxId = payDetail.getString("id");
                    // The label repeats the PayPal name and email built in onCreate, separated by
                    // ' ,'.
                    paymentdata = "PayPal Deposit, " + Paypalname + " ," + Paypalemail;
                    paymentdatas = payDetail.toString();
                    //admin to send confirmation to credit user account with Transactionid
                    processAddLoan();
                } catch (JSONException e) {
                    CodingMsg.l("paymentExamplean extremely unlikely failure occurred: "+ e);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel or invalid extras result is only logged. Any other code goes to super.
            CodingMsg.l("Payment:" + "The user canceled.");
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            CodingMsg.l("Payment" + "An invalid Payment  was submitted. Please see the docs.");
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * VerifyWallet shows a two-button dialog, and action decides its text and its yes button. With
     * refresh it shows the network-error text and yes retries getPaymentOption. Otherwise it shows
     * the verify-wallet text and yes opens VerifiedActivity. No always finishes the activity.
     */
    private void VerifyWallet() {
        final Dialog dialog = new Dialog(AddFundsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView ok = dialog.findViewById(R.id.txtOk);
        TextView cancel = dialog.findViewById(R.id.txtCancel);
        TextView title = dialog.findViewById(R.id.txtTitle);
        TextView message = dialog.findViewById(R.id.txtMessage);
        cancel.setVisibility(View.VISIBLE);
        // action is set to refresh only by getPaymentOption's onFailure. Calls from anywhere else
        // show the verify-wallet wording, unless such a failure happened earlier.
        if (action.contentEquals("refresh")) {
            title.setText(getString(R.string.network_error1));
            message.setText(getString(R.string.network_error));
        } else {
            title.setText(getString(R.string.verifyWallet_warning));
            message.setText(getString(R.string.verifyWallet_alert));
        }

        ok.setText(getString(R.string.option_yes));
        cancel.setText(getString(R.string.option_no));
        String from_date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        Date d = new Date();
        from_date = sdf.format(d);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                try {
                    if (action.contentEquals("refresh")) {
                        getPaymentOption();
                    } else {
                        GlobalMethod.goToActivity(AddFundsActivity.this, VerifiedActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AddFundsActivity.this.finish();
            }
        });
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick one of
        // its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * SemiProfile collects missing profile details before payment. It fills in what the profile
     * already has and requires all eight fields to be non-empty after trimming. It checks them in
     * screen order and stops at the first empty one. The cancel view is hidden and the dialog
     * cannot be cancelled, so only a successful update closes it.
     */
    private void SemiProfile() {
        final Dialog dialog = new Dialog(AddFundsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_semiprofile_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView ok = dialog.findViewById(R.id.txtOk);
        TextView cancel = dialog.findViewById(R.id.txtCancel);
        TextView title = dialog.findViewById(R.id.txtTitle);
        TextView message = dialog.findViewById(R.id.txtMessage);
        final EditText etxtFname  = dialog.findViewById(R.id.etxtFname);
        final EditText etxtLname  = dialog.findViewById(R.id.etxtLname);
        final EditText etxtSex  = dialog.findViewById(R.id.etxtSex);
        final EditText etxtAge  = dialog.findViewById(R.id.etxtAge);
        final EditText etxtEmail  = dialog.findViewById(R.id.etxtEmail);
        final EditText etxtCity  = dialog.findViewById(R.id.etxtCity);
        final EditText etxtZipcode  = dialog.findViewById(R.id.etxtZipcode);
        final EditText etxtAddress  = dialog.findViewById(R.id.etxtAddress);

        cancel.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        title.setText(getString(R.string.semiProfile_warning));
        // The email field is filled only when the profile has a username.
        if (GlobalVariable.getCurrentUser().getUsername() != null
                && !GlobalVariable.getCurrentUser().getUsername().contentEquals("")) {
            etxtEmail.setText(GlobalVariable.getCurrentUser().getEmail());
        }
        if (GlobalVariable.getCurrentUser().getFname() != null
                && !GlobalVariable.getCurrentUser().getFname().contentEquals("")) {
            etxtFname.setText(GlobalVariable.getCurrentUser().getFname());
        }
        if (GlobalVariable.getCurrentUser().getLname() != null
                && !GlobalVariable.getCurrentUser().getLname().contentEquals("")) {
            etxtLname.setText(GlobalVariable.getCurrentUser().getLname());
        }
        // These checks have no null test, so the profile getters must return non-null values here.
        if (!GlobalVariable.getCurrentUser().getSex().contentEquals("")) {
            etxtSex.setText(GlobalVariable.getCurrentUser().getSex());
        }
        if (!GlobalVariable.getCurrentUser().getAge().contentEquals("")) {
            etxtAge.setText(GlobalVariable.getCurrentUser().getAge());
        }
        if (!GlobalVariable.getCurrentUser().getAddress().contentEquals("")) {
            etxtAddress.setText(GlobalVariable.getCurrentUser().getAddress());
        }
        if (!GlobalVariable.getCurrentUser().getCity().contentEquals("")) {
            etxtCity.setText(GlobalVariable.getCurrentUser().getCity());
        }
        if (!GlobalVariable.getCurrentUser().getZipcode().contentEquals("")) {
            etxtZipcode.setText(GlobalVariable.getCurrentUser().getZipcode());
        }

        ok.setText(getString(R.string.option_sumbit));
        cancel.setText(getString(R.string.option_no));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check marks only the first empty field and returns, so the user fixes one
                // field per press.
                try {
                    //check if inputted correctly
                    if (etxtFname.getText().toString().trim().length() < 1
                            || etxtFname.getText().toString().trim().isEmpty()) {
                        etxtFname.setError("Enter first name");
                        return;
                    }
                    if (etxtLname.getText().toString().trim().length() < 1
                            || etxtLname.getText().toString().trim().isEmpty()) {
                        etxtLname.setError("Enter enter last name");
                        return;
                    }
                    if (etxtSex.getText().toString().trim().length() < 1
                            || etxtSex.getText().toString().trim().isEmpty()) {
                        etxtSex.setError("enter sex (Male/Female)");
                        return;
                    }
                    if (etxtAge.getText().toString().trim().length() < 1
                            || etxtAge.getText().toString().trim().isEmpty()) {
                        etxtAge.setError("Enter your Age");
                        return;
                    }
                    if (etxtEmail.getText().toString().trim().length() < 1
                            || etxtEmail.getText().toString().trim().isEmpty()) {
                        etxtEmail.setError("Enter your email address");
                        return;
                    }
                    if (etxtAddress.getText().toString().trim().length() < 1
                            || etxtAddress.getText().toString().trim().isEmpty()) {
                        etxtAddress.setError("Enter your address");
                        return;
                    }
                    if (etxtCity.getText().toString().trim().length() < 1
                            || etxtCity.getText().toString().trim().isEmpty()) {
                        etxtCity.setError("enter city");
                        return;
                    }
                    if (etxtZipcode.getText().toString().trim().length() < 1
                            || etxtZipcode.getText().toString().trim().isEmpty()) {
                        etxtZipcode.setError("Enter zipcode/postal code");
                        return;
                    }

                    GlobalMethod.showloader(AddFundsActivity.this, "Update your details..", true);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", GlobalVariable.getCurrentUser().getUserId());
                    // The values are sent as typed, without trimming, even though the checks used
                    // the trimmed text.
                    map.put("email", etxtEmail.getText().toString());
                    map.put("age", etxtAge.getText().toString());
                    map.put("fname", etxtFname.getText().toString());
                    map.put("lname", etxtLname.getText().toString());
                    map.put("sex", etxtSex.getText().toString());
                    map.put("address", etxtAddress.getText().toString());
                    map.put("city", etxtCity.getText().toString());
                    map.put("zipcode", etxtZipcode.getText().toString());

                    Call<UserResponse> call = ApiClient.getApi(AddFundsActivity.this).updateUser(map);
                    call.enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                            GlobalMethod.stoploader(AddFundsActivity.this);
                            try {
                                UserResponse resp = response.body();
                                // A non-success reply leaves the dialog open with no message, so
                                // the user can press submit again.
                                if (resp != null && resp.getStatus().contentEquals("success")) {
                                    //update the current user and save it
                                    GlobalVariable.setCurrentUser((User) resp.getData().get(0));
                                    // The server's returned user replaces the current user and is
                                    // saved as JSON under the user preference. Later
                                    // getCurrentUser calls then see the new names and email.
                                    String userJson = new Gson().toJson(GlobalVariable.getCurrentUser());
                                    GlobalMethod.saveToPreference(AddFundsActivity.this, "user", userJson, "user");
                                    dialog.dismiss();
                                    CodingMsg.t(AddFundsActivity.this, "semiprofile Save Successfully");
                                }
                            } catch (Exception e) {
                                CodingMsg.l("Alert" + e.getMessage());

                            }
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            GlobalMethod.stoploader(AddFundsActivity.this);
                            // On a connectivity failure the exception's own message is shown. Any
                            // other failure shows a generic network message.
                            if (t instanceof NoConnectivityException) {
                                CodingMsg.t(AddFundsActivity.this, t.getMessage());
                                CodingMsg.l("Network issue, check your internet" + t.getMessage());
                            } else {
                                CodingMsg.t(AddFundsActivity.this, "Network issue, check your internet");
                                CodingMsg.l("Network issue, check your internet" + t.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * This alert's OK finishes the activity unless the title is exactly Warning. processAddLoan
     * calls it with Success, so the screen closes after a deposit is recorded.
     */
    public void showCustomAlert(final String title, String meg) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogue_layout);
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView ok = dialog.findViewById(R.id.txtOk);
            TextView titleText = dialog.findViewById(R.id.txtTitle);
            TextView message = dialog.findViewById(R.id.txtMessage);
            titleText.setText(title);
            // The message is parsed as HTML, so server text can include markup.
            message.setText(Html.fromHtml(meg));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (title.contentEquals("Warning")) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        AddFundsActivity.this.finish();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow enabled in initToolbar finishes the activity, the same as the cancel
        // button.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
