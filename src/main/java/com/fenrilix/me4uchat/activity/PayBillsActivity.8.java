package com.fenrilix.me4uchat.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bill payment screen. It collects the bill type, account and amount, previews the discount and
 * fee, confirms, and posts one payment request.
 */
public class PayBillsActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etxtMobileNumber;
    private EditText etxtCreditAmount;
    private EditText etxtAmount;
    private Spinner spinnerOption;
    private Spinner spinnerBill;
    private Spinner spinnerBillOther;
    private Spinner spinnerCountry;
    private String mycountry;
    private String amount2;
    private String action;
    private String phoneNumber;
    private String currency;
    private String billAccount;
    private String choosenCurrency;
    private String amount3;
    private String bankcountry;
    private String customName;
    private String custoNumber;
    private String invoice;
    private String dialcode;
    private String userPhone;
    private String mypaymentDisco;
    private String cableDisco;
    private String electricityDisco;
    private String airtimeDisco;
    private String packageId;
    private String transFee;
    private String operator;
    private String CountryID;
    private String BillerName;
    private String reference;
    private String nonValidate;
    private String spinnerMobileng;
    private String airtimeOption;
    private String billtype;
    private String billAPIoption;
    private String electProviders;
    private String billcountryCode;
    private String originalAmount;
    private TextView etxtDiscount;
    private TextView etxtTransFee;
    private final DatabaseHandler dbHandler;
     DecimalFormat precision;


    /**
     * Asks the user to confirm the phone number, account and amount before paying. Pay Now
     * validates the number first.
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
        if (action.contentEquals("me4u")){
            // The me4u path shows amount3 formatted with precision. Other paths show the credit
            // field exactly as typed.
            amount2 = precision.format(Double.parseDouble(amount3));
            txtMessage.setText("Phone Number: "+phoneNumber+ " \nAccount As: " +billAccount+ " \nAmount: "+choosenCurrency.toUpperCase()+
                    " "+ amount2 + " \n"+getString(R.string.payBills_confirm));
        }else{
            if (billtype.contentEquals("cable") || billtype.contentEquals("electricity") || billtype.contentEquals("utility") ){
                amount2 = etxtCreditAmount.getText().toString();
                txtMessage.setText("Phone Number: "+phoneNumber+ " \nAccount As: " +billAccount+ " \nAmount: "+choosenCurrency.toUpperCase()+
                        " "+ amount2 +" \n"+getString(R.string.payBills_confirm));
            }else{
                // For bill types other than cable, electricity and utility, the account is the
                // phone number itself. This overwrite carries into payAllBills.
                billAccount = phoneNumber;
                amount2 = etxtCreditAmount.getText().toString();
                txtMessage.setText("Phone Number: "+phoneNumber+ " \nAccount As: " +billAccount+ " \nAmount: "+choosenCurrency.toUpperCase()+
                        " "+ amount2 +" \n"+getString(R.string.payBills_confirm));
            }
        }
        txtMessage.setTextSize(16);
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
                        // The dial code is taken from the parsed number only for airtimeOption
                        // "1", for example "+234". In other cases dialcode keeps whatever value it
                        // already had.
                        if (airtimeOption.contentEquals("1")){
                            dialcode = "+" + countryCode;
                            CodingMsg.l("isValid dialcode: "+dialcode);
                        }
                        // Verified users pay at once. Unverified users pay only if the stored
                        // "checkOptionCountry" preference contains mycountry as a substring.
                        // Everyone else is offered wallet verification instead of payment.
                        if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")){
                            dialog.dismiss();
                            payAllBills();
                        } else{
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
        // The confirmation dialog can be dismissed by back or an outside tap, which is the same as
        // Cancel.
        dialog.setCancelable(true);
        dialog.show();
    }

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

    private void payAllBills() {
        GlobalMethod.showloader(PayBillsActivity.this, "Processing..", true);

        // The typed amount goes through float and back to text, so "1500" is sent as "1500.0".
        // Text that is not a number throws NumberFormatException here, before the loader is
        // stopped or any request is built.
        String amount = String.valueOf(Float.parseFloat(amount2));
        final HashMap<String, String> map = new HashMap<>();
        map.put("user_id", GlobalVariable.getCurrentUser().getUserId());
        map.put("user", userPhone);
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
            // "amount" is sent only when the wallet currency matches the chosen currency (compared
            // upper-cased). Otherwise the server receives only "amounts".
            if(currency.equals(choosenCurrency.toUpperCase())){
                map.put("amount",amount);
            }
            // For airtime through API option 1, airtimeOption "1" takes the country from the
            // current user's profile. Any other option keeps the billcountryCode already set.
            // Every other bill takes the country from the spinner.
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

            if (billtype.contentEquals("airtime")){
                billAccount = phoneNumber;
                billAccount = billAccount.replaceAll("[\\D]", "");

                // Nigerian numbers are sent in local format (leading 0 instead of 234)
                if (airtimeOption.contentEquals("1") && dialcode.contentEquals("+234")){
                    // Nigerian numbers are sent in local format: the first "234" in the digit
                    // string becomes "0". For example, "+234 803 123 4567" becomes "2348031234567"
                    // and then "08031234567".
                    billAccount = phoneNumber.replaceAll("[\\D]", "").replaceFirst("234", "0");
                }
                if (dialcode.contentEquals("+234")){
                    billAccount = phoneNumber.replaceAll("[\\D]", "").replaceFirst("234", "0");
                }
                // A product/package id is sent only for API option 1 when bankcountry does not
                // appear in nonValidate (a substring check). Otherwise the top-up is described
                // generically.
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
                // An empty dial code is left out of the request. dialcode must be non-null here
                // because contentEquals is called on it.
                if (!dialcode.contentEquals("")){
                    map.put("dialcode", dialcode);
                }
                map.put("billAccount", billAccount);
            }else{
                // WAEC/NECO pins are chosen by spinnerMobileng, not by billtype, so this check
                // runs before the "datas" and generic branches.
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
                    // Data share also sends the selected size from spinnerBill.
                    if (spinnerMobileng.contentEquals("datashare")){
                        map.put("paymentdata", spinnerBillOther.getSelectedItem().toString());
                        map.put("datasize", spinnerBill.getSelectedItem().toString());
                    }else{
                        map.put("paymentdata", spinnerBillOther.getSelectedItem().toString());
                    }
                    map.put("paymentdatas", "Bill: "+ spinnerBill.getSelectedItem().toString()+", AccountNumber: "+ billAccount);
                }else{
                    // The remaining bill types use the account number typed by the user rather
                    // than the phone number.
                    billAccount = etxtMobileNumber.getText().toString();
                    map.put("billAccount", billAccount);
                    map.put("paymentdata", spinnerBill.getSelectedItem().toString());
                    map.put("paymentdatas", "Bill: "+ spinnerBill.getSelectedItem().toString()+", AccountNumber: "+ billAccount);
                    // The service/package id is sent only for Nigerian electricity through the
                    // "mobileng" provider.
                    if (billtype.contentEquals("electricity")&& electProviders.contentEquals("mobileng") && spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")){
                        map.put("electProviders", electProviders);
                        map.put("service", packageId);
                    }
                    if (billtype.contentEquals("cable")){
                        map.put("customer", customName);
                        map.put("invoice", invoice);

                        map.put("billtypecable", spinnerBillOther.getSelectedItem().toString().toLowerCase());
                        map.put("customernumber", custoNumber);
                    }
                }
            }

            map.put("billPhone", phoneNumber);

            // Empty biller name and country id are omitted. Both fields must be non-null for these
            // checks.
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

        // Every saved "bills" account is sent along as a JSON array.
        ArrayList<?> contact = new ArrayList<>(dbHandler.getAllSaveAccount("bills"));
        Gson gsons = new Gson();
        String saveAccount = gsons.toJson(contact);
        map.put("savedAccount", saveAccount);

        Call<TransactionResponse> userCall = ApiClient.getApi(PayBillsActivity.this)
                .payAllBills(map);
        userCall.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                // The loader is stopped before the body is inspected, so it clears for every
                // response.
                GlobalMethod.stoploader(PayBillsActivity.this);
                // Retrofit returns a null body for non-2xx responses. In that case the loader
                // stops and nothing else is shown.
                TransactionResponse result = response.body();
                if (result != null) {
                    try {
                        if (result.getStatus().contentEquals("success")) {
                            // A success goes to the "paid" dialog, whose only button closes this
                            // screen.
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
            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                // Network failures only show a short message. No retry is offered.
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
     * Shows a two-button dialog whose Yes action depends on the action string: "refresh", "paid",
     * "bills", "validate" or "verify".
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
        // "refresh" ignores the given title and message and shows the network error strings
        // instead.
        if (action.contentEquals("refresh")){
            text.setText(getString(R.string.network_error1));
            message.setText(getString(R.string.network_error));
        }else{
            text.setText(title);
            message.setText(messages);
        }

        button1.setText(getString(R.string.option_yes));
        button2.setText(getString(R.string.option_no));
        // A completed payment offers a single "Okay" button.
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
                    // "verify" opens VerifiedActivity with the user's phone, id and username.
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
        // The dialog cannot be dismissed by tapping outside it, so the user has to pick a button.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void textWatcher(){
        etxtCreditAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field only restores the hint. The last discount, fee and total stay
                // on screen.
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

    private void textWatcheramount(String s){
        double wamount;
        double wairtimedisco;
        String disco;
        double totalAmount;
        String amount;

        // Airtime discount is a rate. For example, amount 1000 with airtimeDisco 0.02 gives a
        // discount of 20 and a total of 980.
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
            // Outside Nigeria on API option 1, the cable discount field is set to "0" and stays
            // that way for every later keystroke.
            if (billAPIoption.contentEquals("1") && !spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")){
                cableDisco = "0";
            }
            if (transFee!= null && !transFee.contentEquals("")){
                // Cable discount is a flat amount, and the fee is added. For example, 5000 + fee
                // 100 - discount 50 = 5050.
                totalAmount = Double.valueOf(s) + Double.valueOf(transFee) - Double.valueOf(cableDisco);
            }else{
                totalAmount = Double.valueOf(s) + Double.valueOf("0.00") - Double.valueOf(cableDisco);
            }
            amount= String.valueOf(totalAmount);
            etxtDiscount.setText(precision.format(Double.parseDouble(cableDisco)));
            etxtAmount.setText(precision. format(Double.parseDouble(amount)));
            etxtTransFee.setText(precision.format(transFee != null && !transFee.contentEquals("") ? Double.parseDouble(transFee) : 0.00));
        }else if(billtype.contentEquals("electricity")) {
            // Outside Nigeria on API option 1, the electricity discount is zeroed for the rest of
            // this screen's life.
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
            // Data reuses airtimeDisco as its rate, so zeroing it here also removes the discount
            // from later airtime calculations.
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
            // Utility and expenses use mypaymentDisco as a flat amount, with the same zeroing rule
            // outside Nigeria.
            if (billAPIoption.contentEquals("1") && !spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")){
                mypaymentDisco = "0";
            }
            if (transFee!= null && !transFee.contentEquals("")){
                totalAmount = Double.valueOf(s) + Double.valueOf(transFee) - Double.valueOf(mypaymentDisco);
            }else{
                totalAmount = Double.valueOf(s) + Double.valueOf("0.00") - Double.valueOf(mypaymentDisco);
            }
            amount= String.valueOf(totalAmount);
            // For WAEC/NECO pins the fee field is left untouched. Other utilities show the fee, or
            // 0.00 when none is set.
            if (spinnerBillOther.getSelectedItem().toString().contentEquals("NECO PIN") || spinnerBillOther.getSelectedItem().toString().contentEquals("WAEC PIN")){
                etxtDiscount.setText(precision.format(Double.parseDouble(mypaymentDisco)));
                etxtAmount.setText(precision. format(Double.parseDouble(amount)));
            }else{
                etxtDiscount.setText(precision.format(Double.parseDouble(mypaymentDisco)));
                etxtAmount.setText(precision. format(Double.parseDouble(amount)));
                etxtTransFee.setText(precision.format(transFee != null && !transFee.contentEquals("") ? Double.parseDouble(transFee) : 0.00));
            }
        }
        // Keeps the raw typed text, not the discounted total.
        originalAmount = s;
        CodingMsg.l("originalAmount: "+ originalAmount);
    }
}
