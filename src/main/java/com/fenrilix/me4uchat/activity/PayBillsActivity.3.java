package com.fenrilix.me4uchat.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.rilixtech.CountryCodePicker;

/**
 * This screen lets the user pay bills. The bill type in billtype decides which countries, options
 * and input fields are shown, and selections in one spinner rebuild the next.
 */
public class PayBillsActivity extends AppCompatActivity implements View.OnClickListener{

    private Button btnAddFunds;

    private Spinner spinnerCountry;

    private CountryCodePicker ccp2;

    private Spinner spinnerBill;

    private Spinner spinnerBillOther;

    private Spinner spinnerOption;

    private LinearLayout openLay2;

    private LinearLayout openLay3;

    private LinearLayout openLay;

    private LinearLayout lnSaveAcct;

    private RadioGroup airtimeOptionLN;

    private LinearLayout lnOptions;

    private LinearLayout lnOrder;

    private LinearLayout creditFee;

    private LinearLayout creditAmountLN;

    private TextView txtFee;

    private LinearLayout creditDiscount;

    private TextView txtDiscount;

    private TextView txtAmtPay;

    private TextView txtWalletCur;

    private LinearLayout ccpLay;

    private LinearLayout ccpLay2;

    private LinearLayout spinnerSaveLN;

    private LinearLayout walletcurrLN;

    private RadioGroup radiogrop;

    private EditText etxtMobileNumber;

    private AppCompatEditText edtPhoneNumber;

    private EditText etxtCreditAmount;

    private TextView etxtTransFee;

    private TextInputLayout tilMobileNumber;

    private String choosenCurrency, transFee,bankcountry,mycountry;

    private String networkName, spinnerElect,billtype;
    /**
     * packageAmount "0" marks a user-entered amount; other values are fixed prices. The GB
     * variants hold the MTN data-share bundle prices.
     */
    private String packageAmount,packageAmount5gb,packageAmount3gb,packageAmount2gb,packageAmount1gb;
    private String necoAmount,waecAmount,billAPIoption,airtimeNIG,spinnerMobileng;
    private RadioButton radio_new,radio_restore;
    private String operator;

    /**
     * This prepares the data-bundle form, where the number is entered with a country-code picker.
     * The amount comes either from a data-share bundle or from packageAmount.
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
        if (spinnerMobileng != null  && !spinnerMobileng.contentEquals("") && spinnerMobileng.contentEquals("datashare")){
            etxtCreditAmount.setClickable(false);
            // The bundle is matched by its exact label. If no label matches, the amount field
            // keeps its previous text but is still locked below.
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
            // packageAmount must be non-null here. "0" means the user types the amount. Any other
            // value is a fixed price, shown read-only.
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
     * This prepares the utility form. The account number goes in etxtMobileNumber, and the amount
     * field stays editable.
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
     * This prepares the expenses form. The mobile-number field is relabelled to take an account
     * number.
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
     * This rebuilds the country list for the current billtype. Entry 0 is always billcountry1, and
     * each bill type adds the countries it supports.
     */
    private void setUpSpinnerCountry() {
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(dataAdapter2);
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
            if (mycountry.contentEquals("Nigeria")){
                // These indexes depend on the order of the add calls above. Index 1 is always
                // billcountry2. Index 2 is billcountry3, index 3 is billcountry5, index 4 is
                // billcountry8 in both the cable and airtime lists, and index 5 is billcountry4,
                // which only airtime adds. Reordering or inserting entries shifts every
                // preselection.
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
                // The user's country is not offered for this bill type, so entry 0 is selected.
                spinnerCountry.setSelection(0);
            }
        }

        dataAdapter2.notifyDataSetChanged();
        // The listener is attached after the preselection. The spinner still reports its current
        // selection once laid out, so the preselected country triggers the follow-up option or
        // bill setup.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Countries are matched by their displayed text, so the billcountry string
                // resources must read exactly "Nigeria", "Ghana", "Kenya" and "Uganda" for these
                // branches to run.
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

                if (spinnerCountry.getSelectedItem().toString().contentEquals("Ghana")) {
                    if(billtype.contentEquals("cable")) {
                        openLay3.setVisibility(View.VISIBLE);
                        setUpSpinnerOptions();
                    }
                }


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


                if(billtype.contentEquals("airtime") && spinnerMobileng.contentEquals("raveairtime")){
                    openLay2.setVisibility(View.VISIBLE);
                    spinAirtime();
                }
                // This records the displayed country name for later use.
                bankcountry = spinnerCountry.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * This rebuilds the options spinner from spinnerElect, airtimeNIG and the selected country.
     * Its listener then sets the mode and opens the matching bill input.
     */
    private void setUpSpinnerOptions() {
        CodingMsg.l("selected option started: "+networkName);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBillOther.setAdapter(dataAdapter2);
        // Entry 0 is the billType1 entry. The setSelection(1) calls below move to the first entry
        // added after it.
        dataAdapter2.add(getString(R.string.billType1));

        // networkName becomes entry 1 and is selected, so the listener opens the bill spinner for
        // that network at once.
        if(billtype.contentEquals("airtime") && spinnerMobileng.contentEquals("mobileairtime")) {
            dataAdapter2.add(networkName);
            spinnerBillOther.setSelection(1);
        }

        if (spinnerElect != null  && !spinnerElect.contentEquals("")) {
            if (spinnerElect.contentEquals("ravebillscable")) {
                // Ghana gets only billType2; other countries also get billType3 and billTyp14.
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
                // MTN data share is offered only when billAPIoption is "1". It is inserted right
                // after MTN data, so with it present the later networks move down one place.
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

            // These entries are appended after any added above. When spinnerElect is null or
            // empty, nothing calls setSelection(1), and the spinner stays on entry 0.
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

                if (spinnerBillOther.getSelectedItem().toString().contentEquals("NECO PIN") || spinnerBillOther.getSelectedItem().toString().contentEquals("WAEC PIN")
                 ) {

                    openLay2.setVisibility(View.GONE);
                    // This overwrites spinnerMobileng, so a later selection in this spinner no
                    // longer reaches the mobileairtime branch. setDatas also stops treating the
                    // bill as data share.
                    spinnerMobileng = "wacenecopin";
                    choosenCurrency = "ngn";
                    ccp2.setClickable(false);
                    // PIN purchases use a locked +234 dialling code; the picker is made
                    // non-clickable so the user cannot change it.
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

                    // The PIN price is fixed from necoAmount or waecAmount, and the field was made
                    // non-editable above.
                    if (spinnerBillOther.getSelectedItem().toString().contentEquals("NECO PIN")){
                        etxtCreditAmount.setText(necoAmount);
                    }
                    else if (spinnerBillOther.getSelectedItem().toString().contentEquals("WAEC PIN")){
                        etxtCreditAmount.setText(waecAmount);
                    }


                    // These calls run after the ones above and override them. The final state
                    // shows the wallet amount and discount rows and hides the fee row.
                    walletcurrLN.setVisibility(View.VISIBLE);
                    creditFee.setVisibility(View.GONE);
                    creditDiscount.setVisibility(View.VISIBLE);
                    btnAddFunds.setText("Pay Bill");
                    // PIN purchases are fixed to "ngn", so every label reads "(NGN)".
                    txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
                    txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
                    txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
                    txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");
                }

               else if (spinnerBillOther.getSelectedItem().toString().contentEquals("MTN Data Share")){

                   openLay2.setVisibility(View.VISIBLE);
                   // setDatas reads "datashare" to fill the amount from packageAmount1gb through
                   // packageAmount5gb, based on the selected bundle.
                   spinnerMobileng = "datashare";
                   setUpSpinnerBills();

                }
                else if (spinnerMobileng.contentEquals("mobileairtime")) {

                    openLay2.setVisibility(View.VISIBLE);
                    spinnerMobileng = "mobileairtime";
                    setUpSpinnerBills();

                }
                else if (airtimeNIG != null  && !airtimeNIG.contentEquals("") && airtimeNIG.contentEquals("nigeria")){

                    // These map option labels to operator names, e.g. "Glo" becomes "Globacom" and
                    // "9Mobile/Etisalat" becomes "9Mobile". The placeholder at index 0 matches
                    // none of them and leaves operator unchanged.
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
                    // Any other option clears spinnerMobileng. This ends data-share or PIN mode,
                    // so setDatas falls back to packageAmount.
                    spinnerMobileng = "";
                    openLay2.setVisibility(View.VISIBLE);
                    setUpSpinnerBills();
                }

               // Except for electricity and Nigerian airtime, each option change drops back to a
               // new entry: saved accounts are hidden, and both number fields are cleared and
               // enabled. airtimeNIG is read here whenever billtype is not electricity.
               if (!billtype.contentEquals("electricity") && !airtimeNIG.contentEquals("nigeria")){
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

}
