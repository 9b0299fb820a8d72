package com.fenrilix.me4uchat.activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.ElectBill;
import com.fenrilix.me4uchat.model.RaveBills;
import com.fenrilix.me4uchat.model.SaveAcct;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PayBillsActivity extends AppCompatActivity implements View.OnClickListener {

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
    private final DatabaseHandler dbHandler;
    /**
     * Two fixed decimals with the default half-even rounding: 5 formats as "5.00", 3.456 as
     * "3.46".
     */
    DecimalFormat precision = new DecimalFormat("0.00");
    private List<ElectBill> ElectricityProviders = new ArrayList<>();
    private List<RaveBills> raveBillCategory = new ArrayList<>();
    private List<SaveAcct> SaveAcctlist = new ArrayList<>();
    private Toolbar toolBar;
    private String originalAmount = "0";
    private String amount = "0", amount2 = "", amount3 = "";
    private String action = "", phone = "", phoneNumber = "", AccountNumber = "", savedNumber = "", savedBills = "";
    private String billcountryCode = "", dialcode, bankcountry, choosenCurrency = "";
    private String restoreAcct = "", currency = "", customName = "", custoNumber = "", dueDate = "", status = "", invoice = "", networkName = "", airtimeDisco = "0", reference = "";
    private String billtype = "", mycountry = "", airtimeOption = "", packageId = "", BillerName = "", BillerCode = "", Name = "", ItemCode = "", transFee = "", packageAmount = "";
    private String CountryID = "", IsAirtime = "", GroupName = "", nonValidate = "", cableDisco = "0", billAPIoption = "", operator = "", userPhone = "", airtimeNIG = "";
    private String electricityDisco = "0", dataDisco = "0", mypaymentDisco = "0", necoAmount = "", waecAmount = "", electProviders = "", spinnerMobileng = "";
    private String packageAmount1gb = "", packageAmount2gb = "", packageAmount3gb = "", packageAmount5gb = "";
    private String spinnerElect, spinnerOptionType, bill1, bill2, bill3, bill4, bill5, bill6, bill7, bill8, bill9, mobilengPrice;
    private String billAccount, convertAmount, convertCurrency;

    public PayBillsActivity() {
        // Taken at construction, before onCreate, so the final handler is set before
        // getbillRates() reads from it.
        dbHandler = GlobalMethod.getInstance().getDBHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybills);
        GlobalMethod.checkifLogin();

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            try {
                action = bundle.getString("action");
                billtype = bundle.getString("billtype");
                spinnerElect = bundle.getString("spinnerElect");
                billAPIoption = bundle.getString("billAPIoption");

            } catch (Exception e) {
                // The try only guards the reads themselves. If the extras exist but lack "action"
                // or "billtype", getString returns null, and initToolbar() and init() call methods
                // on both. A caller that supplies extras must therefore include both keys.
                e.printStackTrace();
            }
        }

        // The stored preference wins. The current user's profile is used only when the preference
        // is absent or empty. The same applies to the country code below.
        userPhone = GlobalMethod.getPref("phone");
        if (userPhone == null || userPhone.equals("")) {
            userPhone = GlobalVariable.getCurrentUser().getFormatedPhone();
        }
        currency = GlobalVariable.getCurrentUser().getCurrency();

        mycountry = GlobalMethod.getPref("countrycode");
        if (mycountry == null || mycountry.equals("")) {
            mycountry = GlobalVariable.getCurrentUser().getCountryCode();
        }

        // Order matters. initToolbar() and init() read billtype from the extras. initButton()
        // attaches listeners to buttons that init() looks up, so it must run after init().
        initToolbar();
        init();
        initButton();
        textWatcher();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar() {
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);
        // toUpperCase() uses the device's default locale, so a billtype of "airtime" gives the
        // title "Bill - AIRTIME".
        setTitle("Bill - " + billtype.toUpperCase());
    }

    private void init() {

        txtInfo = (TextView) findViewById(R.id.txtInfo);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnAddFunds = (Button) findViewById(R.id.btnAddFunds);
        txtOption = (TextView) findViewById(R.id.txtOption);
        etxtAmount = (EditText) findViewById(R.id.etxtAmount);
        etxtRefId = (EditText) findViewById(R.id.etxtRefId);
        etxtCreditAmount = (EditText) findViewById(R.id.etxtCreditAmount);
        etxtMobileNumber = (EditText) findViewById(R.id.etxtMobileNumber);
        etxtSendNumber = (EditText) findViewById(R.id.etxtSendNumber);

        edtPhoneNumber = findViewById(R.id.phone_number_edt);
        tilMobileNumber = (TextInputLayout) findViewById(R.id.tilMobileNumber);
        tilSendNumber = (TextInputLayout) findViewById(R.id.tilSendNumber);

        txtAmountInfo = (TextView) findViewById(R.id.txtAmountInfo);
        creditAmountLN = (LinearLayout) findViewById(R.id.creditAmountLN);
        walletcurrLN = (LinearLayout) findViewById(R.id.walletcurrLN);

        etxtTransFee = (TextView) findViewById(R.id.etxtTransFee);
        etxtDiscount = (TextView) findViewById(R.id.etxtDiscount);
        txtFee = (TextView) findViewById(R.id.txtFee);
        txtDiscount = (TextView) findViewById(R.id.txtDiscount);
        txtAmtPay = (TextView) findViewById(R.id.txtAmtPay);
        creditDiscount = (LinearLayout) findViewById(R.id.creditDiscount);
        creditAmtPay = (LinearLayout) findViewById(R.id.creditAmtPay);
        creditFee = (LinearLayout) findViewById(R.id.creditFee);

        spinnerBillOther = (Spinner) findViewById(R.id.spinnerBillOther);
        openLay3 = (LinearLayout) findViewById(R.id.openLay3);
        itemType3 = (TextView) findViewById(R.id.itemType3);

        itemType = (TextView) findViewById(R.id.itemType);
        openLay = (LinearLayout) findViewById(R.id.openLay);
        itemType2 = (TextView) findViewById(R.id.itemType2);
        openLay2 = (LinearLayout) findViewById(R.id.openLay2);
        spinnerOption = (Spinner) findViewById(R.id.spinnerOption);

        lnOrder = (LinearLayout) findViewById(R.id.lnOrder);
        selectCtry = (TextView) findViewById(R.id.selectCtry);
        spinnerBill = (Spinner) findViewById(R.id.spinnerBill);
        spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);

        txtCustomer = (TextView) findViewById(R.id.txtCustomer);
        txtcustNumber = (TextView) findViewById(R.id.txtcustNumber);
        txtDecoderStat = (TextView) findViewById(R.id.txtDecoderStat);
        customerName = (LinearLayout) findViewById(R.id.customerName);
        customerNumber = (LinearLayout) findViewById(R.id.customerNumber);
        decoderStatus = (LinearLayout) findViewById(R.id.decoderStatus);
        etxtDeStatus = (EditText) findViewById(R.id.etxtDeStatus);
        etxtcustNum = (EditText) findViewById(R.id.etxtcustNum);
        etxtCustName = (EditText) findViewById(R.id.etxtCustName);

        billsLN = (LinearLayout) findViewById(R.id.billsLN);
        lnOptions = (LinearLayout) findViewById(R.id.lnOptions);
        chbMyNumber = (RadioButton) findViewById(R.id.chbMyNumber);
        chbSomeone = (RadioButton) findViewById(R.id.chbSomeone);
        airtimeOptionLN = (RadioGroup) findViewById(R.id.airtimeOptionLN);
        txtWalletCur = (TextView) findViewById(R.id.txtWalletCur);

        spinnerSaveLN = (LinearLayout) findViewById(R.id.spinnerSaveLN);
        spinnerSaveAcct = (Spinner) findViewById(R.id.spinnerSaveAcct);
        lnSaveAcct = (LinearLayout) findViewById(R.id.lnSaveAcct);
        chkToSave = (CheckBox) findViewById(R.id.chkToSave);

        radiogrop = (RadioGroup) findViewById(R.id.radiogrop);
        radio_restore = (RadioButton) findViewById(R.id.radio_restore);
        radio_new = (RadioButton) findViewById(R.id.radio_new);

        ccpLay2 = (LinearLayout) findViewById(R.id.ccpLay2);
        ccp2 = (CountryCodePicker) findViewById(R.id.ccp2);
        ccp2.setClickable(false);

        // Seed the country fields from the picker's default so they hold a value even if the user
        // never picks a country. The listener below replaces all three together on each selection.
        dialcode = ccp2.getDefaultCountryCodeWithPlus();
        billcountryCode = ccp2.getDefaultCountryNameCode();
        bankcountry = ccp2.getDefaultCountryName();

        ccp2.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {

                bankcountry = selectedCountry.getName();
                billcountryCode = ccp2.getSelectedCountryNameCode();
                dialcode = ccp2.getSelectedCountryCodeWithPlus();

            }
        });
        ccpLay = (LinearLayout) findViewById(R.id.ccpLay);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);

        CodingMsg.l("dialcode start: " + dialcode + " billcountryCode: " + billcountryCode + " bankcountry: " + bankcountry);

        // Rates load before the bill-type setup below. That way the discount and package fields
        // hold stored values, or their "0"/"" defaults, by the time the set methods run.
        getbillRates();

        lnOrder.setVisibility(View.GONE);
        openLay2.setVisibility(View.GONE);


        if (action.contentEquals("me4u")) {
            setMe4UBills();
        }

        // These are separate ifs, not an else chain. Only one can match, because the compared
        // values differ. The "me4u" action check above runs in addition to whichever matches.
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

        chkToSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saving happens only when the box becomes checked. Unchecking it does not undo a
                // save.
                if (isChecked) {
                    saveAccountDetails();//save account
                }
            }
        });

        radio_new.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A RadioGroup also fires this with false on the button being left, so only the
                // newly checked side acts. Choosing "new" clears the restore flag, hides the
                // saved-account spinner, and empties and re-enables both phone fields.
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

        radio_restore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    restoreAcct = "yes"; showSaveAccount();
                }
            }
        });
    }



    private void initButton() {
        btnAddFunds.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        btnAddFunds.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    /**
     * Does nothing when no "billRates" preference is stored. bill1..bill9 then stay null, and the
     * discount and amount fields keep their initial values.
     */
    private void getbillRates() {
        String billlist = GlobalMethod.getPref("billRates");
        if (billlist != null && !billlist.contentEquals("")) {
            // convert JSON string back to a map of bill rates
            Type typebank = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // The JSON is read as a flat String-to-String map, so each toString() below returns
            // the stored string itself. Every key read below must be present: a missing one makes
            // get() return null and throws outside the try.
            HashMap<String, String> bankHashmap = new Gson().fromJson(billlist, typebank);

            bill1 = bankHashmap.get("GoldMember").toString();
            bill2 = bankHashmap.get("premiumMember").toString();
            bill3 = bankHashmap.get("Me4UAdvert_7Days").toString();
            bill4 = bankHashmap.get("Me4UAdvert_15Days").toString();
            bill5 = bankHashmap.get("Me4UAdvert_30Days").toString();
            bill6 = bankHashmap.get("Me4UMarketSlot_7").toString();
            bill7 = bankHashmap.get("Me4UMarketSlot_30").toString();
            bill8 = bankHashmap.get("Me4UMarketSlot_50").toString();
            bill9 = bankHashmap.get("Me4UMarketSlot_100").toString();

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

            electProviders = bankHashmap.get("electProviders").toString();
            nonValidate = bankHashmap.get("nonValidate").toString();

            try {// get Bill details from Db
                // The filters are fixed to Country "NG" and GroupName "cable", whatever billtype
                // is. If this throws, raveBillCategory keeps its previous value, which is an empty
                // list on first load.
                raveBillCategory = dbHandler.getRaveBills("Country", "NG", "GroupName", "cable");

                long daydiff = GlobalMethod.dateClear(3, billtype);
                if (daydiff > 3) {
                    // Locale.ENGLISH keeps the stored timestamp in a fixed format whatever the
                    // device language.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                    String clearTime = sdf.format(new Date().getTime());
                    CodingMsg.l("checkbilss clearTime: " + clearTime);
                    // The new clear time is stored under the billtype key before the list is
                    // reloaded. If getbillslist() then throws, the catch swallows it and the
                    // stored time still stands.
                    GlobalMethod.savePref(billtype, clearTime);
                    getbillslist();
                }
            } catch (Exception ex){ex.printStackTrace(); CodingMsg.l("reload list" + ex.getMessage());}
        }
    }
}
