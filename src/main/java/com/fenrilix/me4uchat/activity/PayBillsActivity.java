/*
 * Runs a bill-payment screen whose layout and behaviour depend on the billtype and action extras
 * read in onCreate. At startup it loads prices, discount rates and provider flags from a
 * preferences JSON map, may refresh the local bill catalogue from the server, and then one set-up
 * method per bill type shows the needed views and fills the country spinner. Each spinner's
 * listener rebuilds the next level (country, then option, then bill item) and copies the chosen
 * catalogue row into shared fields such as packageId, ItemCode, BillerCode, transFee and
 * choosenCurrency. While the action button reads "Continue", a click sends those fields to the
 * account-validation endpoint. Once validation or a fixed-price item changes the label to "Pay
 * Bill", a click runs isValid, a confirmation dialog with a phone-number check, and finally
 * payAllBills. A text watcher on the amount field recomputes the discount and the total to pay
 * whenever the amount text changes, including when code sets it.
 */
package com.fenrilix.me4uchat.activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.ElectBill;
import com.fenrilix.me4uchat.model.RaveBills;
import com.fenrilix.me4uchat.model.SaveAcct;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays airtime, cable, electricity and other bills. It keeps a local copy of the bill catalogue in
 * the sqlite table "ravebills", with one set of rows per GroupName.
 * <p>
 * This screen lets the user pay bills. The bill type in billtype decides which countries, options
 * and input fields are shown, and selections in one spinner rebuild the next.
 * <p>
 * Activity for paying bills, airtime and data bundles.
 * <p>
 * Screen for paying bills and for saving or restoring bill accounts in the local database. Most
 * behaviour branches on the string flags billtype, action, airtimeOption and billAPIoption, which
 * are compared with contentEquals and so must be non-null wherever they are read.
 * <p>
 * Bill and airtime payment screen. The "Continue" and "Pay Bill" labels on btnAddFunds decide what
 * a click does, so the button label is part of the screen's state.
 * <p>
 * Screen for paying airtime, cable and electricity bills. Views and selection state are kept in
 * fields and shared between the validation request and its reply.
 * <p>
 * Bill payment screen. It collects the bill type, account and amount, previews the discount and
 * fee, confirms, and posts one payment request.
 */
public class PayBillsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * View references, all bound once in init(); every later method reads them directly, so none
     * of them may run before init has finished.
     */
    private TextView txtWalletCur, txtInfo, etxtTransFee, etxtDiscount, txtFee, txtDiscount, txtAmtPay, txtAmount, txtAmountInfo, itemType, itemType2, itemType3;
    private EditText etxtSendNumber, etxtMobileNumber, etxtRefId, etxtcustNum, etxtCustName, etxtDeStatus, etxtAmount, etxtCreditAmount;
    private Button btnCancel, btnAddFunds, btnBtc, btnMyself, btnSomeone, btnNgn, btnUsd, btnEur, btnKsh;
    private LinearLayout creditAmountLN, walletcurrLN, creditDiscount, creditFee, creditAmtPay, openLay, openLay2, openLay3, ccpLay, ccpLay2, lnSaveAcct, spinnerSaveLN;
    private Spinner spinnerBill, spinnerCountry, spinnerOption, spinnerBillOther, spinnerSaveAcct;
    private TextView selectCtry, txtOption, txtCustomer, txtcustNumber, txtDecoderStat;
    private LinearLayout lnOptions, customerName, customerNumber, decoderStatus, billsLN, lnOrder, lnbutton;
    private RadioButton chbMyNumber, chbSomeone;
    private RadioGroup airtimeOptionLN, radiogrop;
    private RadioButton radio_new, radio_restore;
    private CountryCodePicker ccp, ccp2;
    private CheckBox chkToSave;
    private AppCompatEditText edtPhoneNumber;
    private TextInputLayout tilCreditAmount, tilMobileNumber, tilSendNumber;

    private final String amount1 = "";
    /**
     * Taken in the constructor from GlobalMethod's shared instance, so it already exists when init
     * calls getbillRates; every catalogue query, catalogue rewrite and saved-account read or write
     * on this screen goes through this one helper.
     */
    private final DatabaseHandler dbHandler;
    /**
     * Money formatter with exactly two decimals and a dot separator on any device locale, because
     * its symbols are fixed to English; 1234.5 becomes "1234.50", and with DecimalFormat's default
     * half-even rounding 0.125 becomes "0.12".
     */
    DecimalFormat precision = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * ElectBill rows from one of two sources: the local "power" list used for Nigerian electricity
     * when electProviders is "mobileng", or the airtime products parsed from a validation reply;
     * setUpSpinnerBills and the spinnerBill listener read whichever source filled it last.
     */
    private List<ElectBill> ElectricityProviders = new ArrayList<>();
    /**
     * Catalogue rows behind spinnerBill. The listeners find the chosen row by rebuilding its
     * display label and comparing strings, and the loop does not stop at a match, so if two rows
     * share a label the later row's values end up in the shared fields.
     */
    private List<RaveBills> raveBillCategory = new ArrayList<>();
    /**
     * Saved bill accounts currently listed in spinnerSaveAcct, reloaded by showSaveAccount each
     * time the restore option is chosen.
     */
    private List<SaveAcct> SaveAcctlist = new ArrayList<>();
    private Toolbar toolBar;
    /**
     * Last amount text passed to textWatcheramount; it is overwritten on every non-empty edit of
     * the amount field.
     */
    private String originalAmount = "0";
    /**
     * For the "me4u" action, amount holds the conversion rate read from preferences, amount3 the
     * unformatted product of that rate and a USD price, and amount2 the two-decimal text that is
     * confirmed and sent. For other bills, amount2 is taken from the amount field in showDialog.
     */
    private String amount = "0", amount2 = "", amount3 = "";
    /**
     * phone is the typed number without one leading zero, phoneNumber the full number shown in the
     * confirmation and sent as billPhone, and AccountNumber and savedNumber are filled when a
     * saved account is restored.
     */
    private String action = "", phone = "", phoneNumber = "", AccountNumber = "", savedNumber = "", savedBills = "";
    /**
     * dialcode, billcountryCode and bankcountry start from ccp2's default country and follow its
     * listener, but the country spinner and airtimeNai also overwrite bankcountry, so whichever
     * ran last wins.
     */
    private String billcountryCode = "", dialcode, bankcountry, choosenCurrency = "";
    /**
     * restoreAcct is "yes" while a saved account is being restored and "" otherwise. customName,
     * custoNumber, dueDate, status and invoice are filled only by a cable validation reply and are
     * sent back with the cable payment. The discount fields default to "0", so arithmetic works
     * even when no rate map was loaded.
     */
    private String restoreAcct = "", currency = "", customName = "", custoNumber = "", dueDate = "", status = "", invoice = "", networkName = "", airtimeDisco = "0", reference = "";
    /**
     * billAPIoption starts from the intent and is replaced by the server value after a catalogue
     * refresh. nonValidate is one plain string tested with contains, not a parsed list. packageId,
     * ItemCode, BillerCode and CountryID describe the selected bill item and go straight into the
     * validation and payment requests.
     */
    private String billAPIoption = "", nonValidate = "", billtype = "", airtimeOption = "", packageId = "", ItemCode = "", BillerCode = "", CountryID = "";
    /**
     * mycountry is compared with full country names such as "Nigeria" when preselecting the
     * country spinner. transFee is the per-item fee, which the server's fee replaces after
     * validation when one is returned.
     */
    private String mycountry = "", BillerName = "", Name = "", transFee = "";
    /**
     * operator is the mobile network name sent with airtime payments and must be non-empty for
     * Nigerian airtime in isValid. airtimeNIG becomes "nigeria" only through airtimeNai, which
     * then adds the Nigerian operators to the option list.
     */
    private String IsAirtime = "", GroupName = "", cableDisco = "0", operator = "", userPhone = "", airtimeNIG = "";
    /**
     * Discount rates from the rates map. Airtime and data multiply the amount by their rate, while
     * cable, electricity and utility subtract theirs as a flat value. spinnerMobileng tracks the
     * sub-flow: "raveairtime", "mobileairtime", "datashare", "wacenecopin" or "".
     */
    private String electricityDisco = "0", dataDisco = "0", mypaymentDisco = "0", necoAmount = "", waecAmount = "", electProviders = "", spinnerMobileng = "";
    /**
     * Fixed data-share prices from the rates map, put into the amount field when a data-share size
     * label is selected; packageAmount is the selected catalogue item's price, where "0" or ""
     * means the user types the amount.
     */
    private String packageAmount = "", packageAmount1gb = "", packageAmount2gb = "", packageAmount3gb = "", packageAmount5gb = "";
    /**
     * spinnerElect comes from the intent and chooses which option list setUpSpinnerOptions builds.
     * spinnerOptionType holds the label of the current choice and becomes the saved account's
     * name. mobilengPrice is the selected airtime product's price.
     */
    private String spinnerElect, spinnerOptionType, mobilengPrice;
    /**
     * USD prices for the nine "me4u" plans, multiplied by the conversion rate in initEdittext;
     * they stay null when no rates map was saved.
     */
    private String bill1, bill2, bill3, bill4, bill5, bill6, bill7, bill8, bill9;
    /**
     * Account identifier sent with the payment; onClick first takes it from the account-number
     * field, and showDialog and payAllBills may replace it with the phone number.
     */
    private String billAccount, convertAmount, convertCurrency;

    /**
     * Gets the database helper during construction, before any lifecycle call, so init's call to
     * getbillRates can query the catalogue right away.
     */
    public PayBillsActivity() {
        dbHandler = GlobalMethod.getInstance().getDBHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybills);
        GlobalMethod.checkifLogin();

        // Without extras the field defaults stay, so billtype is "" and the title reads "Bill - ".
        // With extras present but a key missing, Bundle.getString returns null and replaces the
        // default, which the many contentEquals calls on these fields cannot take.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            try {
                action = bundle.getString("action");
                billtype = bundle.getString("billtype");
                spinnerElect = bundle.getString("spinnerElect");
                billAPIoption = bundle.getString("billAPIoption");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A stored preference wins; the current user object is used only when the preference is
        // missing or empty. userPhone is sent as the "user" field of every request this screen
        // makes.
        userPhone = GlobalMethod.getPref("phone");
        if (userPhone == null || userPhone.equals("")) {
            userPhone = GlobalVariable.getCurrentUser().getFormatedPhone();
        }
        currency = GlobalVariable.getCurrentUser().getCurrency();

        // Same fallback for the country: the preference first, then the current user's country
        // code.
        mycountry = GlobalMethod.getPref("countrycode");
        if (mycountry == null || mycountry.equals("")) {
            mycountry = GlobalVariable.getCurrentUser().getCountryCode();
        }

        // Order matters here. initToolbar needs billtype for the title. init binds the views and
        // builds the bill-type layout, and may start the asynchronous catalogue download.
        // initButton attaches the click handler. textWatcher needs etxtCreditAmount, which only
        // exists after init.
        initToolbar();
        init();
        initButton();
        textWatcher();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Makes the toolbar the action bar with an up arrow; pressing the arrow arrives as
     * android.R.id.home in onOptionsItemSelected, which finishes the screen. requireNonNull turns
     * a missing action bar into an immediate exception.
     */
    private void initToolbar() {
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Bill - " + billtype.toUpperCase());
    }

    /**
     * Binds every view, wires the two country pickers and the save/restore radios, loads rates,
     * and lets billtype pick one set-up method that decides which parts of the layout are visible.
     */
    private void init() {

        txtInfo = findViewById(R.id.txtInfo);
        btnCancel = findViewById(R.id.btnCancel);
        btnAddFunds = findViewById(R.id.btnAddFunds);
        txtOption = findViewById(R.id.txtOption);
        etxtAmount = findViewById(R.id.etxtAmount);
        etxtRefId = findViewById(R.id.etxtRefId);
        etxtCreditAmount = findViewById(R.id.etxtCreditAmount);
        etxtMobileNumber = findViewById(R.id.etxtMobileNumber);
        etxtSendNumber = findViewById(R.id.etxtSendNumber);

        edtPhoneNumber = findViewById(R.id.phone_number_edt);
        tilMobileNumber = findViewById(R.id.tilMobileNumber);
        tilSendNumber = findViewById(R.id.tilSendNumber);

        txtAmountInfo = findViewById(R.id.txtAmountInfo);
        creditAmountLN = findViewById(R.id.creditAmountLN);
        walletcurrLN = findViewById(R.id.walletcurrLN);

        etxtTransFee = findViewById(R.id.etxtTransFee);
        etxtDiscount = findViewById(R.id.etxtDiscount);
        txtFee = findViewById(R.id.txtFee);
        txtDiscount = findViewById(R.id.txtDiscount);
        txtAmtPay = findViewById(R.id.txtAmtPay);
        creditDiscount = findViewById(R.id.creditDiscount);
        creditAmtPay = findViewById(R.id.creditAmtPay);
        creditFee = findViewById(R.id.creditFee);

        spinnerBillOther = findViewById(R.id.spinnerBillOther);
        openLay3 = findViewById(R.id.openLay3);
        itemType3 = findViewById(R.id.itemType3);

        itemType = findViewById(R.id.itemType);
        openLay = findViewById(R.id.openLay);
        itemType2 = findViewById(R.id.itemType2);
        openLay2 = findViewById(R.id.openLay2);
        spinnerOption = findViewById(R.id.spinnerOption);

        lnOrder = findViewById(R.id.lnOrder);
        selectCtry = findViewById(R.id.selectCtry);
        spinnerBill = findViewById(R.id.spinnerBill);
        spinnerCountry = findViewById(R.id.spinnerCountry);

        txtCustomer = findViewById(R.id.txtCustomer);
        txtcustNumber = findViewById(R.id.txtcustNumber);
        txtDecoderStat = findViewById(R.id.txtDecoderStat);
        customerName = findViewById(R.id.customerName);
        customerNumber = findViewById(R.id.customerNumber);
        decoderStatus = findViewById(R.id.decoderStatus);
        etxtDeStatus = findViewById(R.id.etxtDeStatus);
        etxtcustNum = findViewById(R.id.etxtcustNum);
        etxtCustName = findViewById(R.id.etxtCustName);

        billsLN = findViewById(R.id.billsLN);
        lnOptions = findViewById(R.id.lnOptions);
        chbMyNumber = findViewById(R.id.chbMyNumber);
        chbSomeone = findViewById(R.id.chbSomeone);
        airtimeOptionLN = findViewById(R.id.airtimeOptionLN);
        txtWalletCur = findViewById(R.id.txtWalletCur);

        spinnerSaveLN = findViewById(R.id.spinnerSaveLN);
        spinnerSaveAcct = findViewById(R.id.spinnerSaveAcct);
        lnSaveAcct = findViewById(R.id.lnSaveAcct);
        chkToSave = findViewById(R.id.chkToSave);

        radiogrop = findViewById(R.id.radiogrop);
        radio_restore = findViewById(R.id.radio_restore);
        radio_new = findViewById(R.id.radio_new);

        ccpLay2 = findViewById(R.id.ccpLay2);
        ccp2 = findViewById(R.id.ccp2);
        // ccp2 starts non-clickable; only the "someone else" airtime choice and the airtime set-up
        // for billAPIoption "0" enable it, and item selection locks it again after fixing its
        // country.
        ccp2.setClickable(false);

        // These three values come from the picker's default country until the user or code picks
        // another. dialcode is later prefixed to typed numbers in isValid and decides the +234
        // local-format rewrite in payAllBills.
        dialcode = ccp2.getDefaultCountryCodeWithPlus();
        billcountryCode = ccp2.getDefaultCountryNameCode();
        bankcountry = ccp2.getDefaultCountryName();

        // Keeps bankcountry, billcountryCode and dialcode in step with whatever country ccp2
        // shows, so the validation and payment requests use the picker's current country.
        ccp2.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {

                bankcountry = selectedCountry.getName();
                billcountryCode = ccp2.getSelectedCountryNameCode();
                dialcode = ccp2.getSelectedCountryCodeWithPlus();

            }
        });
        ccpLay = findViewById(R.id.ccpLay);
        ccp = findViewById(R.id.ccp);

        CodingMsg.l("dialcode start: " + dialcode + " billcountryCode: " + billcountryCode + " bankcountry: " + bankcountry);

        // getbillRates must run before the set-up methods so that discounts, package prices,
        // nonValidate and electProviders are known when the views are built. It may also start a
        // catalogue download whose reply rebuilds the country spinner later.
        getbillRates();

        // The order panel and the bill-item row start hidden. Each set-up method shows the order
        // panel, and the country or option listeners show the item row once there is something to
        // pick.
        lnOrder.setVisibility(View.GONE);
        openLay2.setVisibility(View.GONE);


        // The "me4u" action runs in addition to the billtype checks below. Its own billtype
        // values, such as "me4umember", match none of those literals, so only the plan layout is
        // built.
        if (action.contentEquals("me4u")) {
            setMe4UBills();
        }

        // billtype equals at most one of these literals, so at most one set-up method runs; an
        // unrecognised value leaves only the default layout with no country list.
        if (billtype.contentEquals("airtime")) {
            setAirtime();
        }
        if (billtype.contentEquals("cable")) {
            setCable();
        }
        if (billtype.contentEquals("electricity")) {
            setElectricity();
        }
        if (billtype.contentEquals("datas")) {
            setDatas();
        }
        if (billtype.contentEquals("utility")) {
            setUtility();
        }
        if (billtype.contentEquals("expenses")) {
            setExpenses();
        }

        // Ticking the box saves the selection at once, not after payment, using whatever bill
        // item, country and numbers are on screen at that moment.
        chkToSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saveAccountDetails();//save account
                }
            }
        });

        // Switching to a new entry clears the restore flag, hides the saved list, empties both
        // number fields and unlocks them, so no restored value stays in the form.
        radio_new.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    restoreAcct = "";
                    spinnerSaveLN.setVisibility(View.GONE);
                    etxtMobileNumber.setText("");
                    edtPhoneNumber.setText("");
                    edtPhoneNumber.setEnabled(true);
                    etxtMobileNumber.setEnabled(true);
                }
            }
        });

        // restoreAcct is set before showSaveAccount runs, because that method reads it to decide
        // whether to warn that this bill has no saved accounts.
        radio_restore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    restoreAcct = "yes"; showSaveAccount();
                }
            }
        });
    }



    /**
     * Runs once from onCreate and again after a catalogue refresh. setOnClickListener replaces any
     * earlier listener, so repeated calls do not stack handlers; both buttons route to onClick.
     */
    private void initButton() {
        btnAddFunds.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        btnAddFunds.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    /**
     * Reads the "billRates" preference, a JSON object of string values, and copies prices,
     * discount rates, package prices and provider flags into fields. When the preference is
     * missing or empty, nothing is loaded, no catalogue refresh is attempted, and every field
     * keeps its default.
     */
    private void getbillRates() {
        String billlist = GlobalMethod.getPref("billRates");
        if (billlist != null && !billlist.contentEquals("")) {
            // convert JSON string back to a map of bill rates
            Type typebank = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> bankHashmap = new Gson().fromJson(billlist, typebank);

            // The stored map must hold every key read here: get returns null for an absent key,
            // and toString then throws outside the try block further down.
            bill1 = bankHashmap.get("GoldMember").toString();
            bill2 = bankHashmap.get("premiumMember").toString();
            bill3 = bankHashmap.get("Me4UAdvert_7Days").toString();
            bill4 = bankHashmap.get("Me4UAdvert_15Days").toString();
            bill5 = bankHashmap.get("Me4UAdvert_30Days").toString();
            bill6 = bankHashmap.get("Me4UMarketSlot_7").toString();
            bill7 = bankHashmap.get("Me4UMarketSlot_30").toString();
            bill8 = bankHashmap.get("Me4UMarketSlot_50").toString();
            bill9 = bankHashmap.get("Me4UMarketSlot_100").toString();

            // Discount rates: airtime and data multiply the amount by theirs, while cable,
            // electricity and utility subtract theirs as a flat amount, as textWatcheramount
            // shows.
            airtimeDisco = bankHashmap.get("airtimeDisco").toString();
            cableDisco = bankHashmap.get("cableDisco").toString();
            electricityDisco = bankHashmap.get("electricityDisco").toString();
            dataDisco = bankHashmap.get("dataDisco").toString();
            mypaymentDisco = bankHashmap.get("mypaymentDisco").toString();
            necoAmount = bankHashmap.get("necoAmount").toString();
            waecAmount = bankHashmap.get("waecAmount").toString();

            packageAmount1gb = bankHashmap.get("packageAmount1gb").toString();
            packageAmount2gb = bankHashmap.get("packageAmount2gb").toString();
            packageAmount3gb = bankHashmap.get("packageAmount3gb").toString();
            packageAmount5gb = bankHashmap.get("packageAmount5gb").toString();

            // electProviders equal to "mobileng" switches Nigerian electricity to the ElectBill
            // provider list. nonValidate is searched with contains against a country value in
            // validateAccount and payAllBills.
            electProviders = bankHashmap.get("electProviders").toString();
            nonValidate = bankHashmap.get("nonValidate").toString();

            try {// get Bill details from Db
                // This preload always reads Nigerian cable rows, whatever the bill type;
                // spinAirtime and setUpSpinnerBills reassign the list before building their
                // spinners.
                raveBillCategory = dbHandler.getRaveBills("Country", "NG", "GroupName", "cable");

                // GlobalMethod.dateClear gets 3 and the billtype; only a result above 3 stores the
                // current time under the billtype preference key, in dd-MM-yyyy HH:mm:ss form, and
                // downloads the catalogue again. A result of 4 refreshes and a result of 3 does
                // not.
                long daydiff = GlobalMethod.dateClear(3, billtype);
                if (daydiff > 3) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                    String clearTime = sdf.format(new Date().getTime());
                    CodingMsg.l("checkbilss clearTime: " + clearTime);
                    GlobalMethod.savePref(billtype, clearTime);
                    getbillslist();
                }
            } catch (Exception ex){ex.printStackTrace(); CodingMsg.l("reload list" + ex.getMessage());}
        }
    }

    /**
     * Downloads the bill catalogue for the current billtype and the user's country, replaces the
     * matching local rows, stores the saved accounts from the reply, and rebuilds the country
     * spinner so that later queries see the new rows.
     */
    private void getbillslist() {
        GlobalMethod.showloader(this, "loading bill and saved accounts...", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", GlobalVariable.getCurrentUser().getUserId());
        map.put("user", userPhone);
        map.put("billslistRave", "bills_categories");
        map.put("country", mycountry);
        map.put("version", "1.2.7");
        map.put("billtype", billtype);

        Call<TransactionResponse> call = ApiClient.getApi(this).getbillslist(map);
        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                // The loader closes as soon as any reply arrives. A null body, which Retrofit
                // gives for non-2xx responses, ends the callback with no dialog.
                GlobalMethod.stoploader(PayBillsActivity.this);
                TransactionResponse resp = response.body();
                if (resp != null) {
                    try {
                        if (resp.getStatus().contentEquals("success")) {
                            // A success without messagebonus changes nothing: no rows are
                            // replaced, no spinner is rebuilt, and no message is shown.
                            if (resp.getMessagebonus() != null) {
                                Type type = new TypeToken<HashMap<String, String>>() {
                                }.getType();
                                HashMap<String, String> accepted = new Gson().fromJson(resp.getMessagebonus(), type);
                                // The server's billAPIoption replaces the intent value and is also
                                // saved to preferences. The set-up method has already run by this
                                // time, so only code that runs later, such as the rebuilt
                                // spinners, validation and payment, sees the new value.
                                billAPIoption = accepted.get("billAPIoption").toString();
                                GlobalMethod.savePref("billAPIoption", billAPIoption);
                                String listResponse = new Gson().toJson(resp.getBankdata());
                                JSONArray jsonarray;
                                // resp.getBankdata() is turned back into JSON text with Gson so
                                // that its "data" array can be walked with org.json.
                                jsonarray = new JSONObject(listResponse).getJSONArray("data");
                                if (jsonarray.length() > 0) {
                                    RaveBills apiModel ;
                                    //empty table in sqlite
                                    if (billtype.contentEquals("electricity")) {
                                        dbHandler.emptyTableOrderItems("ravebills", "GroupName", "power");
                                    } else {
                                        dbHandler.emptyTableOrderItems("ravebills", "GroupName", billtype);
                                    }
                                    //add gotten from API to sqlite
                                    for (int f = 0; f < jsonarray.length(); f++) {
                                        // Each array element is decoded on its own, and the group
                                        // name is overwritten with the local one before insertion,
                                        // whatever group the server sent.
                                        apiModel = new Gson().fromJson(jsonarray.get(f).toString(), RaveBills.class);
                                        if(billtype.contentEquals("airtime")){
                                            apiModel.setGroupName("airtime");
                                        }

                                        if(billtype.contentEquals("cable")){
                                            apiModel.setGroupName("cable");
                                        }

                                        if(billtype.contentEquals("electricity")){
                                            apiModel.setGroupName("power");
                                        }

                                        if(billtype.contentEquals("datas")){
                                            apiModel.setGroupName("datas");
                                        }
                                        if(billtype.contentEquals("utility")){
                                            apiModel.setGroupName("utility");
                                        }
                                        if(billtype.contentEquals("expenses")){
                                            apiModel.setGroupName("expenses");
                                        }
                                        dbHandler.AddRaveBills(apiModel);

                                    }
                                }
                                //get mobileng cat list
                                if(resp.getMobilengdata() != null){
                                    //empty table in sqlite
                                    dbHandler.emptyTableOrderItems("ravebills", "ItemCode", "mobileng");
                                    for (RaveBills billModel : resp.getMobilengdata()) {
                                        //add gotten from API to sqlite
                                        billModel.setGroupName("datas");
                                        dbHandler.AddRaveBills(billModel);
                                    }
                                }

                                // The country spinner is rebuilt after the database writes so its
                                // listener queries the fresh rows; initButton only reattaches the
                                // same handler.
                                setUpSpinnerCountry();
                                initButton();

                                //Save Account
                                if (resp.getSavedbillAccount() != null) {
                                    for (SaveAcct saveAcct : resp.getSavedbillAccount()) {
                                        dbHandler.AddSaveAcct(saveAcct);
                                    }
                                }
                                GlobalMethod.stoploader(PayBillsActivity.this);
                            } else if (resp.getStatus().contentEquals("error")) {
                                GlobalMethod.stoploader(PayBillsActivity.this);
                                VerifyWallet("error", "Alert", resp.getMessage());
                                CodingMsg.l("refresh: " + resp.getMessage());
                            } else {
                                GlobalMethod.stoploader(PayBillsActivity.this);
                                VerifyWallet("refresh", "Alert", resp.getMessage());
                                CodingMsg.l("getbillslist: " + resp.getMessage());
                            }
                        }
                    } catch (Exception issue) {
                        issue.printStackTrace();
                        CodingMsg.l("getbillslist excep: " + issue.getMessage());
                        GlobalMethod.stoploader(PayBillsActivity.this);
                        VerifyWallet("refresh", "Alert", "Unhandled Request, contact support to assist you.");
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(PayBillsActivity.this);
                // Both failure kinds use the action "bills", so pressing Yes in the dialog calls
                // getbillslist again.
                if (t instanceof NoConnectivityException) {
                    VerifyWallet("bills", "Error", t.getMessage());
                    CodingMsg.l("NoConnectivityException getbillslist: Internet network error, check your internet and try again");
                } else {
                    CodingMsg.l("throw getbillslist: " + t.getMessage());
                    VerifyWallet("bills", "Error", "System error, contact support to assist you.");
                }
            }
        });
    }

    /**
     * Prepares the airtime layout. With billAPIoption "0" the user picks a country and a catalogue
     * airtime item through spinAirtime. With any other value, a my-number or someone-else choice
     * leads through validateAccount to the operator's product list.
     */
    private void setAirtime() {
        txtOption.setText("Select where you want to send the Airtime");
        lnOptions.setVisibility(View.VISIBLE);
        lnOrder.setVisibility(View.VISIBLE);
        creditFee.setVisibility(View.GONE);
        billsLN.setVisibility(View.GONE);
        txtAmountInfo.setVisibility(View.GONE);
        walletcurrLN.setVisibility(View.GONE);
        creditAmountLN.setVisibility(View.GONE);

        if (billAPIoption.contentEquals("0")) {
            airtimeOptionLN.setVisibility(View.GONE);
            openLay.setVisibility(View.GONE);
            tilMobileNumber.setVisibility(View.VISIBLE);
            ccp2.setEnabled(false);
            ccp2.setClickable(false);
            tilMobileNumber.setVisibility(View.GONE);
            ccpLay2.setVisibility(View.VISIBLE);
            edtPhoneNumber.setEnabled(true);
            edtPhoneNumber.setClickable(true);
            edtPhoneNumber.setFocusable(true);
            edtPhoneNumber.setFocusableInTouchMode(true);
            edtPhoneNumber.setCursorVisible(true);
            edtPhoneNumber.setText("");
            etxtCreditAmount.setText("");
            etxtDiscount.setText("");
            etxtAmount.setText("");
            // The "raveairtime" marker makes the country spinner's listener call spinAirtime for
            // each selected country.
            spinnerMobileng = "raveairtime";
            ccpLay.setVisibility(View.VISIBLE);
            setUpSpinnerCountry();
        } else {
            airtimeOptionLN.setVisibility(View.VISIBLE);
            radiogrop.setVisibility(View.GONE);
            // The check happens before the listener below is attached, so it only sets the button
            // state; that is why airtimeOption is assigned by hand on the next line.
            chbMyNumber.setChecked(true);
            airtimeOption = "1";
            tilMobileNumber.setVisibility(View.GONE);
            ccpLay2.setVisibility(View.VISIBLE);
            ccp2.setVisibility(View.GONE);
            edtPhoneNumber.setText("+" + GlobalVariable.getCurrentUser().getFormatedPhone());

            //disable editing of the user's own number
            edtPhoneNumber.setClickable(false);
            edtPhoneNumber.setFocusable(false);
            edtPhoneNumber.setFocusableInTouchMode(false);

            ccpLay.setVisibility(View.GONE);
        }

        spinnerSaveLN.setVisibility(View.GONE);
        // "Continue" makes the next click call validateAccount instead of going to payment.
        btnAddFunds.setText("Continue");

        // airtimeOption "1" (own number) and "2" (someone else) decide number formatting and
        // country choice in isValid, validateAccount, saveAccountDetails, showDialog and
        // payAllBills.
        chbMyNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tilMobileNumber.setVisibility(View.GONE);
                    radiogrop.setVisibility(View.GONE);
                    spinnerSaveLN.setVisibility(View.GONE);
                    ccpLay2.setVisibility(View.VISIBLE);
                    ccp2.setVisibility(View.GONE);
                    edtPhoneNumber.setText("+" + GlobalVariable.getCurrentUser().getPhone());
                    //disable editing of the user's own number
                    edtPhoneNumber.setClickable(false);
                    edtPhoneNumber.setFocusable(false);
                    edtPhoneNumber.setFocusableInTouchMode(false);
                    etxtCreditAmount.setText("");
                    etxtDiscount.setText("");
                    etxtAmount.setText("");
                    airtimeOption = "1";
                    if (billAPIoption.contentEquals("0")) {
                        openLay.setVisibility(View.GONE);
                    }
                    ccpLay.setVisibility(View.GONE);
                }
            }
        });
        // Choosing someone else unlocks the dial-code picker and the number field and shows the
        // new/restore radios, so a saved number can be brought back; the amount and its preview
        // are cleared.
        chbSomeone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ccp2.setEnabled(true);
                    ccp2.setClickable(true);
                    tilMobileNumber.setVisibility(View.GONE);
                    ccp2.setVisibility(View.VISIBLE);
                    ccpLay2.setVisibility(View.VISIBLE);
                    radiogrop.setVisibility(View.VISIBLE);
                    edtPhoneNumber.setEnabled(true);
                    edtPhoneNumber.setClickable(true);
                    edtPhoneNumber.setFocusable(true);
                    edtPhoneNumber.setFocusableInTouchMode(true);
                    edtPhoneNumber.setCursorVisible(true);
                    edtPhoneNumber.setText("");
                    etxtCreditAmount.setText("");
                    etxtDiscount.setText("");
                    etxtAmount.setText("");
                    airtimeOption = "2";
                    ccpLay.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads the airtime items for the selected country from the local catalogue, fills spinnerBill
     * with "country-name" labels, and, when an item is chosen, copies it into the shared fields
     * and fixes the currency and dial code for that country.
     */
    private void spinAirtime() {
        raveBillCategory.clear();
        // Only these five country names map to a catalogue code; any other selection leaves the
        // cleared list empty, so spinnerBill gets an adapter with no items.
        if (spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
            raveBillCategory = dbHandler.getRaveBills("Country", "NG", "GroupName", "airtime");
        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Kenya")) {
            raveBillCategory = dbHandler.getRaveBills("Country", "KE", "GroupName", "airtime");
        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Uganda")) {
            raveBillCategory = dbHandler.getRaveBills("Country", "UG", "GroupName", "airtime");
        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Ghana")) {
            raveBillCategory = dbHandler.getRaveBills("Country", "GH", "GroupName", "airtime");
        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("United States")) {
            raveBillCategory = dbHandler.getRaveBills("Country", "US", "GroupName", "airtime");
        }

        CodingMsg.l("raveBillCategory size: " + raveBillCategory.size());
        // Labels join the row's country and name, so a row with country "NG" and name "MTN"
        // becomes "NG-MTN"; the listener rebuilds the same string to find the row again.
        String[] spinnerArray = new String[raveBillCategory.size()];
        for (RaveBills mapx : raveBillCategory) {
            spinnerArray[raveBillCategory.indexOf(mapx)] = mapx.getCountry() + "-" + mapx.getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBill.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        spinnerBill.setSelection(0);
        adapter.notifyDataSetChanged();
        spinnerBill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // All the country and layout settings below sit inside this loop, so they run once
                // per catalogue row with the same result each time, and not at all when the list
                // is empty.
                for (RaveBills mapx : raveBillCategory) {
                    if ((mapx.getCountry() + "-" + mapx.getName()).equals(spinnerBill.getSelectedItem().toString())) {
                        packageId = mapx.getId();
                        BillerName = mapx.getBillerName();
                        BillerCode = mapx.getBillerCode();
                        Name = mapx.getName();
                        ItemCode = mapx.getItemCode();
                        transFee = mapx.getFee();
                        packageAmount = mapx.getAmount();
                        CountryID = mapx.getCountry();
                        IsAirtime = mapx.getIsAirtime();
                        GroupName = mapx.getLabelName();

                        CodingMsg.l(
                                "packageId: " + packageId
                                        + " BillerName: " + BillerName
                                        + " BillerCode: " + BillerCode
                                        + " ItemCode: " + ItemCode
                                        + " Name: " + Name
                                        + " IsAirtime: " + IsAirtime
                                        + " transFee: " + transFee
                                        + " packageAmount: " + packageAmount
                                        + " CountryID: " + CountryID);
                    }

                    if (spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                        choosenCurrency = "ngn";
                        // ccp2 is set to the selected country and made non-clickable, so the
                        // recipient's code cannot drift from the country whose items are listed.
                        ccp2.setCountryForPhoneCode(234);
                        ccp2.setClickable(false);
                    }
                    if (spinnerCountry.getSelectedItem().toString().contentEquals("Kenya")) {
                        choosenCurrency = "kes";
                        ccp2.setClickable(false);
                        ccp2.setCountryForPhoneCode(254);
                    }

                    if (spinnerCountry.getSelectedItem().toString().contentEquals("Ghana")) {
                        choosenCurrency = "ghs";
                        ccp2.setCountryForPhoneCode(233);
                        ccp2.setClickable(false);
                    }
                    if (spinnerCountry.getSelectedItem().toString().contentEquals("Uganda")) {
                        choosenCurrency = "ugx";
                        ccp2.setClickable(false);
                        ccp2.setCountryForPhoneCode(256);
                    }

                    if (spinnerCountry.getSelectedItem().toString().contentEquals("United States")) {
                        ccp2.setClickable(false);
                        choosenCurrency = "usd";
                        ccp2.setCountryForNameCode("US");
                    }

                    tilMobileNumber.setVisibility(View.GONE);
                    ccpLay2.setVisibility(View.VISIBLE);
                    airtimeOptionLN.setVisibility(View.GONE);
                    creditAmountLN.setVisibility(View.VISIBLE);
                    edtPhoneNumber.setText("");
                    //enabled edittext
                    edtPhoneNumber.setEnabled(true);
                    edtPhoneNumber.setFocusable(true);
                    edtPhoneNumber.setFocusableInTouchMode(true);
                    // A catalogue amount of "0" or "" marks an open amount the user types; any
                    // other value is a fixed price that is written into the field and locked.
                    if (packageAmount.contentEquals("0") || packageAmount.contentEquals("")) {
                        //enable edittext
                        etxtCreditAmount.setClickable(true);
                        etxtCreditAmount.setHint("Enter Amount");
                        etxtCreditAmount.setFocusable(true);
                        etxtCreditAmount.setFocusableInTouchMode(true);
                    } else {
                        //disabled edittext
                        etxtCreditAmount.setClickable(false);
                        etxtCreditAmount.setText(packageAmount);
                        etxtCreditAmount.setFocusable(false);
                        etxtCreditAmount.setFocusableInTouchMode(false);
                    }
                    walletcurrLN.setVisibility(View.VISIBLE);
                    creditFee.setVisibility(View.GONE);
                    creditDiscount.setVisibility(View.VISIBLE);
                    // A catalogue airtime item skips validation: the next click goes straight to
                    // isValid and the confirmation dialog.
                    btnAddFunds.setText("Pay Bill");
                    txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
                    txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
                    txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
                    txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Shows the account-number field and the new/restore radios, sets "Continue" so the first
     * click validates the smartcard number, and fills the country spinner. The amount row stays
     * hidden until validation answers.
     */
    private void setCable() {
        lnOptions.setVisibility(View.VISIBLE);
        lnOrder.setVisibility(View.VISIBLE);
        creditFee.setVisibility(View.GONE);
        billsLN.setVisibility(View.GONE);
        walletcurrLN.setVisibility(View.GONE);
        creditAmountLN.setVisibility(View.GONE);
        ccpLay.setVisibility(View.VISIBLE);
        tilMobileNumber.setVisibility(View.VISIBLE);
        ccpLay2.setVisibility(View.GONE);
        airtimeOptionLN.setVisibility(View.GONE);
        radiogrop.setVisibility(View.VISIBLE);
        btnAddFunds.setText("Continue");
        etxtMobileNumber.setEnabled(true);
        etxtMobileNumber.setFocusable(true);
        etxtMobileNumber.setFocusableInTouchMode(true);
        setUpSpinnerCountry();
    }

    /**
     * Same layout as cable; here the account field takes the meter number, and the country
     * listener goes straight to the bill list instead of an option list.
     */
    private void setElectricity() {
        lnOptions.setVisibility(View.VISIBLE);
        lnOrder.setVisibility(View.VISIBLE);
        creditFee.setVisibility(View.GONE);
        billsLN.setVisibility(View.GONE);
        walletcurrLN.setVisibility(View.GONE);
        creditAmountLN.setVisibility(View.GONE);
        ccpLay.setVisibility(View.VISIBLE);
        tilMobileNumber.setVisibility(View.VISIBLE);
        ccpLay2.setVisibility(View.GONE);
        airtimeOptionLN.setVisibility(View.GONE);
        radiogrop.setVisibility(View.VISIBLE);
        btnAddFunds.setText("Continue");
        etxtMobileNumber.setEnabled(true);
        etxtMobileNumber.setFocusable(true);
        etxtMobileNumber.setFocusableInTouchMode(true);
        setUpSpinnerCountry();
    }

    /**
     * Data bundles: the recipient number goes in edtPhoneNumber, and saving the number is offered
     * at once.
     */
    private void setDatas() {
        lnOptions.setVisibility(View.VISIBLE);
        lnOrder.setVisibility(View.VISIBLE);
        creditFee.setVisibility(View.GONE);
        walletcurrLN.setVisibility(View.GONE);
        creditAmountLN.setVisibility(View.GONE);

        radiogrop.setVisibility(View.VISIBLE);
        lnSaveAcct.setVisibility(View.VISIBLE);
        btnAddFunds.setText("Continue");
        tilMobileNumber.setVisibility(View.GONE);
        ccpLay2.setVisibility(View.VISIBLE);
        airtimeOptionLN.setVisibility(View.GONE);
        edtPhoneNumber.setText("");
        edtPhoneNumber.setEnabled(true);
        edtPhoneNumber.setFocusable(true);
        edtPhoneNumber.setFocusableInTouchMode(true);
        ccpLay.setVisibility(View.VISIBLE);
        setUpSpinnerCountry();
        // On first entry spinnerMobileng is "" here, so the else branch runs; the data-share
        // branch applies only if an earlier option choice left "datashare".
        if (spinnerMobileng != null  && !spinnerMobileng.contentEquals("") && spinnerMobileng.contentEquals("datashare")){
            etxtCreditAmount.setClickable(false);
            // Each data-share size label maps to one fixed price from the rates map: "1000 (1GB)"
            // to packageAmount1gb, "2000 (2GB)" to packageAmount2gb, and so on.
            if (spinnerBill.getSelectedItem().toString().contentEquals("1000 (1GB)")){
                etxtCreditAmount.setText(packageAmount1gb);
            }
            else if (spinnerBill.getSelectedItem().toString().contentEquals("2000 (2GB)")){
                etxtCreditAmount.setText(packageAmount2gb);
            }
            else if (spinnerBill.getSelectedItem().toString().contentEquals("3000 (3GB)")){
                etxtCreditAmount.setText(packageAmount3gb);
            }
            else if (spinnerBill.getSelectedItem().toString().contentEquals("5000 (5GB)")){
                etxtCreditAmount.setText(packageAmount5gb);
            }
            etxtCreditAmount.setFocusable(false);
            etxtCreditAmount.setFocusableInTouchMode(false);
        }
        else {
            // On first entry packageAmount is still "", which is not "0", so the field is set to
            // empty text and locked until a bill item is chosen.
            if (packageAmount.contentEquals("0")){
                etxtCreditAmount.setClickable(true);
                etxtCreditAmount.setHint("Enter Amount");
                etxtCreditAmount.setFocusable(true);
                etxtCreditAmount.setFocusableInTouchMode(true);
            }
            else {
                etxtCreditAmount.setClickable(false);
                etxtCreditAmount.setText(packageAmount);
                etxtCreditAmount.setFocusable(false);
                etxtCreditAmount.setFocusableInTouchMode(false);
            }
        }

    }

    /**
     * Utility bills take an account number in etxtMobileNumber, and the amount field starts
     * focusable; the item listener later decides whether the price is fixed.
     */
    private void setUtility(){
        lnOptions.setVisibility(View.VISIBLE);
        lnOrder.setVisibility(View.VISIBLE);
        creditFee.setVisibility(View.GONE);
        walletcurrLN.setVisibility(View.GONE);
        creditAmountLN.setVisibility(View.GONE);

        radiogrop.setVisibility(View.VISIBLE);
        btnAddFunds.setText("Continue");
        tilMobileNumber.setVisibility(View.VISIBLE);
        airtimeOptionLN.setVisibility(View.GONE);
        etxtMobileNumber.setText("");
        etxtMobileNumber.setEnabled(true);
        etxtCreditAmount.setFocusable(true);
        etxtCreditAmount.setFocusableInTouchMode(true);
        etxtMobileNumber.setFocusable(true);
        etxtMobileNumber.setFocusableInTouchMode(true);
        ccpLay.setVisibility(View.VISIBLE);
        setUpSpinnerCountry();
    }

    /**
     * Expenses use the account-number field with its hint changed.
     */
    private void setExpenses(){
        lnOptions.setVisibility(View.VISIBLE);
        lnOrder.setVisibility(View.VISIBLE);
        creditFee.setVisibility(View.GONE);
        walletcurrLN.setVisibility(View.GONE);
        creditAmountLN.setVisibility(View.GONE);
        btnAddFunds.setText("Continue");
        etxtCreditAmount.setFocusable(false);
        etxtCreditAmount.setFocusableInTouchMode(false);
        tilMobileNumber.setVisibility(View.VISIBLE);
        ccpLay2.setVisibility(View.VISIBLE);
        airtimeOptionLN.setVisibility(View.GONE);
        tilMobileNumber.setHint("Enter Account Number");
        // Whichever branch runs, the lines after it leave the amount field enabled and focusable,
        // so only its clickable state and text depend on packageAmount.
        if (packageAmount.contentEquals("0")){
            etxtCreditAmount.setClickable(true);
            etxtCreditAmount.setHint("Enter Amount");
            etxtCreditAmount.setFocusable(true);
            etxtCreditAmount.setFocusableInTouchMode(true);
        }
        else {
            etxtCreditAmount.setClickable(false);
            etxtCreditAmount.setText(packageAmount);
            etxtCreditAmount.setFocusable(false);
            etxtCreditAmount.setFocusableInTouchMode(false);
        }
        // transFee is still "" here unless an earlier selection filled it, so the fee field starts
        // empty.
        etxtTransFee.setText(transFee);
        etxtCreditAmount.setEnabled(true);
        etxtCreditAmount.setFocusable(true);
        etxtCreditAmount.setFocusableInTouchMode(true);
        edtPhoneNumber.setEnabled(true);
        edtPhoneNumber.setFocusable(true);
        edtPhoneNumber.setFocusableInTouchMode(true);
        ccpLay.setVisibility(View.VISIBLE);
        setUpSpinnerCountry();
    }

    /**
     * Builds the in-app plan layout. spinnerOption lists the plans for the billtype, and the
     * button reads "Pay Bill" from the start, so clicks never reach validateAccount. ccpLay ends
     * up visible here, but initEdittext hides it again when spinnerOption reports a selection.
     */
    private void setMe4UBills(){
        openLay.setVisibility(View.VISIBLE);
        ccpLay.setVisibility(View.GONE);
        spinnerOption.setEnabled(true);
        setUpSpinnerStatus();
        lnOptions.setVisibility(View.VISIBLE);
        lnOrder.setVisibility(View.VISIBLE);
        creditFee.setVisibility(View.GONE);
        walletcurrLN.setVisibility(View.GONE);
        btnAddFunds.setText("Pay Bill");
        ccpLay.setVisibility(View.VISIBLE);
        setUpSpinnerCountry();
    }

    /**
     * Rebuilds the country list for the billtype, preselects the user's country when the list
     * offers it, and installs a listener that picks the next step for each country: the option
     * list, the bill list, or spinAirtime.
     */
    private void setUpSpinnerCountry() {
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(dataAdapter2);
        // Every list begins with billcountry1 at position 0, so the positions chosen for
        // preselection below count the later entries from 1.
        dataAdapter2.add(getString(R.string.billcountry1));

        if(billtype.contentEquals("cable")) {
            dataAdapter2.add(getString(R.string.billcountry2));
            dataAdapter2.add(getString(R.string.billcountry3));
            dataAdapter2.add(getString(R.string.billcountry5));
            dataAdapter2.add(getString(R.string.billcountry8));

        }
        else if(billtype.contentEquals("datas") || billtype.contentEquals("expenses")) {
            dataAdapter2.add(getString(R.string.billcountry2));
        }
        else if(billtype.contentEquals("electricity")) {
            dataAdapter2.add(getString(R.string.billcountry2));
            dataAdapter2.add(getString(R.string.billcountry3));
            dataAdapter2.add(getString(R.string.billcountry5));
        }
        else if (billtype.contentEquals("utility")) {
            dataAdapter2.add(getString(R.string.billcountry2));
            dataAdapter2.add(getString(R.string.billcountry3));
            dataAdapter2.add(getString(R.string.billcountry5));
        }
        else if (billtype.contentEquals("airtime")) {
            dataAdapter2.add(getString(R.string.billcountry2));
            dataAdapter2.add(getString(R.string.billcountry3));
            dataAdapter2.add(getString(R.string.billcountry5));
            dataAdapter2.add(getString(R.string.billcountry8));
            dataAdapter2.add(getString(R.string.billcountry4));
        }

        // Preselect the user's own country where it is offered for this bill type
        if (mycountry != null){
            // The positions depend on the add order above: 1 is billcountry2, 2 is billcountry3, 3
            // is billcountry5, 4 is billcountry8 and 5 is billcountry4 (airtime only), so changing
            // the add order means changing these numbers too. A country not offered for the
            // billtype falls back to position 0.
            if (mycountry.contentEquals("Nigeria")){
                spinnerCountry.setSelection(1);
            }
            else if (mycountry.contentEquals("Kenya") && (billtype.contentEquals("cable") || billtype.contentEquals("electricity") || billtype.contentEquals("utility"))){
                spinnerCountry.setSelection(2);
            }
            else if (mycountry.contentEquals("Ghana") && (billtype.contentEquals("cable") || billtype.contentEquals("airtime"))){
                spinnerCountry.setSelection(4);
            }
            else if (mycountry.contentEquals("Uganda") && (billtype.contentEquals("cable") || billtype.contentEquals("electricity") || billtype.contentEquals("utility"))){
                spinnerCountry.setSelection(3);
            }
            else if (mycountry.contentEquals("United States") && billtype.contentEquals("airtime")){
                spinnerCountry.setSelection(5);
            }
            else {
                spinnerCountry.setSelection(0);
            }
        }

        dataAdapter2.notifyDataSetChanged();
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // For Nigeria, cable, data, utility and expenses show the option list first, while
                // electricity goes straight to the bill list.
                if (spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                    if(billtype.contentEquals("cable") ||billtype.contentEquals("datas") ||billtype.contentEquals("utility")||billtype.contentEquals("expenses")) {
                        openLay3.setVisibility(View.VISIBLE);
                        setUpSpinnerOptions();
                    }
                    if(billtype.contentEquals("electricity")) {
                        openLay2.setVisibility(View.VISIBLE);
                        setUpSpinnerBills();
                    }
                }

                // Ghana offers only cable here; other bill types under Ghana build nothing
                // further.
                if (spinnerCountry.getSelectedItem().toString().contentEquals("Ghana")) {
                    if(billtype.contentEquals("cable")) {
                        openLay3.setVisibility(View.VISIBLE);
                        setUpSpinnerOptions();
                    }
                }


                // Kenya and Uganda share one branch: an option list for cable and utility, and the
                // bill list directly for electricity.
                if (spinnerCountry.getSelectedItem().toString().contentEquals("Kenya") || spinnerCountry.getSelectedItem().toString().contentEquals("Uganda")) {
                    if(billtype.contentEquals("cable") ||billtype.contentEquals("utility")) {
                        openLay3.setVisibility(View.VISIBLE);
                        setUpSpinnerOptions();
                    }

                    if(billtype.contentEquals("electricity")) {
                        openLay2.setVisibility(View.VISIBLE);
                        setUpSpinnerBills();
                    }
                }


                // Airtime with billAPIoption "0" loads the country's airtime items on each country
                // change.
                if(billtype.contentEquals("airtime") && spinnerMobileng.contentEquals("raveairtime")){
                    openLay2.setVisibility(View.VISIBLE);
                    spinAirtime();
                }
                // bankcountry takes the spinner label, overwriting any value from ccp2's listener;
                // validateAccount and payAllBills then test this name against nonValidate.
                bankcountry = spinnerCountry.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Fills the second-level option list from spinnerElect, plus, for airtime, either the
     * validated network name or the Nigerian operators. Its listener then loads bill items, fixes
     * exam PIN prices, or sets the operator, depending on the choice.
     */
    private void setUpSpinnerOptions() {
        CodingMsg.l("selected option started: "+networkName);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBillOther.setAdapter(dataAdapter2);
        // billType1 sits at position 0; every branch below that adds options then selects position
        // 1, the first real option, which fires the listener at once.
        dataAdapter2.add(getString(R.string.billType1));

        // networkName is "operator-country", built by validateAccount from its airtime reply just
        // before this method is called.
        if(billtype.contentEquals("airtime") && spinnerMobileng.contentEquals("mobileairtime")) {
            dataAdapter2.add(networkName);
            spinnerBillOther.setSelection(1);
        }

        // A null or empty spinnerElect adds no bill options, leaving only the first entry plus any
        // airtime entries.
        if (spinnerElect != null  && !spinnerElect.contentEquals("")) {
            if (spinnerElect.contentEquals("ravebillscable")) {
                if (spinnerCountry.getSelectedItem().toString().contentEquals("Ghana")) {
                    dataAdapter2.add(getString(R.string.billType2));
                }
                else {
                    dataAdapter2.add(getString(R.string.billType2));
                    dataAdapter2.add(getString(R.string.billType3));
                    dataAdapter2.add(getString(R.string.billTyp14));
                }
                spinnerBillOther.setSelection(1);
            }
            else if (spinnerElect.contentEquals("ravebillsdata")){
                dataAdapter2.add(getString(R.string.mtn_data));
                // The data-share entry appears only when billAPIoption is "1", directly after MTN.
                if (billAPIoption.contentEquals("1")){
                    dataAdapter2.add(getString(R.string.mtn_data_share));
                }
                dataAdapter2.add(getString(R.string.glo_data));
                dataAdapter2.add(getString(R.string.airtel_data));
                dataAdapter2.add(getString(R.string.etisalat_data));
                spinnerBillOther.setSelection(1);
            }
            else if (spinnerElect.contentEquals("ravebillspayment")){
                if (spinnerCountry.getSelectedItem().toString().contentEquals("Kenya")) {
                    dataAdapter2.add(getString(R.string.billType9));
                }
                else if (spinnerCountry.getSelectedItem().toString().contentEquals("Uganda")){
                    dataAdapter2.add(getString(R.string.uganda_water));
                }
                else {
                    dataAdapter2.add(getString(R.string.toll_fee));
                    dataAdapter2.add(getString(R.string.internet_service));
                    dataAdapter2.add(getString(R.string.Other));
                    dataAdapter2.add(getString(R.string.billType12));
                }
                spinnerBillOther.setSelection(1);
            }
            else if (spinnerElect.contentEquals("billsExam")){
                dataAdapter2.add(getString(R.string.Neco));
                dataAdapter2.add(getString(R.string.Waec));
                spinnerBillOther.setSelection(1);

            }
        }

            // After airtimeNai sets airtimeNIG to "nigeria", the four operators are appended to
            // whatever the branches above added.
            if (airtimeNIG != null  && !airtimeNIG.contentEquals("") && airtimeNIG.contentEquals("nigeria")){
                dataAdapter2.add(getString(R.string.mtn_data));
                dataAdapter2.add(getString(R.string.glo_data));
                dataAdapter2.add(getString(R.string.airtel_data));
                dataAdapter2.add(getString(R.string.etisalat_data));
        }
        dataAdapter2.notifyDataSetChanged();
        spinnerBillOther.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Exam PINs have a fixed price in NGN from the rates map and the Nigerian dial
                // code. spinnerMobileng "wacenecopin" tells payAllBills to add the waecNeco field
                // and use this option's label as the payment data.
                if (spinnerBillOther.getSelectedItem().toString().contentEquals("NECO PIN") || spinnerBillOther.getSelectedItem().toString().contentEquals("WAEC PIN")
                 ) {

                    openLay2.setVisibility(View.GONE);
                    spinnerMobileng = "wacenecopin";
                    choosenCurrency = "ngn";
                    ccp2.setClickable(false);
                    ccp2.setCountryForPhoneCode(234);
                    tilMobileNumber.setVisibility(View.GONE);
                    ccpLay2.setVisibility(View.VISIBLE);
                    airtimeOptionLN.setVisibility(View.GONE);
                    creditAmountLN.setVisibility(View.VISIBLE);
                    walletcurrLN.setVisibility(View.GONE);
                    creditFee.setVisibility(View.GONE);
                    creditDiscount.setVisibility(View.GONE);
                    etxtCreditAmount.setClickable(false);
                    etxtCreditAmount.setFocusable(false);
                    etxtCreditAmount.setFocusableInTouchMode(false);
                    btnAddFunds.setText("Pay Bill");

                    // Setting the text fires the amount watcher, so the discount and total preview
                    // fill in straight away.
                    if (spinnerBillOther.getSelectedItem().toString().contentEquals("NECO PIN")){
                        etxtCreditAmount.setText(necoAmount);
                    }
                    else if (spinnerBillOther.getSelectedItem().toString().contentEquals("WAEC PIN")){
                        etxtCreditAmount.setText(waecAmount);
                    }


                    walletcurrLN.setVisibility(View.VISIBLE);
                    creditFee.setVisibility(View.GONE);
                    creditDiscount.setVisibility(View.VISIBLE);
                    btnAddFunds.setText("Pay Bill");
                    txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
                    txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
                    txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
                    txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");
                }

               else if (spinnerBillOther.getSelectedItem().toString().contentEquals("MTN Data Share")){

                   openLay2.setVisibility(View.VISIBLE);
                   spinnerMobileng = "datashare";
                   setUpSpinnerBills();

                }
                else if (spinnerMobileng.contentEquals("mobileairtime")) {

                    openLay2.setVisibility(View.VISIBLE);
                    spinnerMobileng = "mobileairtime";
                    setUpSpinnerBills();

                }
                else if (airtimeNIG != null  && !airtimeNIG.contentEquals("") && airtimeNIG.contentEquals("nigeria")){

                    // Display names map to operator names: "Glo" becomes "Globacom" and
                    // "9Mobile/Etisalat" becomes "9Mobile". Position 0 matches none of them and
                    // leaves the previous operator in place.
                    if (spinnerBillOther.getSelectedItem().toString().contentEquals("MTN")){
                        operator = "MTN";
                    }
                    else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Glo")){
                        operator = "Globacom";
                    }
                    else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Airtel")){
                        operator = "Airtel";
                    }
                    else if (spinnerBillOther.getSelectedItem().toString().contentEquals("9Mobile/Etisalat")){
                        operator = "9Mobile";
                    }
                }
                else {
                    // Every other option resets the sub-flow and loads catalogue items for that
                    // option.
                    spinnerMobileng = "";
                    openLay2.setVisibility(View.VISIBLE);
                    setUpSpinnerBills();
                }

               // Except for electricity and airtime, each option change drops back to a
               // new entry: saved accounts are hidden, and both number fields are cleared and
               // enabled. airtimeNIG is read here whenever billtype is neither electricity nor airtime.
               if (!billtype.contentEquals("electricity") && !billtype.contentEquals("airtime") && !airtimeNIG.contentEquals("nigeria")){
                   spinnerSaveLN.setVisibility(View.GONE);
                   radio_new.setChecked(true);
                   radio_restore.setChecked(false);
                   etxtMobileNumber.setText("");
                   edtPhoneNumber.setText("");
                   edtPhoneNumber.setEnabled(true);
                   etxtMobileNumber.setEnabled(true);
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Fills spinnerBill from one of three sources chosen by spinnerMobileng: the fixed data-share
     * sizes, the validated airtime products, or catalogue queries picked by spinnerElect, country
     * and option. It then installs one listener that copies the chosen item into the shared fields
     * and resets the layout for that bill type.
     */
    private void setUpSpinnerBills() {
        if (spinnerMobileng.contentEquals("datashare")){
            spinnerMobileng = "datashare";
            ArrayAdapter<String> aa1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBill.setAdapter(aa1);
            // The listener and setDatas compare the selected text with literals such as "1000
            // (1GB)", so a price is filled in only when these resource strings match those
            // literals exactly.
            aa1.add(getString(R.string.mtn_data_1g));
            aa1.add(getString(R.string.mtn_data_2g));
            aa1.add(getString(R.string.mtn_data_3g));
            aa1.add(getString(R.string.mtn_data_4g));
            aa1.notifyDataSetChanged();
        } else if (spinnerMobileng.contentEquals("mobileairtime")) {

            // Product labels are "id-currency"; the listener rebuilds the same string to find the
            // chosen product.
            String[] listItemsElect = new String[ElectricityProviders.size()];
            for (ElectBill el : ElectricityProviders)
                listItemsElect[ElectricityProviders.indexOf(el)] = el.getId() + "-" + el.getTopup_currency();

            ArrayAdapter<String> aa1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listItemsElect);
            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBill.setAdapter(aa1);
            aa1.notifyDataSetChanged();

        } else {

            try {

                // The list is emptied first. If no query below matches, it stays empty, and the
                // size check further down skips the rebuild, so spinnerBill keeps its previous
                // adapter.
                raveBillCategory.clear();
                // A null spinnerElect throws here; the catch at the end only logs it, leaving
                // spinnerBill unchanged.
                if (spinnerElect.contentEquals("ravebillselectricity")) {

                    if (spinnerCountry.getSelectedItem().toString().contentEquals("Kenya")) {
                        // Each catalogue query passes column names and values in pairs, here
                        // filtering on Country, BillerCode and GroupName; the biller code literals
                        // are kept as they stand.
                        raveBillCategory = dbHandler.getRaveBills("Country", "KE", "BillerCode", "BIL191", "GroupName", "power");
                    } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Uganda")) {
                        raveBillCategory = dbHandler.getRaveBills("Country", "UG", "BillerCode", "BIL158", "GroupName", "power");
                    } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                        raveBillCategory = dbHandler.getRaveBills("Country", "NG", "GroupName", "power");
                    }

                    CodingMsg.l("bill raveBillCategory:  " + raveBillCategory.size());
                }

                // Cable items are chosen by the option label ("DSTV", "GoTV" or "Startimes") and
                // the country; GoTV and Startimes have no Ghana query, so that pair leaves the
                // list empty.
                if (spinnerElect.contentEquals("ravebillscable")) {
                    if (spinnerBillOther.getSelectedItem().toString().contentEquals("DSTV")) {
                        if (spinnerCountry.getSelectedItem().toString().contentEquals("Kenya")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "KE", "BillerCode", "BIL190", "GroupName", "cable");
                        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Uganda")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "UG", "BillerCode", "BIL156", "GroupName", "cable");
                        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "NG", "BillerCode", "BIL121", "GroupName", "cable");
                        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Ghana")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "GH", "BillerCode", "BIL137", "GroupName", "cable");
                        }
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("GoTV")) {
                        if (spinnerCountry.getSelectedItem().toString().contentEquals("Kenya")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "KE", "BillerCode", "BIL192", "GroupName", "cable");
                        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Uganda")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "UG", "BillerCode", "BIL157", "GroupName", "cable");
                        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "NG", "BillerCode", "BIL122", "GroupName", "cable");
                        }
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Startimes")) {
                        if (spinnerCountry.getSelectedItem().toString().contentEquals("Kenya")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "KE", "BillerCode", "BIL193", "GroupName", "cable");
                        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Uganda")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "UG", "BillerCode", "BIL160", "GroupName", "cable");
                        } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                            raveBillCategory = dbHandler.getRaveBills("Country", "NG", "BillerCode", "BIL123", "GroupName", "cable");
                        }
                    }
                }

                // Nigerian data rows are looked up by lower-case network names stored in
                // BillerCode; for other countries, the fixed biller codes on the following lines
                // are used.
                if (spinnerElect.contentEquals("ravebillsdata") && spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                    if (spinnerBillOther.getSelectedItem().toString().contentEquals("MTN")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "mtn", "GroupName", "datas");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Glo")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "glo", "GroupName", "datas");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Airtel")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "airtel", "GroupName", "datas");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("9Mobile/Etisalat")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "9mobile", "GroupName", "datas");
                    }
                }

                if (spinnerElect.contentEquals("ravebillsdata") && !spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                    if (spinnerBillOther.getSelectedItem().toString().contentEquals("MTN")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "BIL108", "GroupName", "datas");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Glo")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "BIL109", "GroupName", "datas");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Airtel")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "BIL110", "GroupName", "datas");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("9Mobile/Etisalat")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "BIL111", "GroupName", "datas");
                    }
                }

                // Payment options are spread over the "utility", "expenses" and "power" groups, so
                // the group in each query must match the one getbillslist stored the rows under.
                if (spinnerElect.contentEquals("ravebillspayment")) {
                    if (spinnerBillOther.getSelectedItem().toString().contentEquals("Toll Bills")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "BIL127", "GroupName", "utility");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Internet Service")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "BIL124", "GroupName", "expenses");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Nairobi Water")) {
                        raveBillCategory = dbHandler.getRaveBills("Country", "KE", "BillerCode", "BIL194", "GroupName", "power");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Uganda NWSC")) {
                        raveBillCategory = dbHandler.getRaveBills("Country", "UG", "BillerCode", "BIL159", "GroupName", "power");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Other Bills")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "BIL129", "GroupName", "expenses");
                    } else if (spinnerBillOther.getSelectedItem().toString().contentEquals("Swift Bills")) {
                        raveBillCategory = dbHandler.getRaveBills("BillerCode", "BIL126", "GroupName", "expenses");
                    }
                }

                CodingMsg.l("spinnerCountry:  " + spinnerCountry.getSelectedItem().toString() + " billtype:  " + billtype + " electProviders:  " + electProviders + " spinnerElect:  " + spinnerElect);

                // Nigerian electricity with electProviders "mobileng" lists the provider names
                // from the ElectBill table instead of catalogue rows.
                if (billtype.contentEquals("electricity") && spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria") && electProviders.contentEquals("mobileng")) {

                    ElectricityProviders.clear();
                    ElectricityProviders = dbHandler.getElectBills("CategoryName", "power");
                    CodingMsg.l("bill ElectricityProviders:  " + ElectricityProviders.size());

                    if (ElectricityProviders != null) {
                        if (ElectricityProviders.size() != 0) {
                            // create a list for the menu items
                            String[] listItemsElect = new String[ElectricityProviders.size()];
                            for (ElectBill el : ElectricityProviders)
                                listItemsElect[ElectricityProviders.indexOf(el)] = el.getName();

                            ArrayAdapter<String> aa1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listItemsElect);
                            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerBill.setAdapter(aa1);
                            aa1.notifyDataSetChanged();
                        }
                    }

                } else {
                    if (raveBillCategory != null) {
                        if (raveBillCategory.size() != 0) {

                            CodingMsg.l("bill raveBillCategory:  " + raveBillCategory.size());

                            // create a list for the menu items
                            String[] listItemsElect = new String[raveBillCategory.size()];
                            for (RaveBills el : raveBillCategory)
                                listItemsElect[raveBillCategory.indexOf(el)] = el.getName();

                            ArrayAdapter<String> aa1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listItemsElect);
                            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerBill.setAdapter(aa1);
                            aa1.notifyDataSetChanged();
                        }
                    }
                }

            } catch (Exception e) {
                CodingMsg.l("bill rave error:  " + e.getMessage());
            }
        }

        // One listener handles every source; its first test decides which list the selected label
        // is looked up in, so spinnerMobileng must describe the adapter that is currently set.
        spinnerBill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Airtime products: a product without a top-up amount gets packageAmount "0",
                // which opens the amount field. The product's min and max are kept in BillerCode
                // and ItemCode.
                if (spinnerMobileng.contentEquals("mobileairtime")) {

                    spinnerOptionType = spinnerBill.getSelectedItem().toString();

                    for (ElectBill pkg : ElectricityProviders) {
                        if ((pkg.getId() + "-" + pkg.getTopup_currency()).equals(spinnerBill.getSelectedItem().toString())) {

                            packageId = pkg.getId();
                            packageAmount = pkg.getTopup_amount();

                            if (packageAmount == null || packageAmount.contentEquals(""))
                                packageAmount = "0";

                            BillerCode = pkg.getMin();
                            ItemCode = pkg.getMax();
                            mobilengPrice = pkg.getPrice();
                            // The product's currency replaces any earlier choice; for example, a
                            // top-up currency "NGN" gives "ngn" here and "NGN" in the labels.
                            choosenCurrency = pkg.getTopup_currency().toLowerCase();

                            txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
                            txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
                            txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
                            txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");

                            if (airtimeOption.contentEquals("1")) {
                                ccpLay.setVisibility(View.GONE);
                                tilMobileNumber.setVisibility(View.GONE);
                                ccpLay2.setVisibility(View.VISIBLE);
                                ccp2.setVisibility(View.GONE);
                                edtPhoneNumber.setText("+" + GlobalVariable.getCurrentUser().getFormatedPhone());
                                edtPhoneNumber.setClickable(false);
                                edtPhoneNumber.setFocusable(false);
                                edtPhoneNumber.setFocusableInTouchMode(false);

                            } else {
                                tilMobileNumber.setVisibility(View.GONE);
                                edtPhoneNumber.setFocusable(false);
                                edtPhoneNumber.setFocusableInTouchMode(false);
                                edtPhoneNumber.setClickable(false);
                                etxtMobileNumber.setText("");
                                ccpLay2.setVisibility(View.VISIBLE);
                                ccpLay.setVisibility(View.GONE);
                            }

                            btnAddFunds.setText("Pay Bill");
                            airtimeOptionLN.setVisibility(View.GONE);
                            creditAmountLN.setVisibility(View.VISIBLE);
                            walletcurrLN.setVisibility(View.VISIBLE);

                            // Once a product is chosen, the country, option and dial-code pickers
                            // stop taking clicks, so the product list cannot get out of step with
                            // the number that was validated.
                            ccp2.setClickable(false);
                            spinnerBillOther.setClickable(false);
                            spinnerCountry.setClickable(false);
                            spinnerBill.setEnabled(true);
                            spinnerBill.setClickable(true);

                            if (packageAmount.contentEquals("0")) {
                                etxtCreditAmount.setClickable(true);
                                etxtCreditAmount.setHint("Enter Amount");
                                etxtCreditAmount.setFocusable(true);
                                etxtCreditAmount.setFocusableInTouchMode(true);

                            } else {
                                etxtCreditAmount.setClickable(false);
                                etxtCreditAmount.setText(packageAmount);
                                etxtCreditAmount.setFocusable(false);
                                etxtCreditAmount.setFocusableInTouchMode(false);
                            }
                        }
                    }

                } else if (billtype.contentEquals("electricity") && spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria") && electProviders.contentEquals("mobileng")) {
                    choosenCurrency = "ngn";
                    ccp2.setCountryForPhoneCode(234);
                    spinnerOptionType = spinnerBill.getSelectedItem().toString();

                    for (ElectBill pkg : ElectricityProviders) {
                        if (pkg.getName().equals(spinnerBill.getSelectedItem().toString())) {

                            packageId = pkg.getProduct_id();
                            Name = pkg.getName();
                            BillerCode = pkg.getMin_denomination();
                            ItemCode = pkg.getMax_denomination();
                            transFee = pkg.getStep();

                            CodingMsg.l("packageId: " + packageId + " BillerCode: " + BillerCode + " ItemCode: " + ItemCode + " transFee: " + transFee);
                        }

                    }
                    txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
                    txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
                    txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
                    txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");
                } else {

                    bankcountry = spinnerCountry.getSelectedItem().toString();
                    spinnerOptionType = spinnerBill.getSelectedItem().toString();

                    for (RaveBills pkg : raveBillCategory) {
                        if (pkg.getName().equals(spinnerBill.getSelectedItem().toString())) {
                            packageId = pkg.getId();
                            BillerName = pkg.getBillerName();
                            BillerCode = pkg.getBillerCode();
                            Name = pkg.getName();
                            ItemCode = pkg.getItemCode();
                            transFee = pkg.getFee();
                            packageAmount = pkg.getAmount();
                            CountryID = pkg.getCountry();
                            IsAirtime = pkg.getIsAirtime();
                            GroupName = pkg.getGroupName();

                            CodingMsg.l("packageId: " + packageId + " BillerName: " + BillerName + " BillerCode: " + BillerCode + " ItemCode: " + ItemCode + " Name: " + Name + " IsAirtime: " + IsAirtime + " transFee: " + transFee + " packageAmount: " + packageAmount + " CountryID: " + CountryID);
                        }
                    }

                    // Only these four country names set a currency; any other name leaves
                    // choosenCurrency at its previous value.
                    if (bankcountry.contentEquals("Nigeria")) {
                        choosenCurrency = "ngn";
                        ccp2.setCountryForPhoneCode(234);
                        ccp2.setClickable(false);
                    }
                    if (bankcountry.contentEquals("Kenya")) {
                        choosenCurrency = "kes";
                        ccp2.setClickable(false);
                        ccp2.setCountryForPhoneCode(254);
                    }
                    if (bankcountry.contentEquals("Ghana")) {
                        choosenCurrency = "ghs";
                        ccp2.setCountryForPhoneCode(233);
                        ccp2.setClickable(false);
                    }
                    if (bankcountry.contentEquals("Uganda")) {
                        choosenCurrency = "ugx";
                        ccp2.setClickable(false);
                        ccp2.setCountryForPhoneCode(256);
                    }

                    // Utility items are paid without validation: the amount row, fee and discount
                    // are shown and the button switches to "Pay Bill".
                    if (billtype.contentEquals("utility")) {

                        etxtCreditAmount.setFocusable(false);
                        etxtCreditAmount.setFocusableInTouchMode(false);

                        tilMobileNumber.setVisibility(View.VISIBLE);
                        ccpLay2.setVisibility(View.VISIBLE);
                        airtimeOptionLN.setVisibility(View.GONE);
                        creditAmountLN.setVisibility(View.VISIBLE);
                        tilMobileNumber.setHint("Enter Account Number");

                        etxtMobileNumber.setEnabled(true);
                        if (packageAmount.contentEquals("0") || packageAmount.contentEquals("")) {
                            etxtCreditAmount.setClickable(true);
                            etxtCreditAmount.setHint("Enter Amount");
                            etxtCreditAmount.setFocusable(true);
                            etxtCreditAmount.setFocusableInTouchMode(true);

                        } else {
                            etxtCreditAmount.setClickable(false);
                            etxtCreditAmount.setText(packageAmount);
                            etxtCreditAmount.setFocusable(false);
                            etxtCreditAmount.setFocusableInTouchMode(false);
                        }

                        etxtTransFee.setText(transFee);
                        etxtCreditAmount.setEnabled(true);
                        etxtCreditAmount.setFocusable(true);
                        etxtCreditAmount.setFocusableInTouchMode(true);
                        etxtMobileNumber.setFocusable(true);
                        etxtMobileNumber.setFocusableInTouchMode(true);
                        walletcurrLN.setVisibility(View.VISIBLE);
                        creditFee.setVisibility(View.VISIBLE);
                        creditDiscount.setVisibility(View.VISIBLE);
                        btnAddFunds.setText("Pay Bill");
                    }


                    // Data items also go straight to payment; the recipient number stays in
                    // edtPhoneNumber.
                    if (billtype.contentEquals("datas")) {
                        tilMobileNumber.setVisibility(View.GONE);
                        ccpLay2.setVisibility(View.VISIBLE);
                        airtimeOptionLN.setVisibility(View.GONE);
                        creditAmountLN.setVisibility(View.VISIBLE);
                        etxtMobileNumber.setText("");
                        etxtMobileNumber.setEnabled(true);
                        etxtMobileNumber.setFocusable(true);
                        etxtMobileNumber.setFocusableInTouchMode(true);

                        if (spinnerMobileng.contentEquals("datashare")) {
                            etxtCreditAmount.setClickable(false);
                            if (spinnerBill.getSelectedItem().toString().contentEquals("1000 (1GB)")) {
                                etxtCreditAmount.setText(packageAmount1gb);
                            } else if (spinnerBill.getSelectedItem().toString().contentEquals("2000 (2GB)")) {
                                etxtCreditAmount.setText(packageAmount2gb);
                            } else if (spinnerBill.getSelectedItem().toString().contentEquals("3000 (3GB)")) {
                                etxtCreditAmount.setText(packageAmount3gb);
                            } else if (spinnerBill.getSelectedItem().toString().contentEquals("5000 (5GB)")) {
                                etxtCreditAmount.setText(packageAmount5gb);
                            }
                            etxtCreditAmount.setFocusable(false);
                            etxtCreditAmount.setFocusableInTouchMode(false);

                        } else {

                            if (packageAmount.contentEquals("0") || packageAmount.contentEquals("")) {
                                etxtCreditAmount.setClickable(true);
                                etxtCreditAmount.setHint("Enter Amount");
                                etxtCreditAmount.setFocusable(true);
                                etxtCreditAmount.setFocusableInTouchMode(true);

                            } else {
                                etxtCreditAmount.setClickable(false);
                                etxtCreditAmount.setText(packageAmount);
                                etxtCreditAmount.setFocusable(false);
                                etxtCreditAmount.setFocusableInTouchMode(false);
                            }
                        }
                        walletcurrLN.setVisibility(View.VISIBLE);
                        creditFee.setVisibility(View.GONE);
                        creditDiscount.setVisibility(View.VISIBLE);
                        btnAddFunds.setText("Pay Bill");
                    }

                    txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
                    txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
                    txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
                    txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");
                }

                // For cable and electricity, every item choice returns the layout to its
                // pre-validation state with "Continue", so a new item must be validated again
                // before it can be paid.
                if (billtype.contentEquals("cable") || billtype.contentEquals("electricity")) {
                    lnOptions.setVisibility(View.VISIBLE);
                    lnOrder.setVisibility(View.VISIBLE);
                    creditFee.setVisibility(View.GONE);
                    billsLN.setVisibility(View.GONE);
                    walletcurrLN.setVisibility(View.GONE);
                    creditAmountLN.setVisibility(View.GONE);
                    ccpLay.setVisibility(View.VISIBLE);
                    tilMobileNumber.setVisibility(View.VISIBLE);
                    ccpLay2.setVisibility(View.GONE);
                    airtimeOptionLN.setVisibility(View.GONE);
                    btnAddFunds.setText("Continue");
                    etxtMobileNumber.setText("");
                    etxtMobileNumber.setEnabled(true);
                    etxtMobileNumber.setFocusable(true);
                    etxtMobileNumber.setFocusableInTouchMode(true);

                }

                // Electricity also drops any restored meter number and switches back to a new
                // entry.
                if (billtype.contentEquals("electricity")) {
                    spinnerSaveLN.setVisibility(View.GONE);
                    radio_new.setChecked(true);
                    radio_restore.setChecked(false);
                    etxtMobileNumber.setText("");
                    edtPhoneNumber.setText("");
                    edtPhoneNumber.setEnabled(true);
                    etxtMobileNumber.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    /**
     * Builds a SaveAcct from the current selection and inserts it locally with save type "bills".
     * The account name is the label showSaveAccount later filters on, so a saved row is found only
     * when both methods produce the same label for the same selection. For example, cable with
     * option "DSTV" and smartcard "123" saves the name "DSTV" and the number "123".
     */
    private void saveAccountDetails() {
        if (billtype.contentEquals("utility") || billtype.contentEquals("electricity")) {
            spinnerOptionType = spinnerBill.getSelectedItem().toString();
        } else {
            if (billtype.contentEquals("airtime")) {
                if (airtimeOption.contentEquals("1")) {
                    // An own-number airtime save is named after the user's country code rather
                    // than a country name.
                    spinnerOptionType = GlobalVariable.getCurrentUser().getCountryCode();
                } else {
                    if (billAPIoption.contentEquals("1")) {
                        spinnerOptionType = ccp2.getSelectedCountryName();
                    } else {
                        spinnerOptionType = spinnerCountry.getSelectedItem().toString();
                    }
                }
            } else {
                spinnerOptionType = spinnerBillOther.getSelectedItem().toString();
            }
        }
        SaveAcct saveAcct = new SaveAcct();
        saveAcct.setAccountName(spinnerOptionType);
        saveAcct.setAcctType(billtype);
        saveAcct.setBankName(Name);
        saveAcct.setBankID(packageId);
        saveAcct.setAddedBy(GlobalVariable.getCurrentUser().getFormatedPhone());
        // Airtime and data store the phone field as the account number; the other bills store the
        // account-number field, with the phone field kept as destbankcode.
        if (billtype.contentEquals("airtime") || billtype.contentEquals("datas")) {
            saveAcct.setDestbankcode(edtPhoneNumber.getText().toString());
            saveAcct.setAccountNumber(edtPhoneNumber.getText().toString());
        } else {
            if (spinnerOptionType.contentEquals("NECO PIN") || spinnerOptionType.contentEquals("WAEC PIN")) {
                saveAcct.setDestbankcode(edtPhoneNumber.getText().toString());
                saveAcct.setAccountNumber(edtPhoneNumber.getText().toString());
            } else {
                saveAcct.setDestbankcode(edtPhoneNumber.getText().toString());
                saveAcct.setAccountNumber(etxtMobileNumber.getText().toString());
            }

        }
        saveAcct.setChoosenCurrency(choosenCurrency.toUpperCase());
        // The creation time is saved as epoch milliseconds in text form.
        saveAcct.setCreatedTime(String.valueOf(new Date().getTime()));
        if (airtimeOption.contentEquals("1")) {
            saveAcct.setSelectedCountry(GlobalVariable.getCurrentUser().getCountryCode());
        } else {
            if (billAPIoption.contentEquals("1")) {
                saveAcct.setSelectedCountry(ccp2.getSelectedCountryName());
            } else {
                saveAcct.setSelectedCountry(spinnerCountry.getSelectedItem().toString());
            }
        }

        CodingMsg.l("bankID: "+packageId+" bankName: "+Name +" destbankcode: "+etxtMobileNumber.getText().toString()+" AccountNumber: "+edtPhoneNumber.getText().toString()+"/ or "+etxtMobileNumber.getText().toString()+" selectedCountry: "+bankcountry+" choosenCurrency: "+choosenCurrency.toUpperCase());

        saveAcct.setSaveType("bills");
        // On success, the save checkbox and the new/restore radios are hidden, so the same
        // selection is not offered for saving again.
        boolean checkadd = dbHandler.AddSaveAcct(saveAcct);
        if (checkadd) {
            lnSaveAcct.setVisibility(View.GONE);
            radiogrop.setVisibility(View.GONE);
            CodingMsg.t2(PayBillsActivity.this, "Detail saved.");
        }
    }

    /**
     * Lists the saved bill accounts whose name matches the current option label, and on selection
     * fills the number fields from the chosen account. When none exist, it warns (if a restore was
     * requested) and switches back to a new entry.
     */
    private void showSaveAccount() {
        CodingMsg.l("restoreAcct showSaveAccount: " + restoreAcct);
        try {
            if (billtype.contentEquals("utility") || billtype.contentEquals("electricity")) {
                spinnerOptionType = spinnerBill.getSelectedItem().toString();
            } else {
                if (billtype.contentEquals("airtime")) {
                    if (billAPIoption.contentEquals("1")) {
                        spinnerOptionType = ccp2.getSelectedCountryName();
                    } else {
                        spinnerOptionType = spinnerCountry.getSelectedItem().toString();
                    }
                } else {
                    spinnerOptionType = spinnerBillOther.getSelectedItem().toString();
                }
            }

            CodingMsg.l("SaveAcctlist detail: "+billtype+" / "+spinnerOptionType);

            // Saved accounts are filtered by billtype and by the label computed above, with
            // "billtype" and "bills" as the query's fixed arguments.
            SaveAcctlist = dbHandler.getSaveAccount(billtype, spinnerOptionType, "billtype","bills");
            CodingMsg.l("SaveAcctlist: " + SaveAcctlist.size());
            if (SaveAcctlist.size() > 0) {
                spinnerSaveLN.setVisibility(View.VISIBLE);
                String[] banks = new String[SaveAcctlist.size()];
                for (SaveAcct save : SaveAcctlist) {
                    // Entries read "name-number"; the listener rebuilds the same string to find
                    // the selected account.
                    banks[SaveAcctlist.indexOf(save)] = save.getAccountName() + "-" + save.getAccountNumber();
                }

                ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(PayBillsActivity.this,
                        android.R.layout.simple_spinner_item, banks);
                modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSaveAcct.setAdapter(modeAdapter);
                modeAdapter.notifyDataSetChanged();
                spinnerSaveAcct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            restoreAcct = "yes";
                            // Every saved account whose label matches is applied in turn, so with
                            // duplicates the last one's values stay in the fields.
                            for (SaveAcct save : SaveAcctlist) {
                                String bank = save.getAccountName() + "-" + save.getAccountNumber();
                                String spinnSel = spinnerSaveAcct.getSelectedItem().toString();
                                if (bank.equals(spinnSel)) {
                                    choosenCurrency = save.getChoosenCurrency();
                                    AccountNumber = save.getAccountNumber();
                                    savedNumber = save.getDestbankcode();
                                    savedBills = save.getAccountName();

                                    // For account-based bills, the saved numbers are filled in and
                                    // locked only when the saved name still matches the current
                                    // option (ignoring case); otherwise both fields are cleared
                                    // for typing.
                                    if (billtype.contentEquals("utility") || billtype.contentEquals("electricity") ||
                                            billtype.contentEquals("cable")) {
                                        spinnerSaveLN.setVisibility(View.VISIBLE);
                                        if (savedBills.equalsIgnoreCase(spinnerOptionType)) {
                                            etxtMobileNumber.setText(AccountNumber);
                                            edtPhoneNumber.setText(savedNumber);
                                            edtPhoneNumber.setEnabled(false);
                                            etxtMobileNumber.setEnabled(false);
                                        } else {
                                            etxtMobileNumber.setText("");
                                            edtPhoneNumber.setText("");
                                            edtPhoneNumber.setEnabled(true);
                                            etxtMobileNumber.setEnabled(true);
                                        }
                                    } else {
                                        // For airtime and data, the saved account number goes into
                                        // the phone field, which stays editable.
                                        edtPhoneNumber.setText(AccountNumber);
                                    }
                                    CodingMsg.l("bankID: "+save.getBankID()+" bankName: "+save.getBankName() +" bankID: "+save.getBankID() +" destbankcode: "+save.getDestbankcode()+" AccountNumber: "+save.getAccountNumber()+" choosenCurrency: "+choosenCurrency);

                                }
                            }
                        } catch (Exception e) {
                            CodingMsg.l("Bank selector exception: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        CodingMsg.t2(PayBillsActivity.this, "Kindly Select any option from the list");
                    }
                });
            } else {
                spinnerSaveLN.setVisibility(View.GONE);
                CodingMsg.l("restoreAcct: " + restoreAcct);
                if (!restoreAcct.contentEquals("")) {
                    if (restoreAcct.contentEquals("yes")) {
                        CodingMsg.t2(PayBillsActivity.this, "No Saved Account on " + spinnerOptionType + " list, select another bill or country. Enter new details and save it");
                    }
                }
                // Checking radio_new also runs its listener, which sets restoreAcct back to "" and
                // hides the saved list.
                radio_new.setChecked(true);
                radio_restore.setChecked(false);
                etxtMobileNumber.setText("");
                edtPhoneNumber.setText("");
                edtPhoneNumber.setEnabled(true);
                etxtMobileNumber.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("showSaveAccount error: " + e.getMessage());
        }

    }


    /**
     * Lists the plans for the billtype under the "me4u" action. The first entry is always added,
     * and each selection calls initEdittext to price the chosen plan.
     */
    private void setUpSpinnerStatus() {

        ArrayAdapter<String> timVibAdapter = new ArrayAdapter<>(PayBillsActivity.this, android.R.layout.simple_spinner_item, android.R.id.text1);
        timVibAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOption.setAdapter(timVibAdapter);
        timVibAdapter.add(getString(R.string.bill1));

        // With a null action only the first entry is listed; other actions or billtypes also keep
        // just that entry.
        if (action != null) {
            if (action.contentEquals("me4u") && billtype.contentEquals("me4umember")) {
                timVibAdapter.add(getString(R.string.bill2));
                timVibAdapter.add(getString(R.string.bill3));

            }else if (action.contentEquals("me4u") && billtype.contentEquals("me4uadvert")) {
                timVibAdapter.add(getString(R.string.bill4));
                timVibAdapter.add(getString(R.string.bill13));
                timVibAdapter.add(getString(R.string.bill14));

            }else if (action.contentEquals("me4u") && billtype.contentEquals("me4uslot")) {
                timVibAdapter.add(getString(R.string.bill15));
                timVibAdapter.add(getString(R.string.bill16));
                timVibAdapter.add(getString(R.string.bill17));
                timVibAdapter.add(getString(R.string.bill18));

            }else{
                spinnerOption.setSelection(0);

            }
        }
        spinnerOption.setSelection(0);

        timVibAdapter.notifyDataSetChanged();
        spinnerOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerOptionType = spinnerOption.getSelectedItem().toString();
                initEdittext();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * For the "me4u" action, prices the chosen plan as the conversion rate times its USD price and
     * fills the phone and amount fields. For example, a stored rate of "1500" and bill1 "2" give
     * amount3 "3000.0", the field text "NGN 3000.00 (USD2)" when the user's currency is NGN, and
     * amount2 "3000.00".
     */
    private void initEdittext() {

        if (action.contentEquals("me4u")) {

            ccpLay.setVisibility(View.GONE);
            ccpLay2.setVisibility(View.GONE);
            creditAmountLN.setVisibility(View.VISIBLE);
            txtAmountInfo.setVisibility(View.VISIBLE);

            choosenCurrency = GlobalVariable.getCurrentUser().getCurrency();
            // The rate is read from preferences on every selection, so a changed rate is picked up
            // without reopening the screen.
            amount = GlobalMethod.getFromPreferences(PayBillsActivity.this, "amount1", "user");

            // The first list entry matches none of these names, so amount3 keeps its previous
            // value, "" at first, and the fields are left unchanged; isValid then stops on that
            // entry.
            if (spinnerOption.getSelectedItem().toString().contentEquals("Gold Member")) {
                amount3 = String.valueOf(Double.parseDouble(amount) * Double.parseDouble(bill1));
                etxtMobileNumber.setText("+"+GlobalVariable.getCurrentUser().getPhone());
                etxtCreditAmount.setText(choosenCurrency.toUpperCase()+" "+precision.format(Double.parseDouble(amount3))+" (USD" +bill1+")");
                amount2 = precision.format(Double.parseDouble(amount3));

            } else if (spinnerOption.getSelectedItem().toString().contentEquals("Premium Member")) {
                amount3 = String.valueOf(Double.parseDouble(amount) * Double.parseDouble(bill2));
                etxtMobileNumber.setText("+"+GlobalVariable.getCurrentUser().getPhone());
                etxtCreditAmount.setText(choosenCurrency.toUpperCase()+" "+precision.format(Double.parseDouble(amount3))+" (USD" +bill2+")");
                amount2 = precision.format(Double.parseDouble(amount3));

            } else if (spinnerOption.getSelectedItem().toString().contentEquals("Me4U Advert 7Days")) {
                amount3 = String.valueOf(Double.parseDouble(amount) * Double.parseDouble(bill3));
                etxtMobileNumber.setText("+"+GlobalVariable.getCurrentUser().getPhone());
                etxtCreditAmount.setText(choosenCurrency.toUpperCase()+" "+precision.format(Double.parseDouble(amount3))+" (USD" +bill3+")");
                amount2 = precision.format(Double.parseDouble(amount3));

            }else if (spinnerOption.getSelectedItem().toString().contentEquals("Me4U Advert 15Days")) {
                amount3 = String.valueOf(Double.parseDouble(amount) * Double.parseDouble(bill4));
                etxtMobileNumber.setText("+"+GlobalVariable.getCurrentUser().getPhone());
                etxtCreditAmount.setText(choosenCurrency.toUpperCase()+" "+precision.format(Double.parseDouble(amount3))+" (USD" +bill4+")");
                amount2 = precision.format(Double.parseDouble(amount3));

            }else if (spinnerOption.getSelectedItem().toString().contentEquals("Me4U Advert 30Days")) {
                amount3 = String.valueOf(Double.parseDouble(amount) * Double.parseDouble(bill5));
                etxtMobileNumber.setText("+"+GlobalVariable.getCurrentUser().getPhone());
                etxtCreditAmount.setText(choosenCurrency.toUpperCase()+" "+precision.format(Double.parseDouble(amount3))+" (USD" +bill5+")");
                amount2 = precision.format(Double.parseDouble(amount3));

            } else if (spinnerOption.getSelectedItem().toString().contentEquals("Me4U MarketSlot 7")) {
                amount3 = String.valueOf(Double.parseDouble(amount) * Double.parseDouble(bill6));
                etxtMobileNumber.setText("+"+GlobalVariable.getCurrentUser().getPhone());
                etxtCreditAmount.setText(choosenCurrency.toUpperCase()+" "+precision.format(Double.parseDouble(amount3))+" (USD" +bill6+")");
                amount2 = precision.format(Double.parseDouble(amount3));

            }else if (spinnerOption.getSelectedItem().toString().contentEquals("Me4U MarketSlot 30")) {
                amount3 = String.valueOf(Double.parseDouble(amount) * Double.parseDouble(bill7));
                etxtMobileNumber.setText("+"+GlobalVariable.getCurrentUser().getPhone());
                etxtCreditAmount.setText(choosenCurrency.toUpperCase()+" "+precision.format(Double.parseDouble(amount3))+" (USD" +bill7+")");
                amount2 = precision.format(Double.parseDouble(amount3));

            }else if (spinnerOption.getSelectedItem().toString().contentEquals("Me4U MarketSlot 50")) {
                amount3 = String.valueOf(Double.parseDouble(amount) * Double.parseDouble(bill8));
                etxtMobileNumber.setText("+"+GlobalVariable.getCurrentUser().getPhone());
                etxtCreditAmount.setText(choosenCurrency.toUpperCase()+" "+precision.format(Double.parseDouble(amount3))+" (USD" +bill8+")");
                amount2 = precision.format(Double.parseDouble(amount3));

            }else if (spinnerOption.getSelectedItem().toString().contentEquals("Me4U MarketSlot 100")) {
                amount3 = String.valueOf(Double.parseDouble(amount) * Double.parseDouble(bill9));
                etxtMobileNumber.setText("+"+GlobalVariable.getCurrentUser().getPhone());
                etxtCreditAmount.setText(choosenCurrency.toUpperCase()+" "+precision.format(Double.parseDouble(amount3))+" (USD" +bill9+")");
                amount2 = precision.format(Double.parseDouble(amount3));
            }

            // Gold and Premium have their own notes; the other plans share one note per billtype.
            if (spinnerOption.getSelectedItem().toString().contentEquals("Gold Member")) {
                txtAmountInfo.setText(getString(R.string.bill_note_me4umember));
            }else if (spinnerOption.getSelectedItem().toString().contentEquals("Premium Member")) {
                txtAmountInfo.setText(getString(R.string.bill_note_me4umember2));
            }else if (billtype.contentEquals("me4uadvert")) {
                txtAmountInfo.setText(getString(R.string.bill_note_me4uadvert));
            }else if (billtype.contentEquals("me4uslot")) {
                txtAmountInfo.setText(getString(R.string.bill_note_me4uslot));
            }

            txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");

            // Touching these prefilled fields removes their focusability, so they stay read-only
            etxtMobileNumber.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                    return false;
                }
            });
            etxtCreditAmount.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                    return false;
                }
            });
        }
    }

    /**
     * Checks the form for the current action and, when it passes, sets phoneNumber for the dialog
     * and the payment. Any action other than "me4u" or "other" skips both blocks and returns true
     * with phoneNumber unchanged.
     */
    private boolean isValid() {
        if (action.contentEquals("me4u")) {
            // The first plan entry is caught by comparing with the literal "Select", so that
            // entry's text must be exactly "Select" for this check to stop an unpriced plan.
            if (spinnerOption.getSelectedItem().toString().contentEquals("Select")) {
                Toast toast = Toast.makeText(this, "Please select option from the list to continue.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }

            if (etxtCreditAmount.getText().toString().isEmpty()) {
                etxtCreditAmount.setError("Invalid amount, select option");
                CodingMsg.t2l(this, "Invalid amount, select option");
                return false;
            }
            if (etxtCreditAmount.getText().toString().length() < 1) {
                etxtCreditAmount.setError("Invalid amount, enter amount");
                CodingMsg.t2l(this, "Invalid amount, select option");
                return false;
            }
            // Only the exact text "0" is rejected after trimming; "0.00" or "00" pass this check.
            if (etxtCreditAmount.getText().toString().trim().contentEquals("0")){
                etxtCreditAmount.setError("Invalid amount, enter valid amount");
                CodingMsg.t2l(this, "Invalid amount, select option");
                return false;
            }
            if (etxtMobileNumber.getText().toString().isEmpty()) {
                etxtMobileNumber.setError("Invalid phone number, refresh");
                CodingMsg.t2l(this, "Invalid phone number, enter correct Phone number");
                return false;
            }

            // The "me4u" phone is the prefilled own number, "+" included, as initEdittext set it.
            phoneNumber = etxtMobileNumber.getText().toString();
            amount2 = precision.format(Double.parseDouble(amount3));
        }


        if (action.contentEquals("other")) {
            if (etxtCreditAmount.getText().toString().isEmpty()) {
                etxtCreditAmount.setError("Invalid amount, enter amount");
                CodingMsg.t2l(this, "Invalid amount, enter valid amount");
                return false;
            }
            if (etxtCreditAmount.getText().toString().length() < 1) {
                etxtCreditAmount.setError("Invalid amount, enter amount");
                CodingMsg.t2l(this, "Invalid amount, enter valid amount");
                return false;
            }
            if (etxtCreditAmount.getText().toString().trim().contentEquals("0")){
                etxtCreditAmount.setError("Invalid amount, enter valid amount");
                CodingMsg.t2l(this, "Invalid amount, enter valid amount");
                return false;
            }
            if (edtPhoneNumber.getText().toString().trim().isEmpty()) {
                edtPhoneNumber.setError("Add mobile number");
                CodingMsg.t2l(this, "Add mobile number");
                return false;
            }
            // At least 7 characters. An own number, shown with its leading "+", may have up to 14
            // characters, for example "+" and 13 digits, while a typed number may have at most 11.
            if (edtPhoneNumber.getText().toString().length() < 7) {
                edtPhoneNumber.setError("Invalid mobile number, min 7. Please check.");
                CodingMsg.t2l(this, "Invalid mobile number, min 7. Please check.");
                return false;
            }
            if (airtimeOption.contentEquals("1")) {
                if (edtPhoneNumber.getText().toString().length() > 14) {
                    edtPhoneNumber.setError("Invalid mobile number, max 11. Please check.");
                    CodingMsg.t2l(this, "Invalid mobile number, max 11. Please check.");
                    return false;
                }
            } else {
                if (edtPhoneNumber.getText().toString().length() > 11) {
                    edtPhoneNumber.setError("Invalid mobile number, max 11. Please check.");
                    CodingMsg.t2l(this, "Invalid mobile number, max 11. Please check.");
                    return false;
                }
            }
            // Nigerian airtime through airtimeNai needs an operator chosen from the option list
            // before it can be paid.
            if (airtimeNIG != null && !airtimeNIG.contentEquals("")) {
                if (airtimeNIG.contentEquals("nigeria")) {
                    if (operator.contentEquals("")) {
                        CodingMsg.t2l(this, "select operator, MTN, Glo, ..........");
                        return false;
                    }
                }
            }

            // Account-based bills also need an account or meter number of at least two characters.
            if (billtype.contentEquals("cable") || billtype.contentEquals("electricity") || billtype.contentEquals("utility")) {
                if (etxtMobileNumber.getText().toString().isEmpty()) {
                    etxtMobileNumber.setError("Invalid Account Number");
                    CodingMsg.t2l(this, "Invalid bill account number, enter correct number");
                    return false;
                } else if (etxtMobileNumber.getText().toString().length() < 2) {
                    etxtMobileNumber.setError("Min 2. Account Number");
                    CodingMsg.t2l(this, "Invalid bill account number, enter correct number");
                    return false;
                }
            }

            if (dialcode.contentEquals("+254") || dialcode.contentEquals("+234") || dialcode.contentEquals("+256") || dialcode.contentEquals("+233")) {
                if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0")) {
                    phone = edtPhoneNumber.getText().toString().substring(1);
                } else {
                    phone = edtPhoneNumber.getText().toString();
                }
            }
            // The earlier checks guarantee at least 7 characters, so taking the first character
            // cannot fail. One leading zero is dropped, so "08012345678" becomes "8012345678".
            if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0")) {
                phone = edtPhoneNumber.getText().toString().substring(1);
            } else {
                phone = edtPhoneNumber.getText().toString();
            }
            // An own number is used as shown, while a typed number gets dialcode in front; with
            // dialcode "+234", "8012345678" becomes "+2348012345678".
            if (airtimeOption.contentEquals("1")) {
                phoneNumber = edtPhoneNumber.getText().toString();
            } else {
                phoneNumber = dialcode + phone;
            }

        }
        return true;
    }

    /**
     * Returns true when an active network is connected or still connecting, and false when there
     * is none.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    @Override
    public void onClick(View view) {
        if (view == btnAddFunds) {
            if (isOnline(this)) {
                // billAccount is taken from the account-number field before any check; showDialog
                // later replaces it with the phone number for airtime and data.
                billAccount = etxtMobileNumber.getText().toString();
                if (action.contentEquals("me4u")) {
                    // A new reference is generated on every click, so a payment retried after
                    // cancelling carries a different reference.
                    reference = "M4U" + GlobalMethod.rand();
                    if (isValid()) {
                        amount2 = precision.format(Double.parseDouble(amount3));
                        showDialog();
                    }
                } else {
                    reference = "MUB" + GlobalMethod.rand() + (GlobalVariable.getCurrentUser().getUserId());
                    // The button label is the state switch: "Continue" validates first, any other
                    // label checks the form and confirms.
                    if (btnAddFunds.getText().toString().contentEquals("Continue")) {
                        // The save option appears only for a new entry for someone else; restored
                        // accounts and the user's own number hide it.
                        if (restoreAcct.contentEquals("yes")) {
                            lnSaveAcct.setVisibility(View.GONE);
                        } else if (airtimeOption.contentEquals("1")) {
                            lnSaveAcct.setVisibility(View.GONE);
                        } else {
                            lnSaveAcct.setVisibility(View.VISIBLE);
                        }
                        validateAccount();
                    } else {
                        CodingMsg.l("isValid button click");
                        if (isValid()) {
                            showDialog();
                        }
                    }
                }
            } else {
                Toast toast = Toast.makeText(this, "Please check your internet connection and Click refresh button to refresh.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        if (view == btnCancel) {
            finish();
        }

    }

    /**
     * Used when validateAccount finds the country in nonValidate: it skips the server check and
     * prepares an open-amount airtime payment, adding the Nigerian operator list when the country
     * is Nigeria.
     */
    private void airtimeNai() {
        CodingMsg.l("button click airtimeNai: " + dialcode + " billcountryCode: " + billcountryCode + " bankcountry: " + bankcountry + " airtimeOption: " + airtimeOption);

        // airtimeNIG stays "nigeria" for the rest of the screen, which changes the option list,
        // the option listener and isValid from then on.
        if (bankcountry.contentEquals("Nigeria")) {
            airtimeNIG = "nigeria";
            openLay3.setVisibility(View.VISIBLE);
            setUpSpinnerOptions();
        }

        if (airtimeOption.contentEquals("1")) {
            ccpLay.setVisibility(View.GONE);
            tilMobileNumber.setVisibility(View.GONE);
            ccpLay2.setVisibility(View.VISIBLE);
            ccp2.setVisibility(View.GONE);
            edtPhoneNumber.setText("+" + GlobalVariable.getCurrentUser().getFormatedPhone());
            edtPhoneNumber.setClickable(false);
            edtPhoneNumber.setFocusable(false);
            edtPhoneNumber.setFocusableInTouchMode(false);
            // For the user's own number, the currency and country come from the user profile, and
            // bankcountry then holds a country code rather than a name.
            choosenCurrency = GlobalVariable.getCurrentUser().getCurrency();
            bankcountry = GlobalVariable.getCurrentUser().getCountryCode();
        } else {
            tilMobileNumber.setVisibility(View.GONE);
            edtPhoneNumber.setFocusable(false);
            edtPhoneNumber.setFocusableInTouchMode(false);
            edtPhoneNumber.setClickable(false);
            etxtMobileNumber.setText("");

            ccpLay2.setVisibility(View.VISIBLE);
            ccpLay.setVisibility(View.GONE);

            // A typed number takes its currency from the country name; a name not listed here
            // keeps the previous choosenCurrency, and the labels below show it in upper case
            // either way.
            if (bankcountry.contentEquals("Nigeria")) {
                choosenCurrency = "ngn";
            }
            if (bankcountry.contentEquals("Kenya")) {
                choosenCurrency = "kes";
            }
            if (bankcountry.contentEquals("Ghana")) {
                choosenCurrency = "ghs";
            }
            if (bankcountry.contentEquals("Uganda")) {
                choosenCurrency = "ugx";
            }
            if (bankcountry.contentEquals("Rwanda")) {
                choosenCurrency = "RWF";
            }
            if (bankcountry.contentEquals("Tanzania")) {
                choosenCurrency = "TZS";
            }
            if (bankcountry.contentEquals("Ethiopia")) {
                choosenCurrency = "ETB";
            }
            if (bankcountry.contentEquals("Malawi")) {
                choosenCurrency = "MWK";
            }
            if (bankcountry.contentEquals("South Africa")) {
                choosenCurrency = "ZAR";
            }
            if (bankcountry.contentEquals("Ivory Coast")) {
                choosenCurrency = "XOF";
            }
            if (bankcountry.contentEquals("Cameroon")) {
                choosenCurrency = "XAF";
            }
        }
        txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
        txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
        txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
        txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");

        btnAddFunds.setText("Pay Bill");
        airtimeOptionLN.setVisibility(View.GONE);
        creditAmountLN.setVisibility(View.VISIBLE);
        walletcurrLN.setVisibility(View.VISIBLE);
        ccp2.setClickable(false);
        etxtCreditAmount.setClickable(true);
        etxtCreditAmount.setHint("Enter Amount");
        etxtCreditAmount.setFocusable(true);
        etxtCreditAmount.setFocusableInTouchMode(true);

    }

    // Checks the customer account for the selected bill type and fills in the payment fields from the reply.
    private void validateAccount() {
        // Only airtime, cable and electricity add type-specific parameters; any other bill type
        // posts just the five common fields.
        GlobalMethod.showloader(this, "Validating account...", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", GlobalVariable.getCurrentUser().getUserId());
        params.put("user", userPhone);
        params.put("billAPIoption", billAPIoption);
        params.put("billtype", billtype);
        params.put("nonValidate", nonValidate);

        if (billtype.contentEquals("airtime")) {
            // Catalogue airtime is validated with the selected item's codes and the phone field as
            // typed.
            if (billAPIoption.contentEquals("0")) {
                params.put("item_code", ItemCode);
                params.put("billercode", BillerCode);
                params.put("customer", edtPhoneNumber.getText().toString());
                params.put("billcountry", CountryID);

            }

            if (billAPIoption.contentEquals("1")) {
                // An own number is sent as digits only, so "+1 555 0100" becomes "15550100", and
                // the user's country code is used both as billcountryCode and as bankcountry.
                if (airtimeOption.contentEquals("1")) {
                    billcountryCode = GlobalVariable.getCurrentUser().getCountryCode();
                    bankcountry = GlobalVariable.getCurrentUser().getCountryCode();
                    params.put("airtimeOption", airtimeOption);
                    params.put("billcountry", billcountryCode);
                    params.put("mobile", edtPhoneNumber.getText().toString().replaceAll("[\\D]", ""));

                } else {
                    params.put("airtimeOption", airtimeOption);
                    params.put("billcountry", billcountryCode);

                    if (dialcode.contentEquals("+254") || dialcode.contentEquals("+234") || dialcode.contentEquals("+233") || dialcode.contentEquals("+1"))
                        if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0")) {
                            phone = edtPhoneNumber.getText().toString().substring(1);
                        } else phone = edtPhoneNumber.getText().toString();

                    // Net effect: phone is the field text without one leading zero, and the mobile
                    // sent is ccp2's selected country code followed by it.
                    if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0"))
                        phone = edtPhoneNumber.getText().toString().substring(1);
                    else phone = edtPhoneNumber.getText().toString();
                    phoneNumber = ccp2.getSelectedCountryCode() + phone;
                    params.put("mobile", phoneNumber);
                }
            }

            CodingMsg.l("button click billcountryCodedialcode: " + dialcode + " billcountryCode: " + billcountryCode);

            // When the chosen country appears in the nonValidate string, no request is sent:
            // airtimeNai prepares the payment layout and the loader is closed before returning.
            if (nonValidate.contains(bankcountry)) {
                etxtCreditAmount.setClickable(true);
                etxtCreditAmount.setHint("Enter Amount");
                etxtCreditAmount.setFocusable(true);
                etxtCreditAmount.setFocusableInTouchMode(true);
                airtimeNai();
                GlobalMethod.stoploader(this);
                return;
            }
        }


        // Cable sends the smartcard number twice, as "customer" and "smartno", and the lower-cased
        // option label as the bill name.
        if (billtype.contentEquals("cable")) {
            params.put("item_code", ItemCode);
            params.put("billercode", BillerCode);
            params.put("customer", etxtMobileNumber.getText().toString());
            params.put("bill", spinnerBillOther.getSelectedItem().toString().toLowerCase());
            params.put("smartno", etxtMobileNumber.getText().toString());
            params.put("jsn", "json");
            params.put("billcountry", spinnerCountry.getSelectedItem().toString());
        }

        // Electricity sends the meter number twice and the selected item's packageId as the
        // service.
        if (billtype.contentEquals("electricity")) {
            params.put("item_code", ItemCode);
            params.put("billercode", BillerCode);
            params.put("customer", etxtMobileNumber.getText().toString());
            params.put("service", packageId);
            params.put("meterno", etxtMobileNumber.getText().toString());
            params.put("jsn", "json");
            params.put("billcountry", spinnerCountry.getSelectedItem().toString());
        }

        ApiClient.getApi(this).validateAccount(params).enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(PayBillsActivity.this);

                TransactionResponse cd = response.body();
                if (cd != null) {
                    try {
                        if (cd.getStatus().contentEquals("success")) {

                            // A success without messagebonus ends here with no change, so the
                            // button still reads "Continue".
                            if (cd.getMessagebonus() == null) return;

                            // The reply's apiType picks how bankdata is read; a missing key throws
                            // a JSONException, which the catch turns into the "apierror" alert.
                            if (cd.getApiType().contentEquals("rave")) {
                                if (billtype.contentEquals("cable") || billtype.contentEquals("electricity")) {

                                    String bankdataStr = new Gson().toJson(cd.getBankdata());

                                    JSONObject jsonObject = new JSONObject(bankdataStr);
                                    String respmessage = jsonObject.getString("name");
                                    String transFee_ = jsonObject.getString("fee");
                                    String mincharge = jsonObject.getString("minimum");
                                    String maxcharge = jsonObject.getString("maximum");

                                    tilMobileNumber.setVisibility(View.VISIBLE);
                                    creditAmountLN.setVisibility(View.VISIBLE);
                                    billsLN.setVisibility(View.VISIBLE);

                                    ccpLay2.setVisibility(View.VISIBLE);
                                    btnAddFunds.setText("Pay Bill");

                                    etxtCustName.setText(respmessage);

                                    customerNumber.setVisibility(View.GONE);
                                    txtcustNumber.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");

                                    etxtcustNum.setText(transFee_);

                                    CodingMsg.l("trans fee: " + transFee_);
                                    // A minimum or maximum given as the text "0.0" hides the
                                    // price-range row; other values show "minimum - maximum".
                                    if (mincharge.contentEquals("0.0") || maxcharge.contentEquals("0.0")) {
                                        decoderStatus.setVisibility(View.GONE);
                                    } else {
                                        decoderStatus.setVisibility(View.VISIBLE);
                                        txtDecoderStat.setText("Price Range (" + choosenCurrency.toUpperCase() + ") :");
                                        etxtDeStatus.setText(mincharge + " - " + maxcharge);
                                    }
                                    airtimeOptionLN.setVisibility(View.GONE);
                                    creditAmountLN.setVisibility(View.VISIBLE);
                                    etxtMobileNumber.setFocusable(false);
                                    etxtMobileNumber.setFocusableInTouchMode(false);
                                    etxtMobileNumber.setClickable(false);

                                    // An open amount is allowed only outside Nigeria; for Nigeria
                                    // the catalogue amount is written into the field and locked
                                    // even when it is "0".
                                    if (packageAmount.contentEquals("0") && !spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                                        etxtCreditAmount.setClickable(true);
                                        etxtCreditAmount.setHint("Enter Amount");
                                        etxtCreditAmount.setFocusable(true);
                                        etxtCreditAmount.setFocusableInTouchMode(true);

                                    } else {
                                        etxtCreditAmount.setClickable(false);
                                        etxtCreditAmount.setText(packageAmount);
                                        etxtCreditAmount.setFocusable(false);
                                        etxtCreditAmount.setFocusableInTouchMode(false);
                                    }
                                    walletcurrLN.setVisibility(View.VISIBLE);
                                    creditFee.setVisibility(View.VISIBLE);
                                    creditDiscount.setVisibility(View.VISIBLE);

                                    // A non-empty server fee replaces the catalogue fee, and it is
                                    // the one textWatcheramount adds to the total.
                                    if (null != transFee_ && !transFee_.contentEquals("")) transFee = transFee_;
                                    etxtTransFee.setText(transFee);
                                }
                            }

                            // The mobileng reply carries different fields: a message for
                            // electricity, and customer, invoice and status details for cable.
                            if (cd.getApiType().contentEquals("mobileng")) {

                                if (billtype.contentEquals("cable") || billtype.contentEquals("electricity")) {
                                    String bankdataStr = new Gson().toJson(cd.getBankdata());
                                    JSONObject jsonObject = new JSONObject(bankdataStr);
                                    tilMobileNumber.setVisibility(View.VISIBLE);
                                    creditAmountLN.setVisibility(View.VISIBLE);
                                    billsLN.setVisibility(View.VISIBLE);
                                    walletcurrLN.setVisibility(View.VISIBLE);
                                    creditFee.setVisibility(View.VISIBLE);
                                    creditDiscount.setVisibility(View.VISIBLE);
                                    btnAddFunds.setText("Pay Bill");
                                    decoderStatus.setVisibility(View.VISIBLE);
                                    ccpLay2.setVisibility(View.VISIBLE);
                                    airtimeOptionLN.setVisibility(View.GONE);
                                    creditAmountLN.setVisibility(View.VISIBLE);
                                    etxtMobileNumber.setFocusable(false);
                                    etxtMobileNumber.setFocusableInTouchMode(false);
                                    etxtMobileNumber.setClickable(false);
                                    etxtMobileNumber.setEnabled(true);

                                    // Electricity always takes a typed amount; the range shown
                                    // comes from the provider's min and max denominations chosen
                                    // earlier.
                                    if (billtype.contentEquals("electricity")) {
                                        String respmessage = jsonObject.getString("message");

                                        etxtTransFee.setText(transFee);
                                        customerNumber.setVisibility(View.GONE);
                                        etxtCustName.setText(respmessage);

                                        txtDecoderStat.setText("Price Range (" + choosenCurrency.toUpperCase() + ") :");
                                        etxtDeStatus.setText("Min. - Max.: " + BillerCode + " -  " + ItemCode);

                                        etxtCreditAmount.setClickable(true);
                                        etxtCreditAmount.setHint("Enter Amount");
                                        etxtCreditAmount.setFocusable(true);
                                        etxtCreditAmount.setFocusableInTouchMode(true);

                                    } else {
                                        // These values are kept in fields and sent back with the
                                        // cable payment as customer, customernumber and invoice.
                                        customName = jsonObject.getString("customerName");
                                        custoNumber = jsonObject.getString("customerNumber");
                                        dueDate = jsonObject.getString("dueDate");
                                        status = jsonObject.getString("status");
                                        invoice = jsonObject.getString("invoice");

                                        etxtTransFee.setText(transFee);
                                        customerNumber.setVisibility(View.VISIBLE);
                                        etxtCustName.setText(customName);
                                        etxtcustNum.setText(custoNumber);

                                        etxtDeStatus.setText(status + " / DueDate:  " + dueDate);
                                        // Startimes replies carry a balance, which replaces the
                                        // status row and hides the customer number.
                                        if (spinnerBillOther.getSelectedItem().toString().contentEquals("Startimes")) {
                                            String balance = jsonObject.getString("balance");

                                            customerNumber.setVisibility(View.GONE);
                                            txtDecoderStat.setText("Balance (" + choosenCurrency.toUpperCase() + ") :");
                                            etxtDeStatus.setText(GlobalMethod.currencyFormat(balance));
                                        }

                                        if (packageAmount.contentEquals("0")) {
                                            etxtCreditAmount.setClickable(true);
                                            etxtCreditAmount.setHint("Enter Amount");
                                            etxtCreditAmount.setFocusable(true);
                                            etxtCreditAmount.setFocusableInTouchMode(true);

                                        } else {
                                            etxtCreditAmount.setClickable(false);
                                            etxtCreditAmount.setText(packageAmount);
                                            etxtCreditAmount.setFocusable(false);
                                            etxtCreditAmount.setFocusableInTouchMode(false);
                                        }
                                    }
                                }

                                // Airtime replies list the operator's products; they replace
                                // ElectricityProviders, and a non-empty list starts the chain in
                                // which setUpSpinnerOptions adds networkName at position 1 and
                                // selects it, and the option listener then builds the product list
                                // in setUpSpinnerBills.
                                if (billtype.contentEquals("airtime")) {
                                    etxtCreditAmount.setClickable(true);
                                    etxtCreditAmount.setHint("Enter Amount");
                                    etxtCreditAmount.setFocusable(true);
                                    etxtCreditAmount.setFocusableInTouchMode(true);

                                    String bankdataStr = new Gson().toJson(cd.getBankdata());
                                    JSONObject jsonObject = new JSONObject(bankdataStr);
                                    JSONObject jobjinfo = new JSONObject(jsonObject.getString("info"));
                                    String countryme = jobjinfo.getString("country");
                                    operator = jobjinfo.getString("operator");

                                    JSONArray array = jsonObject.getJSONArray("products");
                                    ElectricityProviders.clear();
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {

                                            // Each product is read into an ElectBill and appended
                                            // to the list emptied above.
                                            ElectBill electb = new Gson().fromJson(array.get(i).toString(), ElectBill.class);
                                            ElectricityProviders.add(electb);
                                        }
                                    }
                                    CodingMsg.l("ElectricityProviders Airtime size: " + ElectricityProviders.size());

                                    if (ElectricityProviders.size() > 0) {
                                        spinnerMobileng = "mobileairtime";
                                        networkName = operator + "-" + countryme;
                                        spinnerBill.setEnabled(true);
                                        openLay3.setVisibility(View.VISIBLE);

                                        CodingMsg.l("Airtime size: " + ElectricityProviders.size());

                                        setUpSpinnerOptions();
                                    }

                                }
                            }

                        }else if (cd.getStatus().contentEquals("error")){
                            VerifyWallet("apierror", "Alert", cd.getMessage());
                            CodingMsg.l("validateAccount: " + cd.getMessage());
                        }else {
                            VerifyWallet("apierror", "Alert", cd.getMessage());
                            CodingMsg.l("validateAccount: " + cd.getMessage());
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CodingMsg.l("validateAccount excep: " + ex.getMessage());
                        VerifyWallet("apierror", "Alert", "Unhandled Request, Contact support for assistance");
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(PayBillsActivity.this);
                // Both failure kinds use "validate", so pressing Yes sends the same validation
                // again with the current field values.
                if (t instanceof NoConnectivityException) {

                    VerifyWallet("validate", "Error", "Internet network error, check your internet");
                    CodingMsg.l("NoConnectivityException validateAccount: " + t.getMessage());
                } else {
                    CodingMsg.l("throw validateAccount: " + t.getMessage());
                    VerifyWallet("validate", "Error", "System error, please contact support to assist you.");
                }
            }
        });
    }

    /**
     * Shows a confirmation with the number, account and amount, and on Pay Now checks phoneNumber
     * with libphonenumber. It pays only when the number is valid and either the user is verified
     * or the checkOptionCountry preference contains the user's country.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_accept);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtRequestCode = dialog.findViewById(R.id.txtRequestCode);
        EditText txtrequest = dialog.findViewById(R.id.etxtRequestCode);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);

        txtTitle.setText("Confirm");
        txtrequest.setHint("Enter Request Code ");
        // The "me4u" amount is recomputed from amount3 so the dialog shows exactly what
        // payAllBills will send.
        if (action.contentEquals("me4u")){
            amount2 = precision.format(Double.parseDouble(amount3));
            txtMessage.setText("Phone Number: "+phoneNumber+ " \nAccount As: " +billAccount+ " \nAmount: "+choosenCurrency.toUpperCase()+
                    " "+ amount2 + " \n"+getString(R.string.payBills_confirm));
        }else{
            // Account-based bills keep the account number as billAccount, while airtime and data
            // use the phone number as the account.
            if (billtype.contentEquals("cable") || billtype.contentEquals("electricity") || billtype.contentEquals("utility") ){
                amount2 = etxtCreditAmount.getText().toString();
                txtMessage.setText("Phone Number: "+phoneNumber+ " \nAccount As: " +billAccount+ " \nAmount: "+choosenCurrency.toUpperCase()+
                        " "+ amount2 +" \n"+getString(R.string.payBills_confirm));
            }else{
                billAccount = phoneNumber;
                amount2 = etxtCreditAmount.getText().toString();
                txtMessage.setText("Phone Number: "+phoneNumber+ " \nAccount As: " +billAccount+ " \nAmount: "+choosenCurrency.toUpperCase()+
                        " "+ amount2 +" \n"+getString(R.string.payBills_confirm));
            }
        }
        txtMessage.setTextSize(16);
        // The layout must give this view LinearLayout parameters; weight 1 lets the Pay Now label
        // take the free width.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) txtRequestCode.getLayoutParams();
        param.weight = 1;
        txtCancel.setText(getString(R.string.buttonCancel));
        txtRequestCode.setText(getString(R.string.paynow));
        txtTitle.setVisibility(View.VISIBLE);
        txtRequestCode.setVisibility(View.VISIBLE);
        txtOk.setVisibility(View.GONE);
        txtrequest.setVisibility(View.GONE);

        txtRequestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String myPhone = phoneNumber;

                // Get an instance of the PhoneNumberUtil class
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                try {
                    // Parse the number using the phone util
                    Phonenumber.PhoneNumber phone = phoneUtil.parse(myPhone, null);
                    int countryCode = phone.getCountryCode();
                    boolean isValid = phoneUtil.isValidNumber(phone);
                    if (isValid) {
                        CodingMsg.l("isValid: "+myPhone);
                        CodingMsg.l("isValid dialcode: "+countryCode);
                        // For the user's own number, dialcode is replaced by the parsed country
                        // code, so a number with code 234 gives "+234", which payAllBills uses for
                        // the local-format rewrite.
                        if (airtimeOption.contentEquals("1")){
                            dialcode = "+" + countryCode;
                            CodingMsg.l("isValid dialcode: "+dialcode);
                        }
                        if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")){
                            dialog.dismiss();
                            payAllBills();
                        } else{
                            // Unverified users may still pay when the checkOptionCountry
                            // preference contains their country text; otherwise the verification
                            // prompt appears instead.
                            if(GlobalMethod.getFromPreferences(PayBillsActivity.this, "checkOptionCountry","user") != null && !GlobalMethod.getFromPreferences(PayBillsActivity.this, "checkOptionCountry","user").contentEquals("") &&
                                    GlobalMethod.getFromPreferences(PayBillsActivity.this, "checkOptionCountry","user").contains(mycountry)){
                                dialog.dismiss();
                                payAllBills();
                            }else {
                                dialog.dismiss();
                                VerifyWallet("verify", getString(R.string.verifyWallet_warning), getString(R.string.verifyWallet_alert));
                            }
                        }
                    } else {
                        dialog.dismiss();
                        GlobalMethod.showCustomAlert(PayBillsActivity.this,"Alert", "Check the Phone number you entered, is invalid, edit to continue.");
                    }
                } catch (NumberParseException e) {
                    CodingMsg.l("NumberParseException was thrown: " + e.getMessage());
                } catch (Exception ex) {
                    CodingMsg.l("Exception : " + ex.getMessage());
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The up arrow set in initToolbar closes the screen; other menu items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one payment request from the shared fields and posts it. A success opens a completion
     * dialog that closes the screen, and any other reply opens an error alert.
     */
    private void payAllBills() {
        GlobalMethod.showloader(PayBillsActivity.this, "Processing..", true);

        // amount2 is passed through a float, so "1500.00" is sent as "1500.0", and large values
        // lose precision: "1234567.89" becomes "1234567.9".
        String amount = String.valueOf(Float.parseFloat(amount2));
        final HashMap<String, String> map = new HashMap<>();
        map.put("user_id", GlobalVariable.getCurrentUser().getUserId());
        map.put("user", userPhone);
        // The "me4u" request names the plan and sends the converted amount in the user's currency.
        if (action.contentEquals("me4u")){
            map.put("payment_method", "me4ubills");
            map.put("phoneNumber", GlobalVariable.getCurrentUser().getFormatedPhone());
            map.put("choosenCurrency", choosenCurrency.toUpperCase());
            map.put("amount",amount);
            map.put("currency",currency);
            map.put("amounts","");
            map.put("paymentdata", spinnerOption.getSelectedItem().toString());
            map.put("billAccount", billAccount);
            map.put("paymentdatas", "Bill: "+ spinnerOption.getSelectedItem().toString()+", AccountNumber: "+ billAccount);
        }else{
            map.put("currency",currency);
            map.put("payment_method", "otherbills");
            map.put("phoneNumber", GlobalVariable.getCurrentUser().getFormatedPhone());
            map.put("choosenCurrency", choosenCurrency.toUpperCase());
            map.put("amounts", amount);
            map.put("billAPIoption", billAPIoption);
            map.put("billtype", billtype);
            // "amount" is sent only when the wallet currency equals the bill currency, for example
            // "NGN" with "ngn"; otherwise only "amounts" carries the value.
            if(currency.equals(choosenCurrency.toUpperCase())){
                map.put("amount",amount);
            }
            // API-based airtime sends the country code (the user's own for "1", the picker's for
            // "2"); every other bill sends the country spinner's label, such as "Nigeria".
            if (billtype.contentEquals("airtime") && billAPIoption.contentEquals("1")){
                if (airtimeOption.contentEquals("1")){
                    billcountryCode = GlobalVariable.getCurrentUser().getCountryCode();
                    map.put("airtimeOption", airtimeOption);
                    map.put("country", billcountryCode);
                }else {
                    map.put("airtimeOption", airtimeOption);
                    map.put("country", billcountryCode);
                }

            }else {
                //noinspection ConstantConditions
                billcountryCode = spinnerCountry.getSelectedItem().toString();
                map.put("country", billcountryCode);
            }

            // billAccount becomes the digits of the phone number. With the +234 rewrite below,
            // "+2348012345678" becomes "2348012345678" and then "08012345678".
            if (billtype.contentEquals("airtime")){
                billAccount = phoneNumber;
                billAccount = billAccount.replaceAll("[\\D]", "");

                // Nigerian numbers are sent in local format (leading 0 instead of 234)
                if (airtimeOption.contentEquals("1") && dialcode.contentEquals("+234")){
                    billAccount = phoneNumber.replaceAll("[\\D]", "").replaceFirst("234", "0");
                }
                if (dialcode.contentEquals("+234")){
                    billAccount = phoneNumber.replaceAll("[\\D]", "").replaceFirst("234", "0");
                }
                // Product details are sent only for API-based airtime that went through
                // validation; countries in nonValidate send the generic airtime description
                // instead.
                if (billAPIoption.contentEquals("1") && !nonValidate.contains(bankcountry)){
                    map.put("operator", operator);
                    map.put("product", packageId);
                    map.put("paymentdata", spinnerBill.getSelectedItem().toString());
                    map.put("paymentdatas", "Bill: "+ spinnerBill.getSelectedItem().toString()+", AccountNumber: "+ billAccount);
                }else{
                    map.put("operator", operator);
                    map.put("paymentdata", "Mobile Airtime");
                    map.put("paymentdatas", "Bill: "+ "Airtime TopUP"+", AccountNumber: "+ billAccount);
                }
                CodingMsg.l("reach here ");
                if (!dialcode.contentEquals("")){
                    map.put("dialcode", dialcode);
                }
                map.put("billAccount", billAccount);
            }else{
                // Exam PINs send the sub-flow marker as waecNeco and the option label as the
                // payment data.
                if (spinnerMobileng.contentEquals("wacenecopin")){
                    if (dialcode.contentEquals("+234")){
                        billAccount = phoneNumber.replaceAll("[\\D]", "").replaceFirst("234", "0");
                    }
                    map.put("billAccount", billAccount);
                    map.put("waecNeco", spinnerMobileng);
                    map.put("paymentdata", spinnerBillOther.getSelectedItem().toString());
                    map.put("paymentdatas", "Bill: "+ spinnerBillOther.getSelectedItem().toString()+", AccountNumber: "+ billAccount);
                }else if (billtype.contentEquals("datas")){
                    if (dialcode.contentEquals("+234")){
                        billAccount = phoneNumber.replaceAll("[\\D]", "").replaceFirst("234", "0");
                    }else{
                        billAccount = phoneNumber;
                    }
                    map.put("billAccount", billAccount);
                    if (spinnerMobileng.contentEquals("datashare")){
                        map.put("paymentdata", spinnerBillOther.getSelectedItem().toString());
                        map.put("datasize", spinnerBill.getSelectedItem().toString());
                    }else{
                        map.put("paymentdata", spinnerBillOther.getSelectedItem().toString());
                    }
                    map.put("paymentdatas", "Bill: "+ spinnerBill.getSelectedItem().toString()+", AccountNumber: "+ billAccount);
                }else{
                    // Account-based bills send the typed account number and the chosen item label.
                    billAccount = etxtMobileNumber.getText().toString();
                    map.put("billAccount", billAccount);
                    map.put("paymentdata", spinnerBill.getSelectedItem().toString());
                    map.put("paymentdatas", "Bill: "+ spinnerBill.getSelectedItem().toString()+", AccountNumber: "+ billAccount);
                    if (billtype.contentEquals("electricity")&& electProviders.contentEquals("mobileng") && spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")){
                        map.put("electProviders", electProviders);
                        map.put("service", packageId);
                    }
                    // The customer fields are filled only by a mobileng cable validation; after
                    // any other path they hold their previous values, empty at first.
                    if (billtype.contentEquals("cable")){
                        map.put("customer", customName);
                        map.put("invoice", invoice);

                        map.put("billtypecable", spinnerBillOther.getSelectedItem().toString().toLowerCase());
                        map.put("customernumber", custoNumber);
                    }
                }
            }

            map.put("billPhone", phoneNumber);

            if (!BillerName.contentEquals("")){
                map.put("BillerName", BillerName);
            }
            if (!CountryID.contentEquals("")){
                map.put("CountryID", CountryID);
            }

            CodingMsg.l("billPhone: "+ phoneNumber);
        }
        map.put("reference",reference);
        map.put("nonValidate",nonValidate);
        map.put("buyerCountry", GlobalVariable.getCurrentUser().getCountryCode());

        // Every locally saved bill account is serialized to JSON and sent with each payment.
        ArrayList<?> contact = new ArrayList<>(dbHandler.getAllSaveAccount("bills"));
        Gson gsons = new Gson();
        String saveAccount = gsons.toJson(contact);
        map.put("savedAccount", saveAccount);

        Call<TransactionResponse> userCall = ApiClient.getApi(PayBillsActivity.this)
                .payAllBills(map);
        userCall.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(PayBillsActivity.this);
                TransactionResponse result = response.body();
                if (result != null) {
                    try {
                        // Success opens the "paid" dialog, whose single button closes the screen.
                        if (result.getStatus().contentEquals("success")) {
                            VerifyWallet("paid","Bill Payment Completed",result.getMessage());
                        }else{
                            GlobalMethod.showCustomAlert(PayBillsActivity.this, "Error Alert", result.getMessage());
                        }
                    }catch (Exception e){
                        CodingMsg.l("paybill exception: " + e.getMessage());
                        GlobalMethod.showCustomAlert(PayBillsActivity.this,"Alert","Unhandled request for paybill: " + e.getMessage());
                    }
                }
            }
            // Network failures only show a toast and log the cause; no retry is offered.
            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(PayBillsActivity.this);
                CodingMsg.tl(PayBillsActivity.this,"error with bill payment ");
                CodingMsg.l("Exception Throwable" + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    CodingMsg.tl(PayBillsActivity.this,"error with bill payment ");
                    CodingMsg.l("Network Throwable" + t.getMessage());
                }
            }
        });
    }

    /**
     * Shows a non-cancelable two-button alert whose Yes action depends on the action string:
     * "bills" reloads the catalogue, "validate" repeats validation, "paid" closes the screen,
     * "verify" opens VerifiedActivity, and anything else just closes the dialog. "refresh" also
     * replaces the given title and message with the network-error strings.
     */
    private void VerifyWallet(final String action, String title, String messages) {
        final Dialog dialog = new Dialog(PayBillsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView text = dialog.findViewById(R.id.txtTitle);
        TextView message = dialog.findViewById(R.id.txtMessage);
        TextView button1 = dialog.findViewById(R.id.txtOk);
        TextView button2 = dialog.findViewById(R.id.txtCancel);
        button2.setVisibility(View.VISIBLE);
        if (action.contentEquals("refresh")){
            text.setText(getString(R.string.network_error1));
            message.setText(getString(R.string.network_error));
        }else{
            text.setText(title);
            message.setText(messages);
        }

        button1.setText(getString(R.string.option_yes));
        button2.setText(getString(R.string.option_no));
        // A completed payment shows a single "Okay" button.
        if (action.contentEquals("paid")){
            button2.setVisibility(View.GONE);
            button1.setText("Okay");
        }

        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    if (action.contentEquals("refresh")){
                        CodingMsg.l("refreshing");
                    }else if (action.contentEquals("paid")){
                        finish();
                    }else if (action.contentEquals("bills")){
                        getbillslist();
                    }else if (action.contentEquals("validate")){
                        validateAccount();
                    }
                    // The verify check is separate from the chain above, so it runs whatever that
                    // chain did.
                    if (action.contentEquals("verify")){
                        HashMap<String, String> map = new HashMap<>();
                        map.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
                        map.put("id",GlobalVariable.getCurrentUser().getUserId());
                        map.put("username",GlobalVariable.getCurrentUser().getUsername());
                        GlobalMethod.goToActivity(PayBillsActivity.this, VerifiedActivity.class, map);
                    }else{
                        CodingMsg.l("refreshing");
                    }
                } catch ( final Exception e) {
                    e.printStackTrace();
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Watches the amount field, including text set by code, so fixed prices update the preview as
     * soon as they are written.
     */
    private void textWatcher(){
        etxtCreditAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field only restores the hint; the discount and total fields keep
                // their last values.
                if (s.length()==0){
                    etxtCreditAmount.setHint("Enter Amount");
                }else{
                    String amount = s.toString();
                    if (amount==null || amount.contentEquals("")){
                        amount = "0";
                    }
                    CodingMsg.l("s: "+ amount);
                    textWatcheramount(amount);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Recomputes the discount, fee and total to pay from the typed amount. Airtime and data take a
     * percentage-style discount (amount times rate), and the other types add the fee and subtract
     * a flat discount.
     */
    private void textWatcheramount(String s){
        double wamount;
        double wairtimedisco;
        String disco;
        double totalAmount;
        String amount;

        // For example, with airtimeDisco "0.02" an amount of "1000" gives a discount of 20, shown
        // as "20.00", and a total of "980.00".
        if (billtype.contentEquals("airtime")){
            wamount = Double.valueOf(s);
            wairtimedisco = Double.valueOf(airtimeDisco);
            disco = String.valueOf(wamount * wairtimedisco);
            totalAmount = Double.valueOf(s) - Double.valueOf(disco);
            amount= String.valueOf(totalAmount);
            etxtDiscount.setText(precision.format(Double.parseDouble(disco)));
            etxtAmount.setText(precision. format(Double.parseDouble(amount)));
        }else if (billtype.contentEquals("cable")){
            wamount = Double.valueOf(s);
            wairtimedisco = Double.valueOf(cableDisco);
            disco = String.valueOf(wamount * wairtimedisco);
            // Outside Nigeria with billAPIoption "1" the cable discount field itself is set to
            // "0", so the zero stays for every later computation on this screen.
            if (billAPIoption.contentEquals("1") && !spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")){
                cableDisco = "0";
            }
            if (transFee!= null && !transFee.contentEquals("")){
                // Flat calculation: amount "5000", transFee "100" and cableDisco "50" give 5000 +
                // 100 - 50 = 5050, shown as "5050.00".
                totalAmount = Double.valueOf(s) + Double.valueOf(transFee) - Double.valueOf(cableDisco);
            }else{
                totalAmount = Double.valueOf(s) + Double.valueOf("0.00") - Double.valueOf(cableDisco);
            }
            amount= String.valueOf(totalAmount);
            etxtDiscount.setText(precision.format(Double.parseDouble(cableDisco)));
            etxtAmount.setText(precision. format(Double.parseDouble(amount)));
            etxtTransFee.setText(precision.format(transFee != null && !transFee.contentEquals("") ? Double.parseDouble(transFee) : 0.00));
        }else if(billtype.contentEquals("electricity")) {
            // Electricity follows the same flat rule with its own discount, which is zeroed the
            // same way outside Nigeria.
            if (billAPIoption.contentEquals("1") && !spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")){
                electricityDisco = "0";
            }
            if (transFee!= null && !transFee.contentEquals("")){
                totalAmount = Double.valueOf(s) + Double.valueOf(transFee) - Double.valueOf(electricityDisco);
            }else{
                totalAmount = Double.valueOf(s) + Double.valueOf("0.00") - Double.valueOf(electricityDisco);
            }
            amount= String.valueOf(totalAmount);
            etxtDiscount.setText(precision.format(Double.parseDouble(electricityDisco)));
            etxtAmount.setText(precision. format(Double.parseDouble(amount)));
            etxtTransFee.setText(precision.format(transFee != null && !transFee.contentEquals("") ? Double.parseDouble(transFee) : 0.00));
        }else if (billtype.contentEquals("datas")){
            // Data uses the airtime rate as a multiplier; zeroing it here also removes the airtime
            // discount for the rest of the screen.
            if (billAPIoption.contentEquals("1") && !spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")){
                airtimeDisco = "0";
            }
            wamount = Double.valueOf(s);
            wairtimedisco = Double.valueOf(airtimeDisco);
            disco = String.valueOf(wamount * wairtimedisco);
            totalAmount = Double.valueOf(s) - Double.valueOf(disco);
            amount= String.valueOf(totalAmount);
            etxtDiscount.setText(precision.format(Double.parseDouble(disco)));
            etxtAmount.setText(precision. format(Double.parseDouble(amount)));
        }else if (billtype.contentEquals("utility")  || billtype.contentEquals("expenses")){
            if (billAPIoption.contentEquals("1") && !spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")){
                mypaymentDisco = "0";
            }
            if (transFee!= null && !transFee.contentEquals("")){
                totalAmount = Double.valueOf(s) + Double.valueOf(transFee) - Double.valueOf(mypaymentDisco);
            }else{
                totalAmount = Double.valueOf(s) + Double.valueOf("0.00") - Double.valueOf(mypaymentDisco);
            }
            amount= String.valueOf(totalAmount);
            if (spinnerBillOther.getSelectedItem().toString().contentEquals("NECO PIN") || spinnerBillOther.getSelectedItem().toString().contentEquals("WAEC PIN")){
                etxtDiscount.setText(precision.format(Double.parseDouble(mypaymentDisco)));
                etxtAmount.setText(precision. format(Double.parseDouble(amount)));
            }else{
                etxtDiscount.setText(precision.format(Double.parseDouble(mypaymentDisco)));
                etxtAmount.setText(precision. format(Double.parseDouble(amount)));
                etxtTransFee.setText(precision.format(transFee != null && !transFee.contentEquals("") ? Double.parseDouble(transFee) : 0.00));
            }
        }
        // Stores the raw text that was used, so originalAmount reflects the latest non-empty edit.
        originalAmount = s;
        CodingMsg.l("originalAmount: "+ originalAmount);
    }
}
