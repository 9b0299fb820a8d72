/*
 * Runs a multi-step withdraw and send-money screen that pays out from the user's wallet to a bank
 * account, a mobile money number, a "paypal" account or a "bitcoin" address. onCreate copies the
 * intent extras into fields. init then either builds the form at once or first fetches withdraw
 * settings and saved accounts, after which initButton, initEdittext, initTextView and initTil lay
 * it out. The text on btnWithraw is the step state: "Validate" calls accountverify, "Continue"
 * calls transactionFee, "Withdraw" calls saveWithdrawRequest, and each reply relabels the button.
 * The picker, radio buttons and spinners write shared fields such as selectedCountry,
 * choosenCurrency and destbankcode that later requests read.
 */
package com.fenrilix.me4uchat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.BankName;
import com.fenrilix.me4uchat.model.BankNamePaystk;
import com.fenrilix.me4uchat.model.SaveAcct;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that one onClick handles both btnWithraw and btnCancel, which
 * initButton registers, telling them apart by reference.
 */
public class WithdrawActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnCancel;
    private Button btnWithraw;
    private EditText etxtAmount;
    private EditText etxtAvailBal;
    final private String originalAmount = "0.00";
    /**
     * All four formatters use English symbols, so the decimal separator is a dot. Their output is
     * fed back into Double.parseDouble and, in saveWithdrawRequest, stripped of non-digits, and
     * both rely on that. This one gives two places, so 12.5 becomes "12.50".
     */
    DecimalFormat precision = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Three places, used only for the "paypal" amount1 after a fee quote; for example, 10.1234
     * becomes "10.123".
     */
    DecimalFormat precision2 = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Five places, for the "bitcoin" receiver amount shown and sent. For example, 0.0012345
     * becomes "0.00123" under the formatter's default half-even rounding.
     */
    DecimalFormat precision1 = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Six places, used only for the "bitcoin" fee text after a quote.
     */
    DecimalFormat precision1a = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Amount passed in by the caller as text. onCreate turns an empty extra into "0.00" so that
     * the parseDouble calls in initEdittext get a number.
     */
    private String amount = "0";
    /**
     * Receiver amount as formatted text, sent as "amount" in payment_data. initEdittext seeds it
     * from the caller's amount, and transactionFee replaces it with the quoted figure.
     */
    private String amount1 = "";
    private String amounts = "";
    /**
     * What the recipient gets after fees. A plain withdrawal seeds it from the caller's amount,
     * and a fee quote replaces it. At the Withdraw step, validate_info refuses a value starting
     * with "-" and applies the Kenya mobile cap to it.
     */
    private String amountToReceiver = "";

    private TextView txtBalance;
    private Toolbar toolBar;
    /**
     * The code tests it against "bank", "agent", "mobile", "paypal" and "bitcoin" in nearly every
     * method, and it is also sent to the server as the method and type.
     */
    private String payment_method = "";

    private EditText etxtPaypalName;
    private EditText etxtPaypalEmail;
    private EditText etxtBitcoin;
    private EditText etxtMobileNumber;
    private EditText etxtBankSwfit;
    private EditText etxtBankName;
    private EditText etxtBankAcc;
    private EditText etxtBankAccNumber;
    private EditText etxtBankCountry;
    private EditText etxtWalletAmount;
    private EditText etxtTransFee;
    private EditText etxtBankBranchCode;
    /**
     * Read from the "amount1" preference in init. validate_info multiplies it by 1.5 to get the
     * minimum amount for locations other than Kenya and Nigeria.
     */
    private String convertAmount = "";
    /**
     * Full mobile money number built by validate_info, with the dial code included for new
     * recipients. saveAccountDetails stores it as the account number, and the "rave" payout sends
     * it.
     */
    private String mobileNumber = "";
    private String phone = "";
    private String userPhone = "";
    private String paypalName = "";
    private String paypalEmail = "";
    private String Paypalname = "";
    private String Paypalemail = "";
    private String bitcoin = "";
    private String bankName = "";
    private String bankAcc = "";
    private String bankAccNo = "";
    private String bankSwift = "";
    private String bankID = "";
    private String bankcountry = "";
    private String BankRouting = "";
    private String BankAddress = "";

    /**
     * Payout currency. It is set from the country by selectedcounty, from the profile on initTil's
     * manual form, or from a saved account, and it is overwritten by the server's quote in
     * transactionFee. Every place that shows or sends it upper-cases it first.
     */
    private String choosenCurrency = "";
    /**
     * These three come from the settings map in getWithdrawoption, read from mobile-money keys
     * when payment_method is "mobile" and from bank keys otherwise. transferContCode limits the
     * country picker, and initTil tests transferCountry against location with contains.
     */
    private String transferCountry = "";
    private String transferContCode = "";
    private String transferCoutrCurr = "";

    private String bankcountrycode = "";
    /**
     * Destination bank or operator code. It holds a spinner bank's code, a saved account's code,
     * an operator from showMPSoption, "MPS" for mobile money outside Ghana, or "OT" on the manual
     * form. Requests send it as account_bank or bank_code.
     */
    private String destbankcode = "";
    private String dialcodewithoutPlus = "";
    /**
     * Settings text from the server. Membership is tested with String.contains, so a country
     * counts when its name appears anywhere in the text. Countries that count go through the
     * Validate step before any amount is entered.
     */
    private String verifyAccountCountry = "";
    /**
     * When it equals "2", the "paystack" route is used whatever the country. Otherwise that route
     * is chosen only when selectedCountry is Nigeria.
     */
    private String withdrawAPI = "";
    private String debitcurrency = "";

    private EditText etxtBankRouting;
    private EditText etxtBankAddress;

    private String agentAction;
    private TextView txtWalletCur;
    private TextView txtMobileNumber;
    private TextView txtPinID;
    private String currency = "";
    private String location = "";
    private String selectedCountry;
    private String dialcode;
    private String countryNameCode;

    private LinearLayout pinLN;
    private LinearLayout walletcurrLN;
    private LinearLayout MobileNumberLN;
    private EditText etxtPinID;

    private TextInputLayout tilPaypalname;
    private TextInputLayout tilPaypalEmail;
    private TextInputLayout tilBitcoin;
    private TextInputLayout tilBankName;
    private TextInputLayout tilBankAcc;
    private TextInputLayout tilBankSwfit;
    private TextInputLayout tilBankAccNumber;
    private TextInputLayout tilMobileNumber;
    private TextInputLayout tilBankCountry;
    private TextInputLayout tilBankBranchCode;
    private TextInputLayout tilBankRouting;
    private TextInputLayout tilBankAddress;
    private TextInputLayout tillTransFee;
    private TextInputLayout tillAmount;

    private LinearLayout BankAccLN;
    private LinearLayout spinnerCountryLN;
    private LinearLayout spinnerSaveLN;
    private LinearLayout lnSaveAcct;
    private LinearLayout ccpLay;
    private LinearLayout ccpLay2;
    private LinearLayout paypalLay;
    private final String time = "";
    private String withdraloption = "";
    private CountryCodePicker ccp;
    private Spinner spinnerCountry;
    private Spinner spinnerSaveAcct;
    private CharSequence[] options;
    private RadioGroup radiogrop;
    private RadioButton radio_restore;
    private RadioButton radio_new;

    /**
     * Saved accounts for the current method and country, reloaded by showSaveAccount. The spinner
     * labels follow its order, and the selection listener searches it by label.
     */
    private List<SaveAcct> SaveAcctlist = new ArrayList<>();
    private DatabaseHandler dbHandler;
    private String recipientaccount = "";
    private List<BankName> bankProviders;
    private List<BankNamePaystk> bankPaystack;
    private String recipient_code = "";
    /**
     * "yes" while the user works from a saved account and "" for a new one. It keeps the picker
     * listener in restore mode, hides the save panel, stops getBankName from rebuilding the bank
     * spinner, and stops validate_info from adding the dial code again.
     */
    private String restoreAcct = "";
    private String groupid = "";
    private String naration = "";
    private String reference = "";
    private TextView txtAmountInfo;
    private TextView txtInfo;
    private TextView txtBankAcc;
    private CheckBox chkToSave;
    /**
     * Fee text, "0.00" until transactionFee replaces it with the server's figure. It is shown in
     * etxtTransFee and sent in payment_data.
     */
    private String transFee = "0.00";

    /**
     * Filled from the fee quote and passed through unchanged in payment_data.
     */
    private String comission = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
         final Bundle bundle = getIntent().getExtras();
         GlobalMethod.checkifLogin();
        // Missing extras fall back: withdrawAPI, withdraloption and groupid become "", while
        // currency and location take the profile's currency and country code. An exception
        // anywhere in the block is only logged, and the screen continues with whatever had been
        // assigned before it.
        try {
            if (bundle != null) {
                payment_method = bundle.getString("payment_method");
                groupid=bundle.getString("groupid");
                currency=bundle.getString("currency");
                agentAction=bundle.getString("agentAction");
                location=bundle.getString("location");
                withdraloption = bundle.getString("withdraloption");
                withdrawAPI=bundle.getString("withdrawAPI");

                if(withdrawAPI==null) withdrawAPI="";
                if(withdraloption==null) withdraloption="";
                if(groupid==null) groupid="";
                if(currency==null || currency.equals("")){
                    currency= GlobalVariable.getCurrentUser().getCurrency();
                }
                if(location==null || location.equals("")){
                    location= GlobalVariable.getCurrentUser().getCountryCode();
                }
                amount = bundle.getString("amount");
                // An empty amount becomes "0.00" so the later Double.parseDouble calls in
                // initEdittext receive a number.
                if(amount.contentEquals("")){
                    amount="0.00";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("withdraloption: "+e.getMessage());
        }

        // The phone sent as "user" in each request prefers the stored preference and falls back to
        // the profile's formatted phone when that is null or empty.
        userPhone = GlobalMethod.getPref("phone");
        if(userPhone==null || userPhone.equals("")){
            userPhone=GlobalVariable.getCurrentUser().getFormatedPhone();
        }

        // The profile name and email prefill the "paypal" fields. The name also prefills the
        // account name on the manual bank form.
        Paypalname = GlobalVariable.getCurrentUser().getFname() + " " + GlobalVariable.getCurrentUser().getLname();
        Paypalemail = GlobalVariable.getCurrentUser().getEmail();

        // Created before init so that the listeners and server callbacks set up there can use it.
        dbHandler = new DatabaseHandler(WithdrawActivity.this);
        initToolbar();
        init();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar(){
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        // Turns on the up arrow; onOptionsItemSelected finishes the activity when the arrow is
        // pressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Withdraw");
    }

    private void init() {
        txtInfo  = findViewById(R.id.txtInfo);
        btnCancel = findViewById(R.id.btnCancel);
        btnWithraw = findViewById(R.id.btnWithraw);
        etxtAmount = findViewById(R.id.etxtAmount);
        etxtAvailBal = findViewById(R.id.etxtAvailBal);
        txtBalance = findViewById(R.id.txtBalance);
        etxtPaypalName = findViewById(R.id.etxtPaypalName);
        etxtPaypalEmail = findViewById(R.id.etxtPaypalEmail);
        etxtBitcoin = findViewById(R.id.etxtBitcoin);
        etxtMobileNumber = findViewById(R.id.etxtMobileNumber);
        spinnerCountry = findViewById(R.id.spinnerCountry);
        etxtBankSwfit = findViewById(R.id.etxtBankSwfit);
        etxtBankName = findViewById(R.id.etxtBankName);
        etxtBankAcc = findViewById(R.id.etxtBankAcc);
        etxtBankAccNumber = findViewById(R.id.etxtBankAccNumber);
        etxtBankCountry = findViewById(R.id.etxtBankCountry);
        etxtWalletAmount = findViewById(R.id.etxtWalletAmount);
        etxtTransFee = findViewById(R.id.etxtTransFee);
        etxtBankBranchCode = findViewById(R.id.etxtBankBranchCode);
        tilPaypalname = findViewById(R.id.tilPaypalname);
        tilPaypalEmail = findViewById(R.id.tilPaypalEmail);
        tilBitcoin = findViewById(R.id.tilBitcoin);
        tilBankName = findViewById(R.id.tilBankName);
        tilBankAcc = findViewById(R.id.tilBankAcc);
        tilBankSwfit = findViewById(R.id.tilBankSwfit);
        tilBankAccNumber = findViewById(R.id.tilBankAccNumber);
        tilMobileNumber = findViewById(R.id.tilMobileNumber);
        tilBankCountry = findViewById(R.id.tilBankCountry);
        tilBankBranchCode = findViewById(R.id.tilBankBranchCode);
        txtAmountInfo = findViewById(R.id.txtAmountInfo);
        tilBankRouting = findViewById(R.id.tilBankRouting);
        tilBankAddress = findViewById(R.id.tilBankAddress);
        etxtBankRouting = findViewById(R.id.etxtBankRouting);
        etxtBankAddress = findViewById(R.id.etxtBankAddress);
        pinLN = findViewById(R.id.pinLN);
        walletcurrLN = findViewById(R.id.walletcurrLN);
        MobileNumberLN = findViewById(R.id.MobileNumberLN);
        etxtPinID = findViewById(R.id.etxtPinID);
        txtPinID = findViewById(R.id.txtPinID);
        txtWalletCur = findViewById(R.id.txtWalletCur);
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        tillTransFee = findViewById(R.id.tillTransFee);
        tillAmount = findViewById(R.id.tillAmount);
        txtBankAcc = findViewById(R.id.txtBankAcc);
        BankAccLN = findViewById(R.id.BankAccLN);
        spinnerCountryLN = findViewById(R.id.spinnerCountryLN);
        spinnerSaveLN = findViewById(R.id.spinnerSaveLN);
        spinnerSaveAcct = findViewById(R.id.spinnerSaveAcct);
        lnSaveAcct = findViewById(R.id.lnSaveAcct);
        chkToSave = findViewById(R.id.chkToSave);
        radiogrop = findViewById(R.id.radiogrop);
        radio_restore = findViewById(R.id.radio_restore);
        radio_new = findViewById(R.id.radio_new);
        ccpLay = findViewById(R.id.ccpLay);
        ccp = findViewById(R.id.ccp);

        // "paypal" and "bitcoin" need no server settings, so the form is built at once with the
        // country picker hidden. Every other method waits for getWithdrawoption, whose success
        // callback makes the same four setup calls in the same order.
        if(payment_method.contentEquals("paypal") || payment_method.contentEquals("bitcoin")){
            ccpLay.setVisibility(View.GONE);
            // initButton must run before initEdittext. It sets the fallback "Refresh" label and,
            // for an agent withdrawal, choosenCurrency, and initEdittext then reads that currency
            // and relabels the button.
            initButton();
            initEdittext();
            initTextView();
            initTil();
        }else{
            getWithdrawoption();
        }

        convertAmount = GlobalMethod.getPref("amount1");
        // Each country change caches the country name, both dial-code forms and the name code. In
        // restore mode it then reloads saved accounts for that country; otherwise it restarts the
        // new-recipient flow, which sets the currency and fetches banks. For example, picking
        // Kenya gives dialcode "+254" and dialcodewithoutPlus "254".
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry1) {
                selectedCountry = selectedCountry1.getName();
                dialcode = ccp.getSelectedCountryCodeWithPlus();
                countryNameCode = ccp.getSelectedCountryNameCode();
                dialcodewithoutPlus = ccp.getSelectedCountryCode();
                if (restoreAcct.contentEquals("yes")) {
                    restoreAcct = "yes";
                    showSaveAccount();
                } else {
                    restoreAcct = "";
                    enterNewAcction();
                }
            }
        });

        if(agentAction!=null){
            if (agentAction.contentEquals("withdrawAgent") && payment_method.contentEquals("agent")) {
                choosenCurrency = choosenCurrency.toLowerCase();
            }

            // Agents confirm the final step with their agent password instead of a PIN, so the PIN
            // field is relabelled and masked as password text.
            if (payment_method.contentEquals("agent") || agentAction.contentEquals("sendmoneyAgent")) {
                etxtPinID.setHint("Enter your Agent password");
                txtPinID.setText("Enter password: ");
                etxtPinID.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

        // Ticking the box stores the current recipient in the local database at once; unticking
        // does nothing.
        chkToSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked) {
                    saveAccountDetails();
                }
            }
        });

        // The two radio buttons switch between entering a new recipient and choosing a saved one.
        // restoreAcct records the choice for the picker listener and the later steps.
        radio_new.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked) {
                    restoreAcct = "";
                    enterNewAcction();
                }
            }
        });

        radio_restore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked) {
                    restoreAcct="yes";
                    showSaveAccount();
                }
            }
        });
    }

    private void getWithdrawoption() {
        // Shows a loader that both callbacks stop first. The request sends the user id, the phone,
        // the method and the "withdraw" action, with the profile's country code.
        GlobalMethod.showloader(WithdrawActivity.this, "Preparing data...", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", GlobalVariable.getCurrentUser().getUserId());
        map.put("user", userPhone);
        map.put("type", payment_method);
        map.put("action", "withdraw");
        map.put("country", GlobalVariable.getCurrentUser().getCountryCode());
        map.put("version", "1.2.7");
        Call<TransactionResponse> call = ApiClient.getApi(WithdrawActivity.this).getWithdrawoption(map);
        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(WithdrawActivity.this);
                TransactionResponse mRes = response.body();
                // A null body, as Retrofit gives for a non-2xx response, only stops the loader and
                // shows nothing else.
                if (mRes != null) {
                    try {
                        if (mRes.getStatus().contentEquals("success")) {
                            // Messagebonus carries a JSON object of string settings, which Gson
                            // parses into a map. If a key is missing, get returns null and the
                            // toString call throws; the catch below then shows the support dialog,
                            // whose Yes retries this fetch.
                            if(mRes.getMessagebonus()!=null){
                                Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                                HashMap<String, String> myMap = new Gson().fromJson(mRes.getMessagebonus(), type);
                                verifyAccountCountry=myMap.get("verifyAccountCountry").toString();
                                withdrawAPI=myMap.get("withdrawAPI").toString();
                                naration=myMap.get("naration").toString();

                                // Mobile money and bank payouts read different keys for the same
                                // three settings.
                                if(payment_method.contentEquals("mobile")){
                                    transferCoutrCurr = myMap.get("transferCoutrCurrMB").toString();
                                    transferCountry = myMap.get("transferCountryMobileMoney").toString();
                                    transferContCode = myMap.get("transferCTCodeMobileMoney").toString();
                                }else{
                                    transferCoutrCurr = myMap.get("transferCoutrCurr").toString();
                                    transferCountry = myMap.get("transferCountryBank").toString();
                                    transferContCode = myMap.get("transferCTCodeBank").toString();
                                }

                                // Only the "sendmoney" option lets the user pick a destination
                                // country. A plain withdrawal hides the picker and makes the
                                // amount display non-focusable.
                                if (withdraloption!=null && !withdraloption.contentEquals("") && withdraloption.contentEquals("sendmoney")) {
                                    radiogrop.setVisibility(View.VISIBLE);
                                    ccpLay.setVisibility(View.VISIBLE);
                                    // Default country: "KE" for mobile money; for bank, "NG" when
                                    // location is "Nigeria" and "KE" otherwise, the later call
                                    // replacing the first. Other methods keep the picker's own
                                    // default.
                                    if(payment_method.contentEquals("mobile")){
                                        ccp.setDefaultCountryUsingNameCode("KE");
                                    }else if(payment_method.contentEquals("bank")){
                                        ccp.setDefaultCountryUsingNameCode("NG");
                                        if(location.contentEquals("Nigeria")){
                                            ccp.setDefaultCountryUsingNameCode("NG");
                                        }else{
                                            ccp.setDefaultCountryUsingNameCode("KE");
                                        }
                                    }
                                    // The picker list is limited to the server's country codes
                                    // before it resets to the default. The selected values are
                                    // then read back directly, so selectedCountry and the dial
                                    // codes are set even if the user never opens the picker.
                                    ccp.setCustomMasterCountries(transferContCode);
                                    ccp.setSelectionDialogShowSearch(false);
                                    ccp.setClickable(true);
                                    ccp.resetToDefaultCountry();
                                    selectedCountry = ccp.getSelectedCountryName();
                                    dialcode=ccp.getSelectedCountryCodeWithPlus();
                                    countryNameCode=ccp.getSelectedCountryNameCode();
                                    dialcodewithoutPlus=ccp.getSelectedCountryCode();
                                } else {
                                   etxtAmount.setFocusable(false);
                                   ccpLay.setVisibility(View.GONE);
                                }
                            }

                            // Saved accounts from the server are copied into the local database
                            // one by one so that showSaveAccount can list them.
                            if (mRes.getSavedbillAccount() != null) {
                                for(SaveAcct value : response.body().getSavedbillAccount()){
                                    dbHandler.AddSaveAcct(value);
                                }
                            }
                            // The form is built only after a success status; the error branches
                            // show a dialog instead.
                            initButton();
                            initEdittext();
                            initTextView();
                            initTil();

                        } else if (mRes.getStatus().contentEquals("error")) {
                            // An "error" status shows the server's message in the dialog. Any
                            // other status uses "refresh", whose dialog shows the fixed
                            // network-error strings instead. Both dialogs rerun getWithdrawoption
                            // on Yes and close the screen on No.
                            VerifyWallet("exchange", "Alert", mRes.getMessage());
                        } else {
                            VerifyWallet("refresh", "Alert", mRes.getMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CodingMsg.l("getWithdrawoption excep: " + e.getMessage());
                        VerifyWallet("refresh", "Alert", "Unhandled request, Contact Support to assist you");
                    }
                }

            }
            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                // Every failure opens the "refresh" dialog, whose text comes from string resources
                // rather than from the messages passed here.
                GlobalMethod.stoploader(WithdrawActivity.this);
                CodingMsg.l("throw getWithdrawoption: " + t.getMessage());
                VerifyWallet("refresh", "Error", "Error Alert, Contact Support to assist you");
                if (t instanceof NoConnectivityException) {
                    VerifyWallet("refresh", "Error", "Internet Issue, Check your Internet setting");
                }
            }
        });
    }

    private void saveAccountDetails() {
        // Mobile money accounts are stored with the fixed bank name "Mobile Money" and the
        // dial-coded mobileNumber; bank accounts use bankName and bankAccNo. The record is tagged
        // "withdraw", stamped with the current time in milliseconds, and keyed by the picker's
        // selectedCountry, which showSaveAccount filters on.
        String bankNames = bankName;
        if (payment_method.contentEquals("mobile")) {
            bankNames = "Mobile Money";
        }
        SaveAcct saveAcct = new SaveAcct();
        saveAcct.setAccountName(etxtBankAcc.getText().toString());
        saveAcct.setAcctType(payment_method);
        saveAcct.setBankName(bankNames);
        saveAcct.setBankID(bankID);
        saveAcct.setAddedBy(GlobalVariable.getCurrentUser().getFormatedPhone());
        saveAcct.setDestbankcode(destbankcode);
        saveAcct.setChoosenCurrency(choosenCurrency.toUpperCase());
        saveAcct.setCreatedTime(String.valueOf(new Date().getTime()));
        saveAcct.setSelectedCountry(selectedCountry);
        String acctNumber = bankAccNo;
        if (payment_method.contentEquals("mobile")) {
            acctNumber = mobileNumber;
        }
        saveAcct.setAccountNumber(acctNumber);
        saveAcct.setSaveType("withdraw");

        // The save panel is hidden only when the insert reports success, so after a failed insert
        // the checkbox stays on screen.
        if (dbHandler.AddSaveAcct(saveAcct)) {
            lnSaveAcct.setVisibility(View.GONE);
        }
    }

    private void showSaveAccount() {
        // Reads saved accounts for this method and country, passing "withdraw" for both type
        // arguments. A non-empty list replaces the bank spinner with a spinner of labels made from
        // the account name and bank name.
        SaveAcctlist = dbHandler.getSaveAccount(payment_method, selectedCountry, "withdraw", "withdraw");
        if (SaveAcctlist.size() > 0) {
            spinnerCountryLN.setVisibility(View.GONE);
            spinnerSaveLN.setVisibility(View.VISIBLE);
            String[] countryList = new String[SaveAcctlist.size()];
            for (SaveAcct value : SaveAcctlist) {
                // Each label goes to the position that indexOf reports, keeping the adapter order
                // equal to SaveAcctlist. For example, account name "X" and bank name "Y" give the
                // label "X-Y".
                countryList[SaveAcctlist.indexOf(value)] = value.getAccountName() + "-" + value.getBankName();
            }

            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, countryList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSaveAcct.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            spinnerSaveAcct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                    try {
                        spinnerCountryLN.setVisibility(View.GONE);
                        restoreAcct = "yes";
                        // The selection is matched back by label, not by index, and every entry
                        // with an equal label is applied in turn, so the last one wins. The saved
                        // codes, currency and country replace the current ones, the fields are
                        // filled and locked, and the flow skips Validate and goes to Continue.
                        for (SaveAcct value : SaveAcctlist) {
                            String acc = value.getAccountName() + "-" + value.getBankName();
                            if (acc.equals(spinnerSaveAcct.getSelectedItem().toString())) {
                                destbankcode = value.getDestbankcode();
                                bankName = value.getBankName();
                                bankID = value.getBankID();
                                selectedCountry = value.getSelectedCountry();
                                choosenCurrency = value.getChoosenCurrency();

                                if (payment_method.contentEquals("mobile")) {
                                    txtMobileNumber.setVisibility(View.GONE);
                                    etxtMobileNumber.setText(value.getAccountNumber());
                                } else {
                                    tilBankName.setVisibility(View.VISIBLE);
                                    tilBankName.setHint("Bank Name");
                                    etxtBankAccNumber.setText(value.getAccountNumber());
                                }
                                etxtBankAcc.setText(value.getAccountName());
                                etxtBankName.setText(value.getBankName());

                                // Agent withdrawals keep the amount field read-only; every other
                                // flow lets the user type it.
                                if (agentAction.contentEquals("withdrawAgent")) {
                                    etxtWalletAmount.setFocusable(false);
                                    etxtWalletAmount.setFocusableInTouchMode(false);
                                    etxtWalletAmount.setCursorVisible(false);
                                } else {
                                    etxtWalletAmount.setFocusable(true);
                                    etxtWalletAmount.setFocusable(true);
                                    etxtWalletAmount.setFocusableInTouchMode(true);
                                    etxtWalletAmount.setCursorVisible(true);
                                }
                                btnWithraw.setText("Continue");
                                BankAccLN.setVisibility(View.VISIBLE);
                                walletcurrLN.setVisibility(View.VISIBLE);
                                etxtBankAccNumber.setFocusable(false);
                                etxtBankAcc.setFocusable(false);
                                etxtBankName.setFocusable(false);
                                etxtMobileNumber.setFocusable(false);
                                btnWithraw.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception raised while restoring is only logged, and the form keeps
                        // whatever had been applied before it.
                        CodingMsg.l("Bank selector exception: " + e.getMessage());
                    }
                }
                // Called when the spinner loses its selection; it only shows a toast.
                public void onNothingSelected(AdapterView<?> parent) {
                    CodingMsg.t2(WithdrawActivity.this, "Kindly Select any option from the list");
                }
            });
        } else {
            // When nothing is saved for this country, the recipient fields are cleared and
            // radio_new is checked. If radio_new was not already checked, its listener resets
            // restoreAcct and runs enterNewAcction.
            spinnerSaveLN.setVisibility(View.GONE);
            etxtBankAcc.setText("");
            etxtBankName.setText("");
            etxtBankAccNumber.setText("");
            etxtMobileNumber.setText("");
            radio_new.setChecked(true);
            CodingMsg.t2(WithdrawActivity.this, "No Saved Account on " + selectedCountry + " list, Enter new details and save it");
        }
    }

    private void enterNewAcction() {
        spinnerSaveLN.setVisibility(View.GONE);
        // Only the "sendmoney" option has a recipient chooser; a plain withdrawal is left
        // untouched here. selectedcounty runs first so that choosenCurrency matches the new
        // country before getBankName sends it.
        if (withdraloption!=null && !withdraloption.contentEquals("") && withdraloption.contentEquals("sendmoney")) {
            selectedcounty();
            if (payment_method.contentEquals("bank") || payment_method.contentEquals("agent")) {
                // Java binds && tighter than ||, so this reads as "withdrawAPI is 2, or the
                // country is Nigeria"; either case fetches the "paystack" list and any other case
                // fetches "rave". The same test recurs in initSpinner, onClick and VerifyWallet,
                // and all copies must agree so that lists, verification and payout use one route.
                if(withdrawAPI!=null && withdrawAPI.contentEquals("2") || selectedCountry!=null && selectedCountry.contentEquals("Nigeria")){
                    getBankName("paystack");
                }else{
                    getBankName("rave");
                }

                // Countries named in verifyAccountCountry must confirm the account number first,
                // so the amount and name rows stay hidden behind a Validate button. Other
                // countries go straight to Continue.
                if (verifyAccountCountry.contains(selectedCountry)) {
                    btnWithraw.setText("Validate");
                    BankAccLN.setVisibility(View.GONE);
                    walletcurrLN.setVisibility(View.GONE);
                } else {
                    btnWithraw.setText("Continue");
                    BankAccLN.setVisibility(View.VISIBLE);
                    walletcurrLN.setVisibility(View.VISIBLE);
                }
                etxtBankAcc.setText("");
                etxtBankAccNumber.setText("");
                etxtBankAcc.setFocusable(true);
                etxtBankAcc.setFocusableInTouchMode(true);
            }

            // Mobile money in Ghana needs an operator chosen from a dialog; every other country
            // uses the fixed code "MPS".
            if (payment_method.contentEquals("mobile")) {
                if (selectedCountry.contentEquals("Ghana")) {
                    showMPSoption(); //GH only
                } else {
                    destbankcode = "MPS";
                }
                etxtBankAcc.setText("");
                etxtBankAccNumber.setText("");
                etxtBankAcc.setFocusable(true);
                etxtBankAcc.setFocusableInTouchMode(true);
                txtMobileNumber.setVisibility(View.VISIBLE);
            }
            // Makes all recipient and amount fields editable again, undoing any lock left by a
            // saved account or by a fee quote.
            etxtBankName.setFocusable(true);
            etxtBankName.setFocusableInTouchMode(true);
            etxtBankAccNumber.setFocusable(true);
            etxtBankAccNumber.setFocusableInTouchMode(true);
            btnWithraw.setEnabled(true);
            etxtBankName.setFocusable(true);
            etxtBankAccNumber.setFocusable(true);
            etxtBankAcc.setFocusable(true);
            etxtMobileNumber.setFocusable(true);
            etxtWalletAmount.setFocusable(true);
            etxtWalletAmount.setFocusableInTouchMode(true);
            etxtWalletAmount.setCursorVisible(true);
        }
    }

    private void initSpinner() {
        // Builds the bank spinner from whichever list getBankName has just filled. It requires
        // that the list chosen by the same route test has been loaded, because the other list is
        // never read here.
        if (payment_method.contentEquals("bank") || payment_method.contentEquals("agent")) {
            spinnerCountryLN.setVisibility(View.VISIBLE);
            String[] countryList ;
            if(withdrawAPI!=null && withdrawAPI.contentEquals("2") || selectedCountry!=null && selectedCountry.contentEquals("Nigeria")){
                countryList = new String[bankPaystack.size()];
                for (BankNamePaystk value : bankPaystack) {
                    countryList[bankPaystack.indexOf(value)] = value.getName();
                }
            }else{
                countryList = new String[bankProviders.size()];
                for (BankName value : bankProviders) {
                    countryList[bankProviders.indexOf(value)] = value.getName();
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, countryList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCountry.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // On selection, names are matched to copy the bank's code, name and id into
            // destbankcode, bankName and bankID. For a country in verifyAccountCountry, and only
            // when agentAction is "sendmoneyother" or "withdrawAgent", the form switches to
            // Validate with the amount rows hidden and the amount locked.
            spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                    if(withdrawAPI!=null && withdrawAPI.contentEquals("2") || selectedCountry!=null && selectedCountry.contentEquals("Nigeria")){
                        try {
                            for (BankNamePaystk value : bankPaystack) {
                                if (value.getName().equals(spinnerCountry.getSelectedItem().toString())) {
                                    destbankcode = value.getCode();
                                    bankName = value.getName();
                                    bankID = value.getId();
                                    if (verifyAccountCountry.contains(selectedCountry)) {
                                        if(agentAction!=null && (agentAction.contentEquals("sendmoneyother") || agentAction.contentEquals("withdrawAgent"))){
                                            tillTransFee.setVisibility(View.GONE);
                                            tillAmount.setVisibility(View.GONE);
                                            btnWithraw.setText("Validate");
                                            BankAccLN.setVisibility(View.GONE);
                                            walletcurrLN.setVisibility(View.GONE);
                                            etxtBankAcc.setFocusable(true);
                                            etxtBankAcc.setFocusableInTouchMode(true);

                                            etxtWalletAmount.setFocusable(false);
                                            etxtWalletAmount.setFocusableInTouchMode(false);
                                            etxtWalletAmount.setCursorVisible(false);
                                            etxtMobileNumber.setFocusable(true);
                                            etxtMobileNumber.setFocusableInTouchMode(true);
                                            etxtBankAccNumber.setFocusable(true);
                                            etxtBankAccNumber.setFocusableInTouchMode(true);
                                            etxtBankAccNumber.setFocusable(true);
                                            etxtMobileNumber.setFocusable(true);
                                            btnWithraw.setEnabled(true);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            CodingMsg.l("Bank selector excetion: " + e.getMessage());
                        }
                    }else {
                        //bankProviders
                        for (BankName value : bankProviders) {
                            // Same name matching and the same switch to Validate as the branch
                            // above, applied to bankProviders.
                            if (value.getName().equals(spinnerCountry.getSelectedItem().toString())) {
                                destbankcode = value.getCode();
                                bankName = value.getName();
                                bankID = value.getId();
                                if (verifyAccountCountry.contains(selectedCountry)) {
                                    if(agentAction!=null && (agentAction.contentEquals("sendmoneyother") || agentAction.contentEquals("withdrawAgent"))){
                                        tillTransFee.setVisibility(View.GONE);
                                        tillAmount.setVisibility(View.GONE);
                                        btnWithraw.setText("Validate");
                                        BankAccLN.setVisibility(View.GONE);
                                        walletcurrLN.setVisibility(View.GONE);
                                        etxtBankAcc.setFocusable(true);
                                        etxtBankAcc.setFocusableInTouchMode(true);

                                        etxtWalletAmount.setFocusable(false);
                                        etxtWalletAmount.setFocusableInTouchMode(false);
                                        etxtWalletAmount.setCursorVisible(false);
                                        etxtMobileNumber.setFocusable(true);
                                        etxtMobileNumber.setFocusableInTouchMode(true);
                                        etxtBankAccNumber.setFocusable(true);
                                        etxtBankAccNumber.setFocusableInTouchMode(true);
                                        etxtBankAccNumber.setFocusable(true);
                                        etxtMobileNumber.setFocusable(true);
                                        btnWithraw.setEnabled(true);
                                    }
                                }
                            }
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    private void initTil() {

        // For bank and agent, "sendmoney" shows only the account number and bank name, with the
        // bank chosen from the spinner. A plain withdrawal shows the full manual form with SWIFT,
        // branch code, address, routing and country.
        if (payment_method.contentEquals("bank") || payment_method.contentEquals("agent")) {
            if (withdraloption!=null && !withdraloption.contentEquals("") && withdraloption.contentEquals("sendmoney")) {
                tilBankAccNumber.setVisibility(View.VISIBLE);
                tilBankName.setVisibility(View.VISIBLE);
                BankAccLN.setVisibility(View.GONE);
                tilBankCountry.setVisibility(View.GONE);
                tilBankSwfit.setVisibility(View.GONE);
                tilBankBranchCode.setVisibility(View.GONE);
            } else {
                tilBankAccNumber.setVisibility(View.VISIBLE);
                tilBankName.setVisibility(View.VISIBLE);
                BankAccLN.setVisibility(View.VISIBLE);

                tilBankSwfit.setVisibility(View.VISIBLE);
                tilBankBranchCode.setVisibility(View.VISIBLE);


                tilBankAddress.setVisibility(View.VISIBLE);
                tilBankRouting.setVisibility(View.VISIBLE);

                tilBankCountry.setVisibility(View.VISIBLE);

                // The manual form pays out in the profile's country and currency. transferCountry
                // is also a substring test. When the user's location is not covered, destbankcode
                // "OT" marks an outside transfer. saveWithdrawRequest adds routing and address
                // fields for "OT".
                selectedCountry = GlobalVariable.getCurrentUser().getCountryCode();
                choosenCurrency = GlobalVariable.getCurrentUser().getCurrency();
                if(!transferCountry.contains(location)) {
                    destbankcode = "OT";
                    tillTransFee.setVisibility(View.GONE);
                    tillAmount.setVisibility(View.GONE);
                }

            }
        }

        // Each remaining method reveals only its own input rows; the checks are separate ifs, and
        // at most one of them matches any method value.
        if (payment_method.contentEquals("paypal")) {
            tilPaypalname.setVisibility(View.VISIBLE);
            tilPaypalEmail.setVisibility(View.VISIBLE);
        }

        if (payment_method.contentEquals("bitcoin")) {
            tilBitcoin.setVisibility(View.VISIBLE);
        }

        // Mobile money needs the picker for the dial code, plus the number row and the
        // account-name row.
        if (payment_method.contentEquals("mobile")) {
            ccpLay.setVisibility(View.VISIBLE);
            MobileNumberLN.setVisibility(View.VISIBLE);
            BankAccLN.setVisibility(View.VISIBLE);
        }
    }

    private void initTextView() {

        txtAmountInfo.setText("");
        // Picks the explanatory text by method. Both labels show the profile currency, the same
        // currency as the balance shown in etxtAvailBal.
        if (payment_method.contentEquals("bank") || payment_method.contentEquals("agent")) {
            txtInfo.setText(getString(R.string.bank_message));
        }

        if (payment_method.contentEquals("mobile")) {
            txtInfo.setText(getString(R.string.mobile_message));
        }

        if (payment_method.contentEquals("paypal")) {
            txtInfo.setText(getString(R.string.paypal_message));
        }

        if (payment_method.contentEquals("bitcoin")) {
            txtInfo.setText(getString(R.string.bitcoin_message));
        }

        txtWalletCur.setText("Withdraw Amt ( " + GlobalVariable.getCurrentUser().getCurrency() + " ): ");
        txtBalance.setText("Available Bal ( " + GlobalVariable.getCurrentUser().getCurrency() + " ): ");
    }

    private void initEdittext() {

        // Shows the profile balance through GlobalMethod.currencyFormat. This method runs on every
        // form build, after every country change through selectedcounty and after every bank-list
        // reply, so each pass must leave the form consistent.
        etxtAvailBal.setText(GlobalMethod.currencyFormat(GlobalVariable.getCurrentUser().getBalance()));

        // A non-empty groupid means a fixed group amount. The button goes straight to "Withdraw",
        // so the next valid click submits, and the amount is shown; for example, amount "250" with
        // currency "ngn" shows "NGN. 250.00".
        if(!groupid.contentEquals("")){
            //from group
            btnCancel.setVisibility(View.VISIBLE);
            btnWithraw.setText("Withdraw");
            txtAmountInfo.setText("Withdraw Amount:      "
                    + choosenCurrency.toUpperCase() + ". " + amount + "\n" + getString(R.string.processingfee));

            etxtAmount.setText(choosenCurrency.toUpperCase() + ". " + precision.format(Double.parseDouble(amount)));
        }else{
            btnCancel.setVisibility(View.VISIBLE);
            //from wallet

            txtAmountInfo.setText(getString(R.string.processingfee));
            // Wallet path: the fee field starts from transFee and the amount field from the
            // caller's amount. For example, "100" shows as "KES. 100.00" once choosenCurrency is
            // "KES".
            etxtTransFee.setText(choosenCurrency.toUpperCase()  + ". " + transFee);
            etxtWalletAmount.setText(amount);
            etxtAmount.setText(choosenCurrency.toUpperCase() + ". " + precision.format(Double.parseDouble(amount)));

            if(payment_method.contentEquals("bank") || payment_method.contentEquals("agent") || payment_method.contentEquals("mobile")) {
                // For "sendmoney", the fee and receiver rows stay hidden and cleared until
                // transactionFee fills them. amount1 still takes the caller's amount to two places
                // as a starting value.
                if (withdraloption!=null && !withdraloption.contentEquals("") && withdraloption.contentEquals("sendmoney")) {
                    tillTransFee.setVisibility(View.GONE);
                    tillAmount.setVisibility(View.GONE);
                    etxtWalletAmount.setFocusable(true);
                    etxtWalletAmount.setFocusableInTouchMode(true);
                    etxtWalletAmount.setCursorVisible(true);

                    if (payment_method.contentEquals("bank") || payment_method.contentEquals("agent")) {
                        // selectedCountry stays null until the picker has been read, so it is
                        // checked before the verified-country test.
                        if (selectedCountry!=null && verifyAccountCountry.contains(selectedCountry)) {
                            btnWithraw.setText("Validate");
                            walletcurrLN.setVisibility(View.GONE);
                            etxtBankAcc.setFocusable(true);
                            etxtBankAcc.setFocusableInTouchMode(true);
                        } else {
                            btnWithraw.setText("Continue");
                            BankAccLN.setVisibility(View.VISIBLE);
                            walletcurrLN.setVisibility(View.VISIBLE);
                            etxtBankAcc.setFocusable(true);
                            etxtBankAcc.setFocusableInTouchMode(true);
                        }
                    } else {
                        btnWithraw.setText("Continue");
                        walletcurrLN.setVisibility(View.VISIBLE);
                        etxtMobileNumber.setFocusable(true);
                        etxtMobileNumber.setFocusableInTouchMode(true);
                        etxtBankAcc.setFocusable(true);
                        etxtBankAcc.setFocusableInTouchMode(true);
                        // The prefix label in front of the number shows a placeholder until a dial
                        // code is known.
                        if(dialcode!=null){
                            txtMobileNumber.setText("( " + dialcode + " ) " );
                        }else{
                            txtMobileNumber.setText("( +2XX ) " );
                        }
                         etxtMobileNumber.setText("");
                        txtBankAcc.setVisibility(View.VISIBLE);
                    }
                    etxtTransFee.setText("");
                    etxtAmount.setText("");
                    amount1 = precision.format(Double.parseDouble(amount));
                } else {
                    //not send money
                    btnWithraw.setText("Continue");
                    // A plain withdrawal uses the caller's amount as both the displayed amount and
                    // the receiver amount until transactionFee replaces them.
                    walletcurrLN.setVisibility(View.VISIBLE);
                    etxtAmount.setText(choosenCurrency.toUpperCase() + " " + precision.format(Double.parseDouble(amount)));
                    amount1 = precision.format(Double.parseDouble(amount));
                    amountToReceiver= amount;

                    // On this path the fee text is written for every method except mobile money.
                    if(!payment_method.contentEquals("mobile")){
                        etxtTransFee.setText(choosenCurrency.toUpperCase() +" "+ transFee);
                    }
                }
            }

            // "paypal" and "bitcoin" start with the fee rows hidden and the account-name field
            // locked. "paypal" is also prefilled with the profile name and email.
            if (payment_method.contentEquals("paypal")) {
                btnWithraw.setText("Continue");
                etxtBankAcc.setFocusable(false);
                etxtBankAcc.setFocusableInTouchMode(false);

                etxtTransFee.setText("");
                etxtAmount.setText("");
                tillTransFee.setVisibility(View.GONE);
                tillAmount.setVisibility(View.GONE);
                etxtPaypalName.setText(Paypalname);
                etxtPaypalEmail.setText(Paypalemail);
            }

            if (payment_method.contentEquals("bitcoin")) {
                etxtBitcoin.setFocusable(true);
                etxtBitcoin.setFocusableInTouchMode(true);
                btnWithraw.setText("Continue");
                etxtBankAcc.setFocusable(false);
                etxtBankAcc.setFocusableInTouchMode(false);

                etxtTransFee.setText("");
                etxtAmount.setText("");
                tillTransFee.setVisibility(View.GONE);
                tillAmount.setVisibility(View.GONE);
            }
        }

        // The bank country field shows the picked country for "sendmoney". Otherwise it shows the
        // user's location, and the account name is prefilled with the profile name.
        if (payment_method.contentEquals("bank") || payment_method.contentEquals("agent")) {
            if (withdraloption!=null && !withdraloption.contentEquals("") && withdraloption.contentEquals("sendmoney")) {
                //bank/agent, other
                etxtBankAcc.setText("");
                etxtBankCountry.setText(selectedCountry);
            } else {
                etxtBankAcc.setText(Paypalname);
                etxtBankCountry.setText(location);
            }
        }
    }

    private void initButton() {
        // "Refresh" is only a fallback label, since initEdittext relabels the button in most
        // paths. Both buttons share this activity as their listener.
        btnWithraw.setText("Refresh");
        btnCancel.setVisibility(View.GONE);
        btnWithraw.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        if(payment_method.contentEquals("mobile")){
            etxtBankAcc.setFocusable(true);
            etxtBankAcc.setFocusableInTouchMode(true);
        }

        // An agent withdrawal pays out in the caller's currency, lower-cased here and upper-cased
        // wherever it is shown or sent.
        if (agentAction!=null && agentAction.contentEquals("withdrawAgent") && payment_method.contentEquals("agent")) {
            choosenCurrency = currency.toLowerCase();
        }
    }
    private void selectedcounty() {
        // Maps the exact picker name to a payout currency; for example, "Kenya" sets "KES". The
        // checks are separate ifs, so at most one matches, and a name that matches none leaves
        // choosenCurrency as it was.
        if (selectedCountry.contentEquals("Nigeria")) {
            choosenCurrency = "NGN";
        }

        if (selectedCountry.contentEquals("Ghana")) {
            choosenCurrency = "GHS";
        }

        if (selectedCountry.contentEquals("Kenya")) {
            choosenCurrency = "KES";
        }

        if (selectedCountry.contentEquals("Uganda")) {
            choosenCurrency = "UGX";
        }

        if (selectedCountry.contentEquals("Tanzania")) {
            choosenCurrency = "TZS";
        }

        if (selectedCountry.contentEquals("Rwanda")) {
            choosenCurrency = "RWF";
        }

        if (selectedCountry.contentEquals("South Africa")) {
            choosenCurrency = "ZAR";
        }

        if (selectedCountry.contentEquals("Côte D'ivoire")) {
            choosenCurrency = "XOF";
        }

        if (selectedCountry.contentEquals("Zambia")) {
            choosenCurrency = "ZMW";
        }

        if (selectedCountry.contentEquals("Cameroon")) {
            choosenCurrency = "XAF";
        }

        if (selectedCountry.contentEquals("Sierra Leone")) {
            choosenCurrency = "SLL";
        }

        if (selectedCountry.contentEquals("Burkina Faso")) {
            choosenCurrency = "XOF";
        }

        if (selectedCountry.contentEquals("Guinea Bissau")) {
            choosenCurrency = "XOF";
        }

        if (selectedCountry.contentEquals("Mali")) {
            choosenCurrency = "XOF";
        }

        if (selectedCountry.contentEquals("Senegal")) {
            choosenCurrency = "XOF";
        }

        if (selectedCountry.contentEquals("Guinea Conakry")) {
            choosenCurrency = "XAF";
        }

        if (selectedCountry.contentEquals("Europe")) {
            choosenCurrency = "EUR";
        }

        if (selectedCountry.contentEquals("United Kingdom")) {
            choosenCurrency = "GBP";
        }

        if (selectedCountry.contentEquals("Australian")) {
            choosenCurrency = "GBP";
        }
        // Reruns initEdittext so that the amount and fee labels show the new currency.
        initEdittext();
    }

    private void showMPSoption(){
        // The chosen index sets destbankcode in list order: 0 gives "MTN", 1 "TIGO", 2 "VODAFONE"
        // and 3 "AIRTEL". Closing the dialog without a choice keeps the previous code.
        options = new CharSequence[]{"MTN", "TIGO", "VODAFONE", "AIRTEL"};
        AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawActivity.this);
        builder.setTitle("Select Options");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    destbankcode = "MTN";
                }
                if (which == 1) {
                    destbankcode = "TIGO";
                }
                if (which == 2) {
                    destbankcode = "VODAFONE";
                }
                if (which == 3) {
                    destbankcode = "AIRTEL";
                }
            }
        });
        builder.show();
    }

    private boolean isOnline(Context context) {
        // A network that is still connecting counts as online, and having no active network
        // returns false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {

        // The button's current text is the step state. Each step first has to pass isOnline and
        // validate_info, and validate_info's checks also depend on that text.
        if (v == btnWithraw) {
            if (isOnline(WithdrawActivity.this)) {
                if (validate_info()) {

                    if (btnWithraw.getText().toString().contentEquals("Continue")) {
                        // Locks the amount before the quote, so the figure sent to transactionFee
                        // is the same one saveWithdrawRequest later reads from this field. Edit
                        // Amount unlocks it.
                        etxtWalletAmount.setFocusable(false);
                        etxtWalletAmount.setFocusableInTouchMode(false);
                        etxtWalletAmount.setCursorVisible(false);

                            // Uses "paystack" when withdrawAPI is "2" or the country is Nigeria,
                            // "rave" for any other picked country, and "other" when
                            // selectedCountry is still null.
                            if(withdrawAPI!=null && withdrawAPI.contentEquals("2") || selectedCountry!=null && selectedCountry.contentEquals("Nigeria")){
                                transactionFee("paystack");
                            }else if(selectedCountry!=null && !selectedCountry.contentEquals("Nigeria")){
                                transactionFee("rave");
                            }else{
                                transactionFee("other");
                            }

                        // For mobile money, the save panel appears only for a new recipient, and
                        // the new/saved radio group is hidden once the amount step starts.
                        if (payment_method.contentEquals("mobile")) {
                            if (restoreAcct.contentEquals("yes")) {
                                lnSaveAcct.setVisibility(View.GONE);
                            } else {
                                lnSaveAcct.setVisibility(View.VISIBLE);
                            }
                            radiogrop.setVisibility(View.GONE);
                        }
                    } else if (btnWithraw.getText().toString().contentEquals("Withdraw")) {
                        //chooesn between rave and paystack
                        if(withdrawAPI!=null && withdrawAPI.contentEquals("2") || selectedCountry!=null && selectedCountry.contentEquals("Nigeria")){
                            // A reference is a prefix for its route plus GlobalMethod.rand and the
                            // user id. The same route test as the fee step decides the route, so a
                            // payout to Nigeria always submits as "paystack" whatever the method.
                            reference = "PSTK"+ GlobalMethod.rand()+GlobalVariable.getCurrentUser().getUserId();
                            saveWithdrawRequest("paystack");

                        }else{
                            if (payment_method.contentEquals("paypal")) {
                                reference = "PPL"+ GlobalMethod.rand()+GlobalVariable.getCurrentUser().getUserId();
                                saveWithdrawRequest("paypal");
                            } else if (payment_method.contentEquals("bitcoin")) {
                                reference = "BT"+ GlobalMethod.rand()+GlobalVariable.getCurrentUser().getUserId();
                                saveWithdrawRequest("bitcoin");
                            } else {
                                reference = "RAV"+ GlobalMethod.rand()+GlobalVariable.getCurrentUser().getUserId();
                                saveWithdrawRequest("rave");
                            }
                        }
                    } else if (btnWithraw.getText().toString().contentEquals("Validate")) {
                        //chooesn between rave and paystack
                        if(withdrawAPI!=null && withdrawAPI.contentEquals("2") || selectedCountry!=null && selectedCountry.contentEquals("Nigeria")){
                            // Posts the account number and bank code for checking; accountverify's
                            // reply moves the button to Continue. The save panel is shown at once,
                            // before that reply arrives.
                            accountverify("paystack");
                        }else{
                            accountverify("rave");
                        }

                        if (restoreAcct.contentEquals("yes")) {
                            lnSaveAcct.setVisibility(View.GONE);
                        } else {
                            lnSaveAcct.setVisibility(View.VISIBLE);
                        }
                        radiogrop.setVisibility(View.GONE);
                    }
                }
            }else{
                Toast toast = Toast.makeText(WithdrawActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        if (v == btnCancel) {
            // "Edit Amount" appears after a quote. It clears the quote, hides the PIN row and
            // unlocks every input so the user can change the amount and quote again. "Cancel"
            // closes the screen.
            if (btnCancel.getText().toString().contentEquals("Edit Amount")) {
                if (withdraloption!=null && !withdraloption.contentEquals("") && withdraloption.contentEquals("sendmoney")) {
                    lnSaveAcct.setVisibility(View.VISIBLE);
                    if (restoreAcct.contentEquals("yes")) {
                        lnSaveAcct.setVisibility(View.GONE);
                    } else {
                        lnSaveAcct.setVisibility(View.VISIBLE);
                    }
                    radiogrop.setVisibility(View.VISIBLE);
                }
                etxtTransFee.setText("");
                etxtAmount.setText("");
                tillTransFee.setVisibility(View.GONE);
                tillAmount.setVisibility(View.GONE);
                btnCancel.setText("Cancel");
                btnWithraw.setText("Continue");
                ccp.setClickable(true);
                etxtBankAcc.setFocusable(true);
                etxtBankAccNumber.setFocusable(true);
                etxtBankName.setFocusable(true);
                pinLN.setVisibility(View.GONE);
                spinnerCountry.setFocusable(true);
                etxtMobileNumber.setFocusable(true);
                etxtBitcoin.setFocusable(true);
                etxtWalletAmount.setFocusable(true);
                etxtWalletAmount.setFocusableInTouchMode(true);
                etxtWalletAmount.setCursorVisible(true);
            } else if (btnCancel.getText().toString().contentEquals("Cancel")) {
                finish();
            }
        }
    }

    private boolean validate_info() {
        // Checks depend on the method and the button text, and each branch also copies the form
        // into the fields the requests use. The first failing check marks its field or shows a
        // toast and returns false.
        if (payment_method.contentEquals("bank")) {
            if (withdraloption!=null && !withdraloption.contentEquals("") && withdraloption.contentEquals("sendmoney")) {
                // This test uses location, the sender's country, not the picked one. When location
                // is listed, only the account number is required, and only at Validate for the two
                // agent actions. Otherwise a country with a dial code, an account number and a
                // name are all required.
                if(verifyAccountCountry.contains(location)){
                   if(agentAction!=null && (agentAction.contentEquals("sendmoneyother") || agentAction.contentEquals("withdrawAgent")) && btnWithraw.getText().toString().contentEquals("Validate")){
                       if (etxtBankAccNumber.getText().toString().length() < 1) {
                           etxtBankAccNumber.setError("Please enter bank account number");
                           return false;
                       }
                   }
                }else{
                    if(selectedCountry ==null){
                        CodingMsg.t2(WithdrawActivity.this, "Select country not supported, select another country..");
                        return false;
                    }

                    if(dialcode ==null){
                        CodingMsg.t2(WithdrawActivity.this, "Select country not supported, select another country..");
                        return false;
                    }

                    if(dialcode.contentEquals("")){
                        CodingMsg.t2(WithdrawActivity.this, "Select country not supported, select another country..");
                        return false;
                    }

                    if (etxtBankAccNumber.getText().toString().length() < 1) {
                        etxtBankAccNumber.setError("Please enter bank account number");
                        return false;
                    }

                    if (etxtBankAcc.getText().toString().length() < 1) {
                        etxtBankAcc.setError("Please enter bank account name");
                        return false;
                    }
                }

                // Any click on Validate needs an account number, whichever branch ran above.
                if(btnWithraw.getText().toString().contentEquals("Validate")){
                    if (etxtBankAccNumber.getText().toString().length() < 1) {
                        etxtBankAccNumber.setError("Please enter bank account number");
                        return false;
                    }
                }
                // bankcountry comes from the picker here and from the typed country on the manual
                // form.
                bankcountry = ccp.getSelectedCountryName();
            }else {
                // The manual form requires every bank field in a fixed order, and the typed bank
                // name and country replace any values from the spinner.
                if (etxtBankAccNumber.getText().toString().length() < 1) {
                    etxtBankAccNumber.setError("Please enter bank account number");
                    return false;
                }

                if (etxtBankAcc.getText().toString().length() < 1) {
                    etxtBankAcc.setError("Please enter bank account name");
                    return false;
                }

                if (etxtBankName.getText().toString().length() < 1) {
                    etxtBankName.setError("Please enter bank name");
                    return false;
                }

                if (etxtBankSwfit.getText().toString().length() < 1) {
                    etxtBankSwfit.setError("Please enter bank swift code");
                    return false;
                }

                if (etxtBankCountry.getText().toString().length() < 1) {
                    etxtBankCountry.setError("Please enter bank country name");
                    return false;
                }

                if (etxtBankBranchCode.getText().toString().length() < 1) {
                    etxtBankBranchCode.setError("Please enter bank country name");
                    return false;
                }

                bankcountry = etxtBankCountry.getText().toString();
                bankName = etxtBankName.getText().toString();
            }


            // Copied for every bank path, including fields hidden on the "sendmoney" form, which
            // then carry whatever text those views hold.
            bankAcc = etxtBankAcc.getText().toString();
            bankAccNo = etxtBankAccNumber.getText().toString();
            bankSwift = etxtBankSwfit.getText().toString();
            bankcountrycode = etxtBankBranchCode.getText().toString();
            BankAddress = etxtBankAddress.getText().toString();
            BankRouting = etxtBankRouting.getText().toString();
        }

        // Email is checked before name, so only the first missing one is marked.
        if (payment_method.contentEquals("paypal")) {
            if (etxtPaypalEmail.getText().toString().length() < 1) {
                etxtPaypalEmail.setError("Please enter paypal email");
                return false;
            } else if (etxtPaypalName.getText().toString().length() < 1) {
                etxtPaypalName.setError("Please enter paypal name");
                return false;
            }
            paypalEmail = etxtPaypalEmail.getText().toString();
            paypalName = etxtPaypalName.getText().toString();
        }

        if (payment_method.contentEquals("bitcoin")) {
            if (etxtBitcoin.getText().toString().length() < 1) {
                etxtBitcoin.setError("Please enter bitcoin address");
                return false;
            }
            bitcoin = etxtBitcoin.getText().toString();
        }

        // A dial code is required because new numbers are prefixed with it below.
        if (payment_method.contentEquals("mobile")) {

            if(dialcode ==null){
                CodingMsg.t2(WithdrawActivity.this, "Select country not supported, select another country..");
                return false;
            }

            if(dialcode.contentEquals("")){
                CodingMsg.t2(WithdrawActivity.this, "Select country not supported, select another country..");
                return false;
            }

            if (etxtBankAcc.getText().toString().length() < 1) {
                etxtBankAcc.setError("enter Mobile Money Account Name");
                return false;
            }else if (etxtMobileNumber.getText().toString().length() < 1) {
                etxtMobileNumber.setError("enter Mobile Money Number");
                return false;
            }

            bankAcc = etxtBankAcc.getText().toString();

            // Whatever the dial code, one leading zero is dropped; the empty check above ensures a
            // first character exists. For example, "0712345678" becomes "712345678".
            if(dialcode.contentEquals("+254") || dialcode.contentEquals("+234") || dialcode.contentEquals("+233") || dialcode.contentEquals("+1")){
                if(etxtMobileNumber.getText().toString().substring(0, 1).contentEquals("0")){
                    phone = etxtMobileNumber.getText().toString().substring(1);
                }else{
                    phone = etxtMobileNumber.getText().toString();
                }
            }else{
                if(etxtMobileNumber.getText().toString().substring(0, 1).contentEquals("0")){
                    phone = etxtMobileNumber.getText().toString().substring(1);
                }else{
                    phone = etxtMobileNumber.getText().toString();
                }
            }

            // saveAccountDetails stored a saved account's number already dial-coded, so only new
            // numbers get the prefix. With dialcodewithoutPlus "254", "712345678" becomes
            // "254712345678".
            if(restoreAcct.contentEquals("yes")){
                mobileNumber = phone;
            }else{
                mobileNumber = dialcodewithoutPlus+ phone;
            }
        }

        // Agent rules follow the bank path and are keyed on location. When location is listed,
        // only the account number may be required; otherwise every manual field is required, with
        // the account name checked first.
        if (payment_method.contentEquals("agent")) {
            if(verifyAccountCountry.contains(location)){
                if(agentAction!=null && (agentAction.contentEquals("sendmoneyother") || agentAction.contentEquals("withdrawAgent")) && btnWithraw.getText().toString().contentEquals("Validate")){
                    if (etxtBankAccNumber.getText().toString().length() < 1) {
                        etxtBankAccNumber.setError("Please enter bank account number");
                        return false;
                    }
                }
                bankcountry = ccp.getSelectedCountryName();
            }else {
                if (etxtBankAcc.getText().toString().length() < 1) {
                    etxtBankAcc.setError("Please enter bank account");
                    return false;
                }

                if (etxtBankName.getText().toString().length() < 1) {
                    etxtBankName.setError("Please enter bank name");
                    return false;
                }

                if (etxtBankAccNumber.getText().toString().length() < 1) {
                    etxtBankAccNumber.setError("Please enter bank account number");
                    return false;
                }

                if (etxtBankSwfit.getText().toString().length() < 1) {
                    etxtBankSwfit.setError("Please enter bank swift code");
                    return false;
                }

                if (etxtBankCountry.getText().toString().length() < 1) {
                    etxtBankCountry.setError("Please enter bank country name");
                    return false;
                }
                if (etxtBankBranchCode.getText().toString().length() < 1) {
                    etxtBankBranchCode.setError("Please enter bank country name");
                    return false;
                }

                bankcountry = etxtBankCountry.getText().toString();
                bankName = etxtBankName.getText().toString();
            }

            bankAcc = etxtBankAcc.getText().toString();
            bankAccNo = etxtBankAccNumber.getText().toString();
            bankSwift = etxtBankSwfit.getText().toString(); //withrawal swift code
            bankcountrycode = etxtBankBranchCode.getText().toString(); //withrawal bank country code
            BankAddress = etxtBankAddress.getText().toString();
            BankRouting = etxtBankRouting.getText().toString();
        }

        // Minimum amounts depend on the user's location, and the input is rounded up before
        // comparing. For example, 99.5 in Kenya rounds to 100 and passes, and 149.01 in Nigeria
        // rounds to 150 and passes. Empty or non-numeric text is rejected with an error.
        if (btnWithraw.getText().toString().contentEquals("Continue")) {
            try {
                Double.parseDouble(etxtWalletAmount.getText().toString());
            } catch (NumberFormatException e) {
                etxtWalletAmount.setError("enter amount");
                return false;
            }
            if (location.contentEquals("Kenya")) {
                if ((int) Math.ceil(Double.parseDouble(etxtWalletAmount.getText().toString())) < 100) {
                    etxtWalletAmount.setError("enter amount greater than 100");
                    return false;
                }
            } else if (location.contentEquals("Nigeria")) {
                if ((int) Math.ceil(Double.parseDouble(etxtWalletAmount.getText().toString())) < 150) {
                    etxtWalletAmount.setError("enter amount greater than 150");
                    return false;
                }
            } else {
                // Elsewhere the minimum is convertAmount times 1.5, and both sides are rounded up
                // before comparing. For example, convertAmount "40" gives "60.0": 59.2 rounds to
                // 60 and passes, while 58.9 rounds to 59 and fails.
                String Amountholder1 = String.valueOf(Double.parseDouble(convertAmount) * Double.parseDouble("1.50"));
                if ((int) Math.ceil(Double.parseDouble(etxtWalletAmount.getText().toString())) < (int) Math.ceil(Double.parseDouble(Amountholder1))) {
                    etxtWalletAmount.setError("enter amount that greater than " + Amountholder1);
                    return false;
                }
            }
        }

        if (btnWithraw.getText().toString().contentEquals("Withdraw")) {
            // The Withdraw step checks the quoted receiver amount. A leading "-" is refused, and
            // mobile payouts to Kenya are capped after rounding up, so 65000.4 becomes 65001 and
            // fails.
            if(amountToReceiver.startsWith("-")){
                CodingMsg.t2(WithdrawActivity.this, "receiver can not receive Negative Amount "+GlobalMethod.currencyFormat(precision.format(Double.valueOf(amountToReceiver))));
                return false;
            }
            if(payment_method.contentEquals("mobile") && selectedCountry.contentEquals("Kenya")){
               if((int) Math.ceil(Double.parseDouble(amountToReceiver)) > 65000){
                   etxtWalletAmount.setError("enter amount that is less than 65,000");
                   return false;
               }
            }

            // A PIN, or for agents the password, is required before submitting.
            if (etxtPinID.getText().toString().length() < 1) {
                etxtPinID.setError("enter PIN/Password");
                return false;
            } else if (etxtPinID.getText().toString().isEmpty()) {
                etxtPinID.setError("enter PIN/Password");
                return false;
            }
        }

        // Checks connectivity again, so validation fails while offline even when onClick's earlier
        // check passed.
        if (!isOnline(WithdrawActivity.this)) {
            Toast toast = Toast.makeText(WithdrawActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }

    private void getBankName(String datas) {
        GlobalMethod.showloader(WithdrawActivity.this, "loading..", false);
        HashMap<String, String> map = new HashMap<>();
        // The country sent is the picker's name code, not selectedCountry. "paystack" also sends
        // the payout currency with page "1" and perPage "100"; "rave" sends neither.
        map.put("country", ccp.getSelectedCountryNameCode());
        map.put("type", datas);
        map.put("userid", GlobalVariable.getCurrentUser().getUserId());
        map.put("user", userPhone);
        if(datas.equals("paystack")){
            map.put("currency", choosenCurrency.toUpperCase());
            map.put("page", "1");
            map.put("perPage", "100");
        }
        Call<TransactionResponse> call = ApiClient.getApi(WithdrawActivity.this).getBankName(map);
        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(WithdrawActivity.this);
                TransactionResponse mRes = response.body();
                if (mRes != null) {
                    try {
                        if (mRes.getStatus().equals("success")) {
                            // Bankdata is serialized back to JSON and read as an array so that
                            // each element can be rebuilt as that route's model class. An empty
                            // array leaves the previous list and spinner in place.
                            String json = new Gson().toJson(mRes.getBankdata());
                            JSONArray jsonArray = new JSONArray(json);
                            int count = jsonArray.length();

                            if(datas.equals("paystack")) {

                                if (count > 0) {
                                    bankPaystack = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        BankNamePaystk bankName = new Gson().fromJson(jsonArray.get(i).toString(), BankNamePaystk.class);
                                        bankPaystack.add(bankName);
                                    }
                                    // The typed bank-name row gives way to the spinner. In restore
                                    // mode the spinner is not rebuilt, so the saved account's bank
                                    // stays selected.
                                    tilBankName.setVisibility(View.GONE);
                                    if (!restoreAcct.contentEquals("yes")) {
                                        initSpinner();
                                    }
                                }
                            } else {
                                if (count > 0) {
                                    bankProviders = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        BankName bankName = new Gson().fromJson(jsonArray.get(i).toString(), BankName.class);
                                        bankProviders.add(bankName);
                                    }
                                    tilBankName.setVisibility(View.GONE);
                                    if (!restoreAcct.contentEquals("yes")) {
                                        initSpinner();
                                    }
                                }
                            }
                        } else {
                            CodingMsg.l("Datas error: " + mRes.getMessage());
                            CodingMsg.t2(WithdrawActivity.this, mRes.getMessage());
                        }
                        // Runs after any status to refresh the amounts and labels for the current
                        // country and currency.
                        initEdittext();
                    } catch (Exception e) {
                        // A parse failure opens the "bank" dialog, whose Yes refetches the list
                        // using the same route test.
                        CodingMsg.l("Exception" + e.getMessage());
                        VerifyWallet("bank", "Alert", "Error getting bank list, contact support to assist you");
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(WithdrawActivity.this);
                // A network failure shows the retry dialog together with a toast that differs when
                // connectivity was lost.
                VerifyWallet("bank", "Network Error", "Click refresh button to retry");

                if (t instanceof NoConnectivityException) {
                    CodingMsg.t2(WithdrawActivity.this, "error getting bank list, network issue, try again");
                    CodingMsg.l("NoConnectivityException: " + t.getMessage());
                } else {
                    CodingMsg.l("Throwable Exception: " + t.getMessage());
                    CodingMsg.t2(WithdrawActivity.this, "error getting bank list, contact support to assist you");
                }
            }
        });
    }

    private void accountverify(String datas) {
        GlobalMethod.showloader(WithdrawActivity.this, "valldating account number..", true);
        // The number is read at call time. account_number and account_bank are sent on every
        // route, and "paystack" also adds bank_code with the same code, so that route receives
        // both keys.
        recipientaccount = etxtBankAccNumber.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", datas);
        map.put("userid", GlobalVariable.getCurrentUser().getUserId());
        map.put("user", userPhone);
        map.put("account_number", recipientaccount);
        map.put("account_bank", destbankcode);
        if(datas.equals("paystack")){
            map.put("account_number", recipientaccount);
            map.put("bank_code", destbankcode);
        }else{
            map.put("account_number", recipientaccount);
            map.put("account_bank", destbankcode);
        }
        Call<TransactionResponse> call = ApiClient.getApi(WithdrawActivity.this).accountverify(map);
        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(WithdrawActivity.this);
                TransactionResponse mRes = response.body();
                if (mRes != null) {
                    try {
                        // On success, the reply's bankdata must be an object holding the account
                        // name. The name fills the locked name field, and the form moves to
                        // Continue with the amount editable.
                        String json = new Gson().toJson(mRes.getBankdata());
                        if (mRes.getStatus().contentEquals("success")) {
                            JSONObject jsonObj = new JSONObject(json);

                            // fails with a JSONException if the account number is missing
                            jsonObj.getString("account_number");
                            String account_name = jsonObj.getString("account_name");
                            etxtBankAcc.setText(account_name);

                            btnWithraw.setText("Continue");
                            BankAccLN.setVisibility(View.VISIBLE);
                            walletcurrLN.setVisibility(View.VISIBLE);
                            etxtBankAccNumber.setFocusable(false);
                            etxtBankAcc.setFocusable(false);
                            etxtWalletAmount.setFocusable(true);
                            etxtWalletAmount.setFocusableInTouchMode(true);
                            etxtWalletAmount.setCursorVisible(true);
                        } else {
                            // When the account is rejected, the name field is cleared, so no
                            // earlier name stays in it.
                            etxtBankAcc.setText("");
                            CodingMsg.l("Datas error: " + mRes.getMessage());
                            CodingMsg.t2(WithdrawActivity.this, mRes.getMessage());
                        }
                    } catch (Exception e) {
                        CodingMsg.l("Exception: " + e.getMessage());
                        // The "account" dialog's Yes reruns this verification, and No closes the
                        // screen.
                        VerifyWallet("account", "ALert", "Error verify the account number, try again or contact support");
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(WithdrawActivity.this);
                VerifyWallet("account", "Network Error", "Click refresh button to retry");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t2(WithdrawActivity.this, "Internet Network issue, try again");
                    CodingMsg.l("NoConnectivityException: " + t.getMessage());
                } else {
                    CodingMsg.t2(WithdrawActivity.this, "error validate the account, please try again or contact support to assist you ");
                    CodingMsg.l("Throwable Exception: " + t.getMessage());
                }
            }
        });
    }

    private void transactionFee(String datas) {
        // Asks the server for the fee and receiver amount on the route chosen in onClick. "paypal"
        // and "bitcoin" send "n" in place of the destination country and currency.
        GlobalMethod.showloader(WithdrawActivity.this, "fetch transaction fee..", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("typeoption", datas);
        map.put("userid", GlobalVariable.getCurrentUser().getUserId());
        map.put("user", userPhone);
        if (payment_method.contentEquals("paypal") || payment_method.contentEquals("bitcoin")) {
            map.put("countryTo", "n");
            map.put("choosenCurrency", "n");
        } else {
            map.put("countryTo", selectedCountry);
            map.put("choosenCurrency", choosenCurrency.toUpperCase());
        }
        map.put("country", GlobalVariable.getCurrentUser().getCountryCode());
        map.put("currency", currency);
        // The amount is the typed wallet amount in the sender's currency, sent as raw text.
        map.put("amount", etxtWalletAmount.getText().toString());
        map.put("paymentmethod", payment_method);
        if(!etxtBankAcc.getText().toString().contentEquals("")){
            map.put("mobileMoneyName", etxtBankAcc.getText().toString());
        }
        // "paystack" also sends the recipient details: type "nuban", the account name and number
        // copied by validate_info, the bank code and the narration. Its reply carries the
        // recipient code used at payout.
        if(datas.equals("paystack")){
            map.put("type", "nuban");
            map.put("name", bankAcc);
            map.put("account_number", bankAccNo);
            map.put("bank_code", destbankcode);
            map.put("description", naration);
        }

        if(agentAction!=null && agentAction.contentEquals("sendmoneyAgent")){
            map.put("agentAction", agentAction);
        }

        // groupid starts as "" and onCreate replaces a null extra with "", so this key is sent on
        // every request, empty outside a group.
        if (groupid!=null) {
            map.put("groupid", groupid);
        }
        Call<TransactionResponse> call = ApiClient.getApi(WithdrawActivity.this).transactionFee(map);
        call.enqueue(new
                             Callback<TransactionResponse>() {
                                 @Override
                                 public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                                     GlobalMethod.stoploader(WithdrawActivity.this);
                                     TransactionResponse mRes = response.body();
                                     if (mRes != null) {
                                         try {
                                             if (mRes.getStatus().contentEquals("success")) {
                                                 // The quote overwrites the payout currency, fee,
                                                 // receiver amount and commission. The route-specific
                                                 // extras are the recipient code for "paystack" and
                                                 // the debit currency for "rave" and "other".
                                                 choosenCurrency = mRes.getChoosenCurrency();
                                                 transFee = mRes.getTransfee();
                                                 amountToReceiver = mRes.getAmountToReceiver();
                                                 comission = mRes.getComission();
                                                 if(datas.equals("paystack")){
                                                     recipient_code = mRes.getRecipientcode();
                                                 }

                                                 if(datas.equals("rave") || datas.equals("other")){
                                                     debitcurrency = mRes.getDebitcurrency();
                                                 }

                                                 // Moving to "Withdraw" makes the next click submit,
                                                 // and "Edit Amount" lets the user back out and quote
                                                 // again.
                                                 btnWithraw.setText("Withdraw");
                                                 btnCancel.setText("Edit Amount");
                                                 tillTransFee.setVisibility(View.VISIBLE);
                                                 tillAmount.setVisibility(View.VISIBLE);
                                                 // Precision differs by method: "paypal" shows two
                                                 // places but sets amount1 to three, "bitcoin" shows
                                                 // the fee to six places and the amount to five, and
                                                 // the rest use two with currency grouping. amount1
                                                 // is the value saveWithdrawRequest sends.
                                                 if (payment_method.contentEquals("paypal")) {
                                                     etxtPaypalEmail.setFocusable(false);
                                                     etxtPaypalName.setFocusable(false);
                                                     etxtTransFee.setText(choosenCurrency.toUpperCase() + " " + transFee);
                                                     etxtAmount.setText(choosenCurrency.toUpperCase() + ". " +
                                                             precision.format(Double.parseDouble(amountToReceiver)));
                                                     amount1 = precision2.format(Double.valueOf(amountToReceiver));
                                                 } else if (payment_method.contentEquals("bitcoin")) {
                                                     etxtBitcoin.setFocusable(false);
                                                     etxtTransFee.setText(choosenCurrency.toUpperCase() + " " + precision1a.format(Double.parseDouble(transFee)));
                                                     etxtAmount.setText(choosenCurrency.toUpperCase() + " " +
                                                             precision1.format(Double.parseDouble(amountToReceiver)));
                                                     amount1 = precision1.format(Double.valueOf(amountToReceiver));
                                                 } else {
                                                     if(mRes.getMobileMoneyName()!=null && !mRes.getMobileMoneyName().contentEquals("") && payment_method.contentEquals("mobile")){
                                                         etxtBankAcc.setText(mRes.getMobileMoneyName());
                                                     }
                                                     etxtTransFee.setText(choosenCurrency.toUpperCase() + " " + GlobalMethod.currencyFormat(precision.format(Double.valueOf(transFee))));
                                                     etxtAmount.setText(choosenCurrency.toUpperCase() + " " + GlobalMethod.currencyFormat(precision.format(Double.valueOf(amountToReceiver))));
                                                     amount1 = precision.format(Double.valueOf(amountToReceiver));
                                                 }

                                                 // Locks the recipient inputs and the picker so the
                                                 // submitted details match the quote, and reveals the
                                                 // PIN row.
                                                 ccp.setClickable(false);
                                                 etxtBankAcc.setFocusable(false);
                                                 etxtBankAccNumber.setFocusable(false);
                                                 etxtBankName.setFocusable(false);
                                                 spinnerCountry.setFocusable(false);
                                                 pinLN.setVisibility(View.VISIBLE);
                                                 etxtMobileNumber.setFocusable(false);
                                                 etxtPinID.setFocusable(true);
                                                 etxtPinID.setFocusableInTouchMode(true);

                                             } else {
                                                 CodingMsg.l("rate fetch error: " + mRes.getMessage());
                                                 CodingMsg.t2(WithdrawActivity.this, mRes.getMessage());
                                             }
                                         } catch (Exception e) {
                                             CodingMsg.l("Exception error: " + e.getMessage());
                                             CodingMsg.t2(WithdrawActivity.this, "error fetch transaction fee. Retry or contact support");
                                         }
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<TransactionResponse> call, Throwable t) {
                                     GlobalMethod.stoploader(WithdrawActivity.this);
                                     t.printStackTrace();
                                     if (t instanceof NoConnectivityException) {
                                         CodingMsg.l("NoConnectivityException: " + t.getMessage());
                                         CodingMsg.t2(WithdrawActivity.this, "Internet Network issue, try again");
                                     } else {
                                         CodingMsg.t2(WithdrawActivity.this, "error fetch transaction fee. Retry or contact support");
                                         CodingMsg.l("Throwable Exception: " + t.getMessage());
                                     }
                                 }
                             }
        );
    }

    public void saveWithdrawRequest(String apidata) {
        // The outer map carries identity, PIN, reference and route. payment_data is a JSON object
        // of amounts and recipient details, and savedAccount is a JSON array of saved accounts.
        GlobalMethod.showloader(WithdrawActivity.this, "Sending request..", true);
        HashMap map = new HashMap<>();
        map.put("user_id", GlobalVariable.getCurrentUser().getUserId());
        map.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
        map.put("payment_method", payment_method);
        map.put("pin", etxtPinID.getText().toString());
        map.put("reference", reference);
        map.put("saveType", apidata);

        Map<String, String> paymentData = new HashMap<>();
        paymentData.put("currency", choosenCurrency.toUpperCase());
        // Here amount1 is the typed sender amount; the "amount" key added later holds the field
        // amount1, the quoted receiver amount.
        paymentData.put("amount1", etxtWalletAmount.getText().toString());
        paymentData.put("currency1", GlobalVariable.getCurrentUser().getCurrency().toUpperCase());
        paymentData.put("method", payment_method);
        paymentData.put("comission", comission);
        paymentData.put("transFee", transFee);

        // type is "group" when a group id is present, "agent" for the two agent actions, and
        // "user" otherwise.
        if (!groupid.contentEquals("")) {
            map.put("type", "group");
            paymentData.put("groupid", groupid);
            paymentData.put("amount", amount1);
        } else {
            if(agentAction!=null && (agentAction.contentEquals("sendmoneyAgent") || agentAction.contentEquals("withdrawAgent"))){
                map.put("type", "agent");
            }else{
                map.put("type", "user");
            }
        }

        // "paystack" receives the amount in minor units: it is formatted to two places and only
        // the digits are kept, so "1234.5" becomes "1234.50" and then 123450.
        if (apidata.contentEquals("paystack")) {
            amounts = precision.format(Double.valueOf(amountToReceiver));
            int convertamt = Integer.parseInt(amounts.replaceAll("[\\D]", ""));

            map.put("source", "balance");
            map.put("recipient", recipient_code);
            map.put("paystackAmount", String.valueOf(convertamt));
            map.put("reason", naration+"-"+GlobalVariable.getCurrentUser().getLname());
        }

        // "rave" carries the bank or operator code, the debit currency from the quote and the
        // account number, which is mobileNumber for mobile money.
        if (apidata.contentEquals("rave")) {
            map.put("account_bank", destbankcode);
            map.put("debitcurrency", debitcurrency);

            if (payment_method.contentEquals("mobile")) {
                map.put("account_number", mobileNumber);
            } else {
                map.put("account_number", bankAccNo);
            }
            if(ccp.getSelectedCountryName().contentEquals("Ghana")){
                map.put("destination_branch_code", "destination_branch_code");
                map.put("beneficiary_name", bankAcc);
            }else{
                map.put("beneficiary_name", bankAcc);
            }

            // The beneficiary address joins the typed address with selectedCountry, which on the
            // manual form holds the profile country code.
            if(destbankcode.contentEquals("OT")){
                map.put("AccountNumber", bankAccNo);
                map.put("RoutingNumber", BankRouting);
                map.put("BeneficiaryAddress", BankAddress+", "+selectedCountry);
                map.put("BeneficiaryCountry", "OT");
            }
        }

        // Bank and agent send the same recipient block, and every method branch sets "amount" to
        // amount1.
        if (payment_method.contentEquals("agent")) {
            paymentData.put("amount", amount1);
            paymentData.put("bankAcc", bankAcc);
            paymentData.put("bankName", bankName);
            paymentData.put("bankAccNo", bankAccNo);
            paymentData.put("bankSwift", bankSwift);
            paymentData.put("bankCountry", bankcountry);
            paymentData.put("bankcountrycode", bankcountrycode);
        }

        if (payment_method.contentEquals("bank")) {
            paymentData.put("amount", amount1);
            paymentData.put("bankAcc", bankAcc);
            paymentData.put("bankName", bankName);
            paymentData.put("bankAccNo", bankAccNo);
            paymentData.put("bankSwift", bankSwift);
            paymentData.put("bankCountry", bankcountry);
            paymentData.put("bankcountrycode", bankcountrycode);
        }

        if (payment_method.contentEquals("paypal")) {
            paymentData.put("paypalEmail", paypalEmail);
            paymentData.put("paypalName", paypalName);
            paymentData.put("amount", amount1);
        }

        if (payment_method.contentEquals("bitcoin")) {
            paymentData.put("bitcoin", bitcoin);
            paymentData.put("amount", amount1);
        }

        if (payment_method.contentEquals("mobile")) {
            paymentData.put("mobileNumber", mobileNumber);
            paymentData.put("amount", amount1);
            paymentData.put("bankAcc", bankAcc);
        }

        String paymentDetails = new Gson().toJson(paymentData);
        map.put("payment_data", paymentDetails);
        // Sends every saved "withdraw" account from the local database along with the request, not
        // only the one in use.
        List<SaveAcct> list = new ArrayList<SaveAcct>(dbHandler.getAllSaveAccount("withdraw"));
        String json = new Gson().toJson(list);
        map.put("savedAccount", json);
        Call call = ApiClient.getApi(WithdrawActivity.this).saveWithdrawRequest(map);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                GlobalMethod.stoploader(WithdrawActivity.this);
                int statucode = response.code();
                final UserResponse mRes;
                try {
                    mRes = response.body();
                    if (mRes != null) {
                        // Success clears the shared GlobalVariable.amount, records the action
                        // "withdrawal_request" and shows the receipt, whose OK button closes the
                        // screen.
                        if (mRes.getStatus().contentEquals("success")) {
                            GlobalVariable.amount = "";
                            GlobalVariable.action = "withdrawal_request";
                            showCustomAlert("Confirmation", mRes.getMessage());

                        } else {
                            GlobalMethod.showCustomAlert(WithdrawActivity.this, "Alert", mRes.getMessage());
                        }
                    }
                } catch (Exception e) {
                    CodingMsg.l("Withdraw Exception: " + e.getMessage());
                    GlobalMethod.showCustomAlert(WithdrawActivity.this, "Alert", "Unhandled request. Retry or contact support");
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(WithdrawActivity.this);
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t2(WithdrawActivity.this, "Internet Network issue, try again");
                } else {
                    CodingMsg.l("Withdraw Throwable: " + t.getMessage());
                    CodingMsg.t2(WithdrawActivity.this, "error submitted withdraw request. Retry or contact support");
                }
            }
        });
    }

    private void VerifyWallet(String action, String title, String message) {
        // Modal yes/no dialog that cannot be cancelled by back or an outside tap. The action picks
        // the retry on Yes: "bank" refetches banks, "account" re-verifies, and anything else
        // reruns getWithdrawoption. No closes the activity.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        final TextView txtOk = dialog.findViewById(R.id.txtOk);
        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);

        // "refresh" shows the fixed network-error strings and ignores the title and message passed
        // in.
        if(action.contentEquals("refresh")){
            txtTitle.setText(getString(R.string.network_error1));
            txtMessage.setText(getString(R.string.network_error));
        }else{
            txtTitle.setText(title);
            txtMessage.setText(message);
        }

        txtOk.setText(getString(R.string.option_yes));
        txtCancel.setText(getString(R.string.option_no));
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action.contentEquals("bank")) {
                    if(withdrawAPI!=null && withdrawAPI.contentEquals("2") || selectedCountry!=null && selectedCountry.contentEquals("Nigeria")){
                        getBankName("paystack");
                    }else{
                        getBankName("rave");
                    }
                } else  if (action.contentEquals("account")) {
                    if(withdrawAPI!=null && withdrawAPI.contentEquals("2") || selectedCountry!=null && selectedCountry.contentEquals("Nigeria")){
                        accountverify("paystack");
                    }else{
                        accountverify("rave");
                    }
                } else {
                        getWithdrawoption();
                    }
                dialog.dismiss();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    public void showCustomAlert(final String title, String message) {
        try {
            final Dialog dialog = new Dialog(WithdrawActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.confirmation_page);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            TextView txtOk = dialog.findViewById(R.id.txtOk);
            TextView etxtTime = dialog.findViewById(R.id.etxtTime);
            TextView etxtService = dialog.findViewById(R.id.etxtService);
            TextView etxtSender = dialog.findViewById(R.id.etxtSender);
            TextView etxtRecepient = dialog.findViewById(R.id.etxtRecepient);
            TextView etxtMethod = dialog.findViewById(R.id.etxtMethod);
            TextView etxtAmount = dialog.findViewById(R.id.etxtAmount);

            // Receipt dialog showing the current time, the service (the agent action, or else the
            // withdraw option), the sender's profile name, bankAcc as recipient, and the quoted
            // receiver amount.
            etxtTime.setText(GlobalMethod.getTrxDate(Long.parseLong(String.valueOf(new Date().getTime()))));

            if (agentAction!=null && !agentAction.contentEquals("")) {
                etxtService.setText(agentAction.toUpperCase());
            } else {
                etxtService.setText(withdraloption.toUpperCase());
            }

            etxtSender.setText(GlobalVariable.getCurrentUser().getFname()+" "+GlobalVariable.getCurrentUser().getLname());
            etxtRecepient.setText(bankAcc);
            etxtMethod.setText(payment_method.toUpperCase());
            etxtAmount.setText(choosenCurrency.toUpperCase()+" "+ GlobalMethod.currencyFormat(amountToReceiver));

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "Warning" title only closes the dialog; any other title, including the
                    // "Confirmation" used on success, also finishes the activity.
                    if (title.contentEquals("Warning")) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        finish();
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
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen, and every other item gets the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
