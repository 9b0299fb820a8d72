package com.fenrilix.me4uchat.activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.rilixtech.CountryCodePicker;
import java.text.DecimalFormat;

/**
 * Bill and airtime payment screen. The "Continue" and "Pay Bill" labels on btnAddFunds decide what
 * a click does, so the button label is part of the screen's state.
 */
public class PayBillsActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText edtPhoneNumber;
    private LinearLayout openLay3;
    private Spinner spinnerOption;
    private String operator, billcountryCode, dialcode, billtype;
    private String action, phone, phoneNumber, amount2, amount3;
    private String reference, choosenCurrency, bankcountry, billAccount;
    private Button btnAddFunds, btnCancel;
    DecimalFormat precision;
    private String airtimeOption, restoreAcct;
    private RadioGroup airtimeOptionLN;
    private LinearLayout lnSaveAcct, creditAmountLN, walletcurrLN, ccpLay, ccpLay2;
    private TextView txtWalletCur, txtFee, txtDiscount, txtAmtPay;
    private EditText etxtCreditAmount, etxtMobileNumber;
    private CountryCodePicker ccp2;
    private TextInputLayout tilMobileNumber;

    private String airtimeNIG;

    /**
     * Checks the inputs for the current action and, on success, sets phoneNumber (and amount2 for
     * "me4u") for the dialog. It returns false at the first failing field, showing an error on
     * that field and a toast.
     */
    private boolean isValid() {
        if (action.contentEquals("me4u")) {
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

            phoneNumber = etxtMobileNumber.getText().toString();
            // This formats amount3, not the typed amount. Double.parseDouble throws if amount3 is
            // null or not numeric.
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
            if (edtPhoneNumber.getText().toString().length() < 7) {
                edtPhoneNumber.setError("Invalid mobile number, min 7. Please check.");
                CodingMsg.t2l(this, "Invalid mobile number, min 7. Please check.");
                return false;
            }
            // Option "1" fills the field with "+" plus the user's formatted number (see
            // airtimeNai), so a longer value is allowed here.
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
            // The operator is required only after airtimeNai has marked the Nigeria route.
            if (airtimeNIG != null && !airtimeNIG.contentEquals("")) {
                if (airtimeNIG.contentEquals("nigeria")) {
                    if (operator.contentEquals("")) {
                        CodingMsg.t2l(this, "select operator, MTN, Glo, ..........");
                        return false;
                    }
                }
            }

            // For these bill types, etxtMobileNumber holds the bill account number, not a phone
            // number.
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
            // This strips one leading "0" whatever the dial code. The length check above
            // guarantees at least 7 characters, so substring(0, 1) cannot throw. For example,
            // "08012345678" becomes phone "8012345678".
            if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0")) {
                phone = edtPhoneNumber.getText().toString().substring(1);
            } else {
                phone = edtPhoneNumber.getText().toString();
            }
            // For option "1", the field already carries "+" and the country code, so it is sent
            // unchanged. Otherwise, dial code "+234" and phone "8012345678" give "+2348012345678".
            if (airtimeOption.contentEquals("1")) {
                phoneNumber = edtPhoneNumber.getText().toString();
            } else {
                phoneNumber = dialcode + phone;
            }

        }
        return true;
    }

    /**
     * Returns true while a connection is still being set up. It returns false when there is no
     * active network.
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
                // This is captured before validation, so it holds whatever was typed even if
                // isValid later fails.
                billAccount = etxtMobileNumber.getText().toString();
                if (action.contentEquals("me4u")) {
                    // A new reference is drawn on every click, so retries never reuse one.
                    reference = "M4U" + GlobalMethod.rand();
                    if (isValid()) {
                        amount2 = precision.format(Double.parseDouble(amount3));
                        showDialog();
                    }
                } else {
                    // Here the user id is appended after the random part.
                    reference = "MUB" + GlobalMethod.rand() + (GlobalVariable.getCurrentUser().getUserId());
                    // On the first step the account is validated. airtimeNai relabels the button
                    // to "Pay Bill", so the next click goes to validation and the dialog.
                    if (btnAddFunds.getText().toString().contentEquals("Continue")) {
                        // The save-account row stays hidden when restoring a saved account or when
                        // topping up the user's own number.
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
     * Switches the form into the pay step. It picks the currency, shows the amount fields and
     * relabels the button.
     */
    private void airtimeNai() {
        CodingMsg.l("button click airtimeNai: " + dialcode + " billcountryCode: " + billcountryCode + " bankcountry: " + bankcountry + " airtimeOption: " + airtimeOption);

        // This must run before option "1" overwrites bankcountry with the user's country code,
        // because the check compares country names.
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
            // Field text is "+" plus the formatted phone. The length limit of 14 in isValid allows
            // for this.
            edtPhoneNumber.setText("+" + GlobalVariable.getCurrentUser().getFormatedPhone());
            edtPhoneNumber.setClickable(false);
            edtPhoneNumber.setFocusable(false);
            edtPhoneNumber.setFocusableInTouchMode(false);
            choosenCurrency = GlobalVariable.getCurrentUser().getCurrency();
            bankcountry = GlobalVariable.getCurrentUser().getCountryCode();
        } else {
            tilMobileNumber.setVisibility(View.GONE);
            edtPhoneNumber.setFocusable(false);
            edtPhoneNumber.setFocusableInTouchMode(false);
            edtPhoneNumber.setClickable(false);
            // Clears the account field so a value from an earlier step is not submitted.
            etxtMobileNumber.setText("");

            ccpLay2.setVisibility(View.VISIBLE);
            ccpLay.setVisibility(View.GONE);

            // Countries not listed leave choosenCurrency as it was. If it is still null,
            // toUpperCase below throws.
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
                choosenCurrency = "XOF";
            }
        }
        // Currency codes are stored in mixed case, so they are upper-cased only for the labels.
        txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
        txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
        txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
        txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");

        // This label sends the next click in onClick to isValid and showDialog instead of
        // validateAccount.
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

}
