package com.fenrilix.me4uchat.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.RaveBills;
import com.fenrilix.me4uchat.model.SaveAcct;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.rilixtech.CountryCodePicker;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays airtime, cable, electricity and other bills. It keeps a local copy of the bill catalogue in
 * the sqlite table "ravebills", with one set of rows per GroupName.
 */
public class PayBillsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView txtOption;
    private LinearLayout lnOptions, lnOrder, billsLN, walletcurrLN, ccpLay, creditFee, creditDiscount, spinnerSaveLN, openLay, ccpLay2, creditAmountLN;
    private Button btnAddFunds;
    private String billtype, billAPIoption, choosenCurrency, airtimeOption, packageId, mycountry, BillerName, BillerCode, Name, ItemCode, transFee, packageAmount, CountryID, IsAirtime, GroupName, userPhone, spinnerMobileng;
    private TextInputLayout tilMobileNumber;
    private RadioButton chbMyNumber, chbSomeone;
    private Spinner spinnerBill, spinnerCountry;
    private TextView txtWalletCur, txtFee, txtDiscount, txtAmtPay;
    private AppCompatEditText edtPhoneNumber;
    private EditText etxtCreditAmount, etxtMobileNumber, etxtAmount;
    private CountryCodePicker ccp2;
    private TextView txtAmountInfo, etxtDiscount;
    private RadioGroup radiogrop, airtimeOptionLN;

    private final DatabaseHandler dbHandler;
    private List<RaveBills> raveBillCategory;

    /**
     * Loads the bill catalogue for billtype and the saved bill accounts, then rewrites the local
     * cache and sets up the form. The loader is shown until a result is handled.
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
                TransactionResponse resp = response.body();
                if (resp != null) {
                    try {
                        if (resp.getStatus().contentEquals("success")) {
                            if (resp.getMessagebonus() != null) {
                                Type type = new TypeToken<HashMap<String, String>>() {
                                }.getType();
                                HashMap<String, String> accepted = new Gson().fromJson(resp.getMessagebonus(), type);
                                // A missing "billAPIoption" key throws here, so the catch below
                                // handles it as an unhandled request.
                                billAPIoption = accepted.get("billAPIoption").toString();
                                // Saved so later screens can read the same option; setAirtime
                                // decides its layout from it.
                                GlobalMethod.savePref("billAPIoption", billAPIoption);
                                // The bank data is turned back into JSON so that its "data" array
                                // can be read with org.json.
                                String listResponse = new Gson().toJson(resp.getBankdata());
                                JSONArray jsonarray;
                                jsonarray = new JSONObject(listResponse).getJSONArray("data");
                                // Cached rows for this bill type are deleted only when the server
                                // sends at least one row, so an empty "data" array keeps the
                                // previous cache instead of wiping it.
                                if (jsonarray.length() > 0) {
                                    RaveBills apiModel ;
                                    //empty table in sqlite
                                    if (billtype.contentEquals("electricity")) {
                                        // Electricity rows are stored under the group "power", not
                                        // "electricity", so the delete must use "power" to match
                                        // the setGroupName mapping below; otherwise old rows would
                                        // pile up beside the new ones.
                                        dbHandler.emptyTableOrderItems("ravebills", "GroupName", "power");
                                    } else {
                                        dbHandler.emptyTableOrderItems("ravebills", "GroupName", billtype);
                                    }
                                    //add gotten from API to sqlite
                                    for (int f = 0; f < jsonarray.length(); f++) {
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

                                // The spinners and button are set up only after the sqlite cache
                                // is rewritten, because they are filled from that cache rather
                                // than from this response.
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
                // A connectivity failure shows its own message; any other failure is shown as a
                // generic system error.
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
     * Sets up the airtime form. When billAPIoption is "0", the user types any number and picks the
     * country and operator, and the country code is fixed by the country spinner. For any other
     * value, airtime goes to the user's own number by default.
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
            // The country code here follows the country spinner (see spinAirtime), so it is locked
            // against manual changes.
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
            // Marks which catalogue the airtime spinner draws from.
            spinnerMobileng = "raveairtime";
            ccpLay.setVisibility(View.VISIBLE);
            setUpSpinnerCountry();
        } else {
            airtimeOptionLN.setVisibility(View.VISIBLE);
            radiogrop.setVisibility(View.GONE);
            // setChecked runs before the listeners below are attached, so on the first call it
            // triggers nothing; this branch therefore sets the own-number state itself.
            chbMyNumber.setChecked(true);
            // airtimeOption "1" means the user's own number and "2" means someone else's number.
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
        btnAddFunds.setText("Continue");

        // Each call replaces the earlier listeners, so calling setAirtime again does not stack
        // handlers.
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
        // Sending to someone else unlocks the number and the country code, and clears any amounts
        // left from the own-number state.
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
     * Fills the operator spinner with cached airtime rows for the selected country, using the
     * codes NG, KE, UG, GH and US.
     */
    private void spinAirtime() {
        // clear() empties the old list before it is replaced. If the selected country is none of
        // the five below, the spinner ends up with no entries.
        raveBillCategory.clear();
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
        // Labels have the form "<Country>-<Name>". For example, country "NG" and name "MTN" give
        // "NG-MTN", and onItemSelected matches on exactly this string.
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
                // The selected row's fields are copied into the activity so the payment step can
                // use them.
                for (RaveBills mapx : raveBillCategory) {
                    // A row is found again by rebuilding the "Country-Name" label used in the
                    // spinner, so two rows with the same country and name can't be told apart, and
                    // the last match wins.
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

                    // This block runs once for each cached row, not only for the match, and every
                    // pass writes the same values. A country outside these five leaves
                    // choosenCurrency unchanged.
                    if (spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                        choosenCurrency = "ngn";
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

                    // The United States is set by name code because +1 is shared by several
                    // countries, so a phone code alone would not pick it.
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
                    // A package amount of "0" or empty means the amount is open and the user types
                    // it; any other value is a fixed price that is filled in and locked.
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
     * Cable and electricity use the same layout: an editable account field in tilMobileNumber in
     * place of the phone picker, plus the country spinner.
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
}
