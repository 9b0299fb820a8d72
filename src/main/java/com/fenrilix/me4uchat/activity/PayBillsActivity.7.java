package com.fenrilix.me4uchat.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.ElectBill;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.rilixtech.CountryCodePicker;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for paying airtime, cable and electricity bills. Views and selection state are kept in
 * fields and shared between the validation request and its reply.
 */
public class PayBillsActivity extends AppCompatActivity implements View.OnClickListener {

    private String phone;
    private String phoneNumber;
    private String dialcode;
    private String billcountryCode;
    private String bankcountry;
    private CountryCodePicker ccp2;
    private String choosenCurrency;

    private EditText etxtMobileNumber;
    private TextView txtDecoderStat;
    private EditText etxtDeStatus;
    private TextView txtcustNumber;
    private EditText etxtCustName;
    private TextView etxtTransFee;
    private EditText etxtcustNum;
    private EditText etxtCreditAmount;

    private LinearLayout creditAmountLN, customerNumber;
    private RadioGroup airtimeOptionLN;
    private LinearLayout walletcurrLN, billsLN, ccpLay2, creditFee, creditDiscount;
    private LinearLayout decoderStatus, openLay3;
    private Button btnAddFunds;
    private AppCompatEditText edtPhoneNumber;
    private TextInputLayout tilMobileNumber;

    private String userPhone;
    private String networkName;
    /**
     * These hold the current provider selection and are read as request parameters and as reply
     * handling flags.
     */
    private String billAPIoption, nonValidate, billtype, airtimeOption, packageId, ItemCode, BillerCode, CountryID;
    private String operator, status, invoice, customName, dueDate, custoNumber, transFee, packageAmount, spinnerMobileng;

    /**
     * Airtime products from the validation reply are added here and later feed the bill spinner.
     */
    private List<ElectBill> ElectricityProviders;

    private Spinner spinnerCountry, spinnerBillOther, spinnerBill;

    // Checks the customer account for the selected bill type and fills in the payment fields from the reply.
    private void validateAccount() {
        GlobalMethod.showloader(this, "Validating account...", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", GlobalVariable.getCurrentUser().getUserId());
        params.put("user", userPhone);
        params.put("billAPIoption", billAPIoption);
        params.put("billtype", billtype);
        params.put("nonValidate", nonValidate);

        // Only airtime, cable and electricity add their own parameters. Any other bill type sends
        // the base parameters alone.
        if (billtype.contentEquals("airtime")) {
            if (billAPIoption.contentEquals("0")) {
                params.put("item_code", ItemCode);
                params.put("billercode", BillerCode);
                params.put("customer", edtPhoneNumber.getText().toString());
                params.put("billcountry", CountryID);

            }

            if (billAPIoption.contentEquals("1")) {
                // With option "1", the user's own country code is used for both billcountryCode
                // and bankcountry. With any other option, billcountryCode keeps whatever value it
                // already had.
                if (airtimeOption.contentEquals("1")) {
                    billcountryCode = GlobalVariable.getCurrentUser().getCountryCode();
                    bankcountry = GlobalVariable.getCurrentUser().getCountryCode();
                    params.put("airtimeOption", airtimeOption);
                    params.put("billcountry", billcountryCode);
                    // All non-digits are removed. For example, "(080) 12-34" is sent as "0801234".
                    params.put("mobile", edtPhoneNumber.getText().toString().replaceAll("[\\D]", ""));

                } else {
                    params.put("airtimeOption", airtimeOption);
                    params.put("billcountry", billcountryCode);

                    if (dialcode.contentEquals("+254") || dialcode.contentEquals("+234") || dialcode.contentEquals("+233") || dialcode.contentEquals("+1"))
                        if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0")) {
                            phone = edtPhoneNumber.getText().toString().substring(1);
                        } else phone = edtPhoneNumber.getText().toString();

                    // This strip runs for every dial code, whatever the branch above set. An
                    // entered 08012345678 becomes 8012345678 before the country code is added.
                    if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0"))
                        phone = edtPhoneNumber.getText().toString().substring(1);
                    else phone = edtPhoneNumber.getText().toString();
                    // The picker code goes in front of the number without its leading zero. For
                    // example, 234 and 08012345678 give 2348012345678.
                    phoneNumber = ccp2.getSelectedCountryCode() + phone;
                    params.put("mobile", phoneNumber);
                }
            }

            CodingMsg.l("button click billcountryCodedialcode: " + dialcode + " billcountryCode: " + billcountryCode);

            // nonValidate is matched as a substring, so any country code that appears inside it
            // skips the server check. The amount field is opened for typing, the loader is stopped
            // and no request is sent.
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


        // For cable, the number field is sent as both customer and smartno. The selected biller
        // name is lower-cased and the country name is taken from the spinner text.
        if (billtype.contentEquals("cable")) {
            params.put("item_code", ItemCode);
            params.put("billercode", BillerCode);
            params.put("customer", etxtMobileNumber.getText().toString());
            params.put("bill", spinnerBillOther.getSelectedItem().toString().toLowerCase());
            params.put("smartno", etxtMobileNumber.getText().toString());
            params.put("jsn", "json");
            params.put("billcountry", spinnerCountry.getSelectedItem().toString());
        }

        // For electricity, the number field is sent as both customer and meterno, and packageId is
        // sent as the service.
        if (billtype.contentEquals("electricity")) {
            params.put("item_code", ItemCode);
            params.put("billercode", BillerCode);
            params.put("customer", etxtMobileNumber.getText().toString());
            params.put("service", packageId);
            params.put("meterno", etxtMobileNumber.getText().toString());
            params.put("jsn", "json");
            params.put("billcountry", spinnerCountry.getSelectedItem().toString());
        }

        // The request runs asynchronously, and both callbacks stop the loader before any other
        // work.
        ApiClient.getApi(this).validateAccount(params).enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(PayBillsActivity.this);

                // A null body, as on a non-2xx reply, leaves the screen unchanged and shows no
                // message. The loader has already been stopped above.
                TransactionResponse cd = response.body();
                if (cd != null) {
                    try {
                        if (cd.getStatus().contentEquals("success")) {

                            // A success reply without messagebonus is ignored and no fields are
                            // filled.
                            if (cd.getMessagebonus() == null) return;

                            // Rave replies fill name, fee and price range for cable and
                            // electricity. Airtime is not handled for rave.
                            if (cd.getApiType().contentEquals("rave")) {
                                if (billtype.contentEquals("cable") || billtype.contentEquals("electricity")) {

                                    // bankdata is turned back into JSON text so that org.json can
                                    // read named keys. Each getString throws if its key is absent,
                                    // and that lands in the catch below as the generic alert.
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
                                    // A zero minimum or maximum hides the price range row
                                    // entirely. This is a plain text compare, so only the exact
                                    // text "0.0" counts as zero.
                                    if (mincharge.contentEquals("0.0") || maxcharge.contentEquals("0.0")) {
                                        decoderStatus.setVisibility(View.GONE);
                                    } else {
                                        decoderStatus.setVisibility(View.VISIBLE);
                                        txtDecoderStat.setText("Price Range (" + choosenCurrency.toUpperCase() + ") :");
                                        etxtDeStatus.setText(mincharge + " - " + maxcharge);
                                    }
                                    airtimeOptionLN.setVisibility(View.GONE);
                                    creditAmountLN.setVisibility(View.VISIBLE);
                                    // The account number is locked once validated, so it cannot be
                                    // changed to a different number before paying.
                                    etxtMobileNumber.setFocusable(false);
                                    etxtMobileNumber.setFocusableInTouchMode(false);
                                    etxtMobileNumber.setClickable(false);

                                    // A package amount of "0" lets the user type the amount. For
                                    // Nigeria the amount is always fixed to packageAmount and
                                    // locked, even when it is "0".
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

                                    // The fee from the reply replaces transFee only when it is
                                    // non-empty. Otherwise the earlier transFee stays on screen.
                                    if (null != transFee_ && !transFee_.contentEquals("")) transFee = transFee_;
                                    etxtTransFee.setText(transFee);
                                }
                            }

                            // mobileng replies handle cable and electricity account details. They
                            // also build the airtime product list.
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

                                    // Electricity replies carry only a message, so the amount is
                                    // always left open for input. Cable replies carry customer,
                                    // due date, status and invoice.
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
                                        // For Startimes, the balance replaces the status and
                                        // due-date text and the customer number row is hidden.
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

                                if (billtype.contentEquals("airtime")) {
                                    etxtCreditAmount.setClickable(true);
                                    etxtCreditAmount.setHint("Enter Amount");
                                    etxtCreditAmount.setFocusable(true);
                                    etxtCreditAmount.setFocusableInTouchMode(true);

                                    String bankdataStr = new Gson().toJson(cd.getBankdata());
                                    JSONObject jsonObject = new JSONObject(bankdataStr);
                                    // "info" holds JSON as a string, so it is parsed a second time
                                    // to reach country and operator.
                                    JSONObject jobjinfo = new JSONObject(jsonObject.getString("info"));
                                    String countryme = jobjinfo.getString("country");
                                    operator = jobjinfo.getString("operator");

                                    JSONArray array = jsonObject.getJSONArray("products");
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {

                                            // Each product is read into an ElectBill and appended.
                                            // ElectricityProviders is not cleared here, so entries
                                            // from earlier replies remain.
                                            ElectBill electb = new Gson().fromJson(array.get(i).toString(), ElectBill.class);
                                            ElectricityProviders.add(electb);
                                        }
                                    }
                                    CodingMsg.l("ElectricityProviders Airtime size: " + ElectricityProviders.size());

                                    // The bill spinner is only enabled and filled when the list
                                    // holds at least one product. An empty products array leaves
                                    // it unchanged.
                                    if (ElectricityProviders.size() > 0) {
                                        spinnerMobileng = "mobileairtime";
                                        // The network label is built as operator-country, for
                                        // example "MTN-Nigeria".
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
                // Lost connectivity gets its own message; every other transport failure shows the
                // system error.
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
}
