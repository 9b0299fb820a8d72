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
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.ElectBill;
import com.fenrilix.me4uchat.model.RaveBills;
import com.rilixtech.CountryCodePicker;
import java.util.List;

/**
 * Activity for paying bills, airtime and data bundles.
 */
public class PayBillsActivity extends AppCompatActivity implements View.OnClickListener {
    private final DatabaseHandler dbHandler;
    private String ItemCode, BillerCode, Name, BillerName, IsAirtime;
    private String packageAmount1gb, packageAmount2gb, packageAmount3gb, packageAmount5gb, packageAmount, CountryID;
    private String transFee, packageId, airtimeOption, billtype, GroupName;
    private String electProviders;
    private String spinnerMobileng;
    private String spinnerElect, spinnerOptionType;
    private String mobilengPrice, choosenCurrency, bankcountry;
    private List<ElectBill> ElectricityProviders;
    private List<RaveBills> raveBillCategory;
    private Spinner spinnerBill, spinnerBillOther, spinnerCountry;
    private Button btnAddFunds;
    private CountryCodePicker ccp2;
    private AppCompatEditText edtPhoneNumber;
    private EditText etxtMobileNumber, etxtCreditAmount;
    private TextView txtAmtPay, txtWalletCur, txtFee, etxtTransFee, txtDiscount;
    private LinearLayout creditFee, ccpLay, ccpLay2, creditAmountLN, creditDiscount, lnOptions, lnOrder, billsLN, walletcurrLN, spinnerSaveLN;
    private RadioGroup airtimeOptionLN;
    private RadioButton radio_new, radio_restore;
    private TextInputLayout tilMobileNumber;

    /**
     * Rebuilds spinnerBill from the current spinnerMobileng, spinnerElect, spinnerCountry and
     * spinnerBillOther choices, then installs the selection listener that fills the payment
     * fields. spinnerMobileng, spinnerElect, billtype, electProviders and airtimeOption must be
     * non-null, because contentEquals is called on each of them. ElectricityProviders and
     * raveBillCategory must already hold lists.
     */
    private void setUpSpinnerBills() {
        if (spinnerMobileng.contentEquals("datashare")){
            spinnerMobileng = "datashare";
            // Items are added after the adapter is attached, so the spinner shows them only
            // through the adapter's change notification.
            ArrayAdapter<String> aa1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBill.setAdapter(aa1);
            // In the listener, the datashare amount is picked by comparing the selected label
            // text, so these string resources and those comparisons must stay in step.
            aa1.add(getString(R.string.mtn_data_1g));
            aa1.add(getString(R.string.mtn_data_2g));
            aa1.add(getString(R.string.mtn_data_3g));
            aa1.add(getString(R.string.mtn_data_4g));
            aa1.notifyDataSetChanged();
        } else if (spinnerMobileng.contentEquals("mobileairtime")) {

            // Each label is built as "id-currency". The listener finds the package by rebuilding
            // the same string, so both formats must match exactly.
            String[] listItemsElect = new String[ElectricityProviders.size()];
            for (ElectBill el : ElectricityProviders)
                listItemsElect[ElectricityProviders.indexOf(el)] = el.getId() + "-" + el.getTopup_currency();

            ArrayAdapter<String> aa1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listItemsElect);
            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBill.setAdapter(aa1);
            aa1.notifyDataSetChanged();

        } else {

            // Any exception in this block is only logged, and spinnerBill keeps its previous
            // adapter. This includes getSelectedItem returning null when a spinner has no
            // selection.
            try {

                // The list is emptied first. If no branch below matches the current selection, it
                // stays empty and the size check further down leaves the old spinner contents in
                // place.
                raveBillCategory.clear();
                if (spinnerElect.contentEquals("ravebillselectricity")) {

                    if (spinnerCountry.getSelectedItem().toString().contentEquals("Kenya")) {
                        raveBillCategory = dbHandler.getRaveBills("Country", "KE", "BillerCode", "BIL191", "GroupName", "power");
                    } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Uganda")) {
                        raveBillCategory = dbHandler.getRaveBills("Country", "UG", "BillerCode", "BIL158", "GroupName", "power");
                    } else if (spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria")) {
                        // Unlike the other two countries, this lookup has no BillerCode filter, so
                        // every power biller stored for NG is returned.
                        raveBillCategory = dbHandler.getRaveBills("Country", "NG", "GroupName", "power");
                    }

                    CodingMsg.l("bill raveBillCategory:  " + raveBillCategory.size());
                }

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

                // The Nigeria data lookups filter by lowercase operator codes and never by
                // Country. The next block handles every other country with different biller codes.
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

                // There is no Country filter here, so every non-Nigeria country gets the same list
                // for a given operator.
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

                // These lookups mix group names ("utility", "expenses", "power"), and only two of
                // them filter by Country. The listener later copies the matched entry's GroupName
                // into GroupName.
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

                // When this holds, the spinner shows ElectBill names instead of the rave list. The
                // listener's second branch tests the same three conditions and matches by name, so
                // the two conditions must stay identical.
                if (billtype.contentEquals("electricity") && spinnerCountry.getSelectedItem().toString().contentEquals("Nigeria") && electProviders.contentEquals("mobileng")) {

                    ElectricityProviders.clear();
                    ElectricityProviders = dbHandler.getElectBills("CategoryName", "power");
                    CodingMsg.l("bill ElectricityProviders:  " + ElectricityProviders.size());

                    if (ElectricityProviders != null) {
                        if (ElectricityProviders.size() != 0) {
                            // create a list for the menu items
                            String[] listItemsElect = new String[ElectricityProviders.size()];
                            // Labels are plain names here. The listener matches on getName, so
                            // names have to be unique to select the right provider.
                            for (ElectBill el : ElectricityProviders)
                                listItemsElect[ElectricityProviders.indexOf(el)] = el.getName();

                            ArrayAdapter<String> aa1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listItemsElect);
                            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerBill.setAdapter(aa1);
                            aa1.notifyDataSetChanged();
                        }
                    }

                } else {
                    // Both null and empty results leave spinnerBill unchanged rather than showing
                    // an empty list.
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

        // A new listener replaces the previous one on every call. Spinner also reports the initial
        // selection of a new adapter, so this can run after each refill without user input.
        spinnerBill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The branches are checked in this order: mobileairtime, then Nigeria electricity
                // from mobileng, then everything else. The cable and electricity blocks after the
                // branches run in every case and override the visibility set here.
                if (spinnerMobileng.contentEquals("mobileairtime")) {

                    spinnerOptionType = spinnerBill.getSelectedItem().toString();

                    // There is no break, so if two packages produce the same label, the values of
                    // the last one win.
                    for (ElectBill pkg : ElectricityProviders) {
                        if ((pkg.getId() + "-" + pkg.getTopup_currency()).equals(spinnerBill.getSelectedItem().toString())) {

                            packageId = pkg.getId();
                            packageAmount = pkg.getTopup_amount();

                            // A missing or empty top-up amount becomes "0". Below, "0" means the
                            // user types the amount instead of getting a fixed one.
                            if (packageAmount == null || packageAmount.contentEquals(""))
                                packageAmount = "0";

                            // In this branch BillerCode and ItemCode hold the package's min and
                            // max values, not biller or item codes. Their meaning depends on which
                            // branch last set them.
                            BillerCode = pkg.getMin();
                            ItemCode = pkg.getMax();
                            mobilengPrice = pkg.getPrice();
                            // The currency is stored lowercase and shown uppercase in the labels
                            // below.
                            choosenCurrency = pkg.getTopup_currency().toLowerCase();

                            txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
                            txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
                            txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
                            txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");

                            // Option "1" pre-fills the current user's own number with a "+" prefix
                            // and locks the field. Any other value clears the mobile number field.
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

                            // This locks the country and category choices while leaving the
                            // package spinner usable, so only the package can be changed from
                            // here.
                            ccp2.setClickable(false);
                            spinnerBillOther.setClickable(false);
                            spinnerCountry.setClickable(false);
                            spinnerBill.setEnabled(true);
                            spinnerBill.setClickable(true);

                            // A non-zero amount is fixed by the package: it is written into the
                            // field and the field is made read-only.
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
                    // Nigerian electricity is always priced in ngn, and the picker is set to
                    // calling code 234.
                    choosenCurrency = "ngn";
                    ccp2.setCountryForPhoneCode(234);
                    spinnerOptionType = spinnerBill.getSelectedItem().toString();

                    for (ElectBill pkg : ElectricityProviders) {
                        if (pkg.getName().equals(spinnerBill.getSelectedItem().toString())) {

                            // For ElectBill entries, packageId comes from product_id. BillerCode
                            // and ItemCode hold the min and max denominations, and transFee holds
                            // the step value.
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

                    // bankcountry holds the spinner's display name, and the currency checks below
                    // compare against that text.
                    bankcountry = spinnerCountry.getSelectedItem().toString();
                    spinnerOptionType = spinnerBill.getSelectedItem().toString();

                    // If no entry matches the selected name, every field below keeps its value
                    // from the previous selection.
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

                    // Only these four countries set a currency and calling code. For any other
                    // country, choosenCurrency keeps whatever value it already had, and the labels
                    // show that value.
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

                    // For utility bills the number field asks for an account number, and the fee
                    // and discount rows are shown.
                    if (billtype.contentEquals("utility")) {

                        etxtCreditAmount.setFocusable(false);
                        etxtCreditAmount.setFocusableInTouchMode(false);

                        tilMobileNumber.setVisibility(View.VISIBLE);
                        ccpLay2.setVisibility(View.VISIBLE);
                        airtimeOptionLN.setVisibility(View.GONE);
                        creditAmountLN.setVisibility(View.VISIBLE);
                        tilMobileNumber.setHint("Enter Account Number");

                        etxtMobileNumber.setEnabled(true);
                        // An amount of "0" or "" means the biller has no fixed price, so the
                        // amount is left for the user to enter.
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


                    // Data bundles hide the transaction fee row but keep the discount row.
                    if (billtype.contentEquals("datas")) {
                        tilMobileNumber.setVisibility(View.GONE);
                        ccpLay2.setVisibility(View.VISIBLE);
                        airtimeOptionLN.setVisibility(View.GONE);
                        creditAmountLN.setVisibility(View.VISIBLE);
                        etxtMobileNumber.setText("");
                        etxtMobileNumber.setEnabled(true);
                        etxtMobileNumber.setFocusable(true);
                        etxtMobileNumber.setFocusableInTouchMode(true);

                        // For datashare the amount comes from the per-size fields, keyed by label
                        // text. A label that matches none of them leaves the field's previous text
                        // unchanged.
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

                    // The labels are refreshed from whatever choosenCurrency holds after the
                    // country checks above.
                    txtWalletCur.setText("Amount (" + choosenCurrency.toUpperCase() + ") :");
                    txtFee.setText("Transaction Fee (" + choosenCurrency.toUpperCase() + ") :");
                    txtDiscount.setText("Discount (" + choosenCurrency.toUpperCase() + ") :");
                    txtAmtPay.setText("Amount to Pay (" + choosenCurrency.toUpperCase() + ") :");
                }

                // This runs after the branch-specific setup and overrides it for cable and
                // electricity. The amount, fee and wallet rows are hidden, number entry is shown,
                // and the button reads "Continue" instead of "Pay Bill".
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

                // Every electricity selection resets the choice to radio_new and clears both
                // number fields, so nothing typed for the previous provider carries over.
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
}
