package com.fenrilix.me4uchat.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.SaveAcct;
import com.rilixtech.CountryCodePicker;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * Screen for paying bills and for saving or restoring bill accounts in the local database. Most
 * behaviour branches on the string flags billtype, action, airtimeOption and billAPIoption, which
 * are compared with contentEquals and so must be non-null wherever they are read.
 */
public class PayBillsActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText edtPhoneNumber;
    private LinearLayout ccpLay, creditAmountLN, spinnerSaveLN;

    private LinearLayout lnSaveAcct, ccpLay2;
    private Spinner spinnerBill, spinnerBillOther, spinnerCountry, spinnerSaveAcct,spinnerOption;
    private String billAPIoption;
    private RadioGroup radiogrop;
    private RadioButton radio_new, radio_restore;
    private CountryCodePicker ccp2;

    private EditText etxtCreditAmount;
    private EditText etxtMobileNumber;

    private String amount,amount2,amount3;
    private TextView txtWalletCur,txtAmountInfo;
    private String Name, packageId;
    private String choosenCurrency, bankcountry, AccountNumber, savedNumber, savedBills;
    private String spinnerOptionType, billtype, airtimeOption,restoreAcct, action;
    /**
     * USD prices for the paid options, held as text and parsed with Double.parseDouble in
     * initEdittext.
     */
    private String bill1,bill2,bill3,bill4,bill5,bill6,bill7,bill8,bill9;

    private List<SaveAcct> SaveAcctlist;
    DecimalFormat precision;
    private final DatabaseHandler dbHandler;

    private void saveAccountDetails() {
        // The option name chosen here becomes the saved row's account name, which showSaveAccount
        // later uses with the bill type as the lookup key for saved entries. For airtime with
        // airtimeOption "1" it is the user's country code, not a picker value.
        if (billtype.contentEquals("utility") || billtype.contentEquals("electricity")) {
            spinnerOptionType = spinnerBill.getSelectedItem().toString();
        } else {
            if (billtype.contentEquals("airtime")) {
                if (airtimeOption.contentEquals("1")) {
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
        // Airtime, data and the NECO/WAEC PIN options keep the phone field as both account number
        // and destbankcode. Every other bill keeps the phone field as destbankcode and the second
        // field as account number, and restoring reverses this mapping.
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
        saveAcct.setCreatedTime(String.valueOf(new Date().getTime()));
        // The country follows airtimeOption and billAPIoption for every bill type, not only
        // airtime, so spinnerCountry must have a selection whenever neither option is "1".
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
        // The save controls are hidden only when the insert reports success. On failure the form
        // stays as it is and no message is shown.
        boolean checkadd = dbHandler.AddSaveAcct(saveAcct);
        if (checkadd) {
            lnSaveAcct.setVisibility(View.GONE);
            radiogrop.setVisibility(View.GONE);
            CodingMsg.t2(PayBillsActivity.this, "Detail saved.");
        }
    }

    /**
     * Shows the saved entries matching the current bill and option, or resets the form to new
     * entry when there are none. Any exception is logged and swallowed, leaving the views as they
     * were at that point.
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

            // Rows are filtered by bill type and by the option name just derived. An entry saved
            // under a different name for the same bill never appears here.
            SaveAcctlist = dbHandler.getSaveAccount(billtype, spinnerOptionType, "billtype","bills");
            CodingMsg.l("SaveAcctlist: " + SaveAcctlist.size());
            if (SaveAcctlist.size() > 0) {
                spinnerSaveLN.setVisibility(View.VISIBLE);
                String[] banks = new String[SaveAcctlist.size()];
                for (SaveAcct save : SaveAcctlist) {
                    // Each label is "accountName-accountNumber", for example "WAEC PIN-0801". The
                    // selection listener matches saved rows back by this exact text.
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
                            // The loop does not stop at the first match, so when two saved rows
                            // share a label, the last one's values are the ones left in the
                            // fields.
                            for (SaveAcct save : SaveAcctlist) {
                                String bank = save.getAccountName() + "-" + save.getAccountNumber();
                                String spinnSel = spinnerSaveAcct.getSelectedItem().toString();
                                if (bank.equals(spinnSel)) {
                                    choosenCurrency = save.getChoosenCurrency();
                                    AccountNumber = save.getAccountNumber();
                                    savedNumber = save.getDestbankcode();
                                    savedBills = save.getAccountName();

                                    // For these bill types, the fields are filled and locked only
                                    // when the saved name equals the current option, ignoring
                                    // case. Otherwise they are cleared and unlocked so a
                                    // mismatched entry cannot be sent.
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
                                        // Other bill types only get the account number put into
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
                // restoreAcct must be non-null here. If it is null, the exception goes to the
                // outer catch and the reset of the radio buttons and fields below is skipped.
                if (!restoreAcct.contentEquals("")) {
                    if (restoreAcct.contentEquals("yes")) {
                        CodingMsg.t2(PayBillsActivity.this, "No Saved Account on " + spinnerOptionType + " list, select another bill or country. Enter new details and save it");
                    }
                }
                // With no saved entries, the form is forced back to "new" entry with empty,
                // editable fields.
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
     * The first entry is always bill1. The extra entries depend on the bill type only when action
     * is "me4u"; any other combination leaves just that first entry.
     */
    private void setUpSpinnerStatus() {

        ArrayAdapter<String> timVibAdapter = new ArrayAdapter<>(PayBillsActivity.this, android.R.layout.simple_spinner_item, android.R.id.text1);
        timVibAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOption.setAdapter(timVibAdapter);
        timVibAdapter.add(getString(R.string.bill1));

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
        // Every selection, including the initial one the Spinner reports after its adapter is set,
        // recomputes the amount fields through initEdittext.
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
     * For the "me4u" action, this hides the country pickers and prefills the number and the
     * converted amount for the selected option. Other actions leave the views untouched.
     */
    private void initEdittext() {

        // action must be non-null by the time an option is selected. setUpSpinnerStatus tolerates
        // a null action, but this check does not.
        if (action.contentEquals("me4u")) {

            ccpLay.setVisibility(View.GONE);
            ccpLay2.setVisibility(View.GONE);
            creditAmountLN.setVisibility(View.VISIBLE);
            txtAmountInfo.setVisibility(View.VISIBLE);

            choosenCurrency = GlobalVariable.getCurrentUser().getCurrency();
            // The stored "amount1" preference is a rate per USD, applied to the USD prices in
            // bill1..bill9. It must parse as a double, and so must the bill price, or the parse
            // throws.
            amount = GlobalMethod.getFromPreferences(PayBillsActivity.this, "amount1", "user");

            // Options are matched by their exact display text, so these literals must stay in step
            // with the string resources added in setUpSpinnerStatus. An option matching none of
            // them leaves amount2, amount3 and both fields as they were.
            if (spinnerOption.getSelectedItem().toString().contentEquals("Gold Member")) {
                // Worked example: amount "1500" and bill1 "10" give amount3 "15000.0". amount2 is
                // that value passed through precision, and the field shows the upper-cased
                // currency, the formatted amount and "(USD10)".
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

            // Member options pick their note by label and take precedence. The others fall back to
            // a note chosen by bill type alone.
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
                    // Returning false lets the touch reach the field's normal handling after focus
                    // is removed.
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
}
