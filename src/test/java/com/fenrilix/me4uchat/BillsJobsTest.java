/*
 * End-to-end tests of each bill kind. openBill goes from the Money tab through the Bill Payment
 * menu and a category card to PayBillsActivity, then picks a country. pay confirms and waits for
 * the server's answer in an alert. Each test starts from a funded, verified user, reads the server
 * balance first, checks the amounts the screen computes, and checks the exact drop afterwards.
 * Tests that set billAPIoption to "1" put it back to "0" in finally, so later tests find it as
 * before.
 */
package com.fenrilix.me4uchat;

import static com.fenrilix.me4uchat.MoneyJobsTest.alertShown;
import static com.fenrilix.me4uchat.MoneyJobsTest.funded;
import static com.fenrilix.me4uchat.MoneyJobsTest.reopenMoney;
import static com.fenrilix.me4uchat.MoneyJobsTest.server;
import static com.fenrilix.me4uchat.MoneyJobsTest.shownWith;
import static com.fenrilix.me4uchat.MoneyJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrilix.me4uchat.activity.BillPaymentActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.PayBillsActivity;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Bills from the Money tab's Bill Payment card: each kind (airtime, data, cable, electricity, utility, exam, Me4U services). */
@RunWith(RobolectricTestRunner.class)
public class BillsJobsTest {

    @Test
    public void payACableBillAndRestoreTheSavedCardOnTheNextVisit() throws Exception {
        // A different phone number and user per test keeps wallets and saved bills apart between
        // tests.
        Activity main = funded("2015550261", "bil261", "VSN5261");
        MoneyJobsTest.verify((MainActivity) main);
        // The balance is read from the server, so the later check is against what the server
        // booked, not what the screen shows.
        double before = Double.parseDouble(server(main).getBalance());
        // The cable card with Nigeria chosen; the asserts below check which biller and product are
        // selected first.
        PayBillsActivity bills = openBill(main, R.id.cvCableTV, "Nigeria");
        assertEquals("DSTV", ((Spinner) bills.findViewById(R.id.spinnerBillOther)).getSelectedItem());
        assertEquals("DSTV Compact", ((Spinner) bills.findViewById(R.id.spinnerBill)).getSelectedItem());
        // an unknown card is refused by validateAccount
        text(bills, R.id.etxtMobileNumber, "1111111111");
        bills.findViewById(R.id.btnAddFunds).performClick();
        // The refusal arrives as an alert with the server's text; no money has moved at this
        // point.
        AppTestSupport.waitFor(() -> alertShown("Customer number 1111111111 is not found for this biller."));
        // Cancel closes the alert before the card number is typed again.
        shownWith(R.id.txtCancel).findViewById(R.id.txtCancel).performClick();

        text(bills, R.id.etxtMobileNumber, "7032054653");
        bills.findViewById(R.id.btnAddFunds).performClick();
        // The button label changing to Pay Bill is how a passed validation shows; name and amount
        // then come from the server's answer.
        AppTestSupport.waitFor(() -> "Pay Bill".equals(((TextView) bills.findViewById(R.id.btnAddFunds)).getText().toString()));
        assertEquals("Chidi Okafor", ((TextView) bills.findViewById(R.id.etxtCustName)).getText().toString());
        assertEquals("10500", ((TextView) bills.findViewById(R.id.etxtCreditAmount)).getText().toString());
        text(bills, R.id.phone_number_edt, "08031234567");
        ((android.widget.CheckBox) bills.findViewById(R.id.chkToSave)).setChecked(true);
        // the wallet is charged what the screen shows: 10500 + fee 100 - discount 1
        assertEquals("10599.00", ((TextView) bills.findViewById(R.id.etxtAmount)).getText().toString());
        // The receipt names the bill's 10500, not the 10599 charged.
        pay(bills, "Bill of NGN 10500.00 paid for 7032054653.");
        // Tolerance 0.001, so the drop must match to the cent.
        assertEquals(before - 7.07, Double.parseDouble(server(main).getBalance()), 0.001);

        // the server keeps the saved card; the next visit restores it
        HashMap<String, String> map = new HashMap<>();
        // The saved list is asked of the server through the app's own Retrofit API; execute() runs
        // synchronously on the test thread.
        map.put("userid", GlobalMethod.getPref("userId"));
        map.put("user", GlobalMethod.getPref("phone"));
        map.put("billtype", "cable");
        TransactionResponse list = ApiClient.getApi(main).getbillslist(map).execute().body();
        // Index 0 is the first saved account; this user saved only one.
        assertEquals("7032054653", list.getSavedbillAccount().get(0).getAccountNumber());
        PayBillsActivity again = openBill(main, R.id.cvCableTV, "Nigeria");
        // Restore shows saved accounts as biller-number, e.g. "DSTV-7032054653", and fills the
        // card field from the one selected.
        again.findViewById(R.id.radio_restore).performClick();
        // A condition that is already true makes waitFor idle the main looper exactly once, so
        // work posted by the click runs.
        AppTestSupport.waitFor(() -> true);
        assertEquals("DSTV-7032054653", ((Spinner) again.findViewById(R.id.spinnerSaveAcct)).getSelectedItem());
        assertEquals("7032054653", ((TextView) again.findViewById(R.id.etxtMobileNumber)).getText().toString());
    }

    @Test
    public void buyAirtimeForANigerianNumber() throws Exception {
        Activity main = funded("2015550262", "bil262", "VSN5262");
        MoneyJobsTest.verify((MainActivity) main);
        double before = Double.parseDouble(server(main).getBalance());
        PayBillsActivity bills = openBill(main, R.id.cvAitime, "Nigeria");
        assertEquals("NG-MTN VTU", ((Spinner) bills.findViewById(R.id.spinnerBill)).getSelectedItem());
        text(bills, R.id.phone_number_edt, "08031234567");
        text(bills, R.id.etxtCreditAmount, "1000");
        // Airtime has a 2% discount and no fee: 1000 gives discount 20.00 and a charge of 1000 -
        // 20 = 980.00.
        assertEquals("20.00", ((TextView) bills.findViewById(R.id.etxtDiscount)).getText().toString());
        assertEquals("980.00", ((TextView) bills.findViewById(R.id.etxtAmount)).getText().toString());
        pay(bills, "Bill of NGN 1000.00 paid for 08031234567.");
        assertEquals(before - 0.65, Double.parseDouble(server(main).getBalance()), 0.001);
    }

    @Test
    public void ownNumberAirtimeThroughTheMobileApiIsCheckedByValidateAccount() throws Exception {
        // Set before funded signs the user in; reset in finally whatever the test's outcome.
        backend.Backend.setSetting("billAPIoption", "1");
        try {
            Activity main = funded("2015550263", "bil263", "VSN5263");
            MoneyJobsTest.verify((MainActivity) main);
            double before = Double.parseDouble(server(main).getBalance());
            // "none" makes openBill choose no country, so the screen stays with the country it
            // opened on.
            PayBillsActivity bills = openBill(main, R.id.cvAitime, "none");
            // The phone field starts with the user's own number, with "+" and dial code 1.
            assertEquals("+12015550263", ((TextView) bills.findViewById(R.id.phone_number_edt)).getText().toString());
            bills.findViewById(R.id.btnAddFunds).performClick();
            AppTestSupport.waitFor(() -> "Pay Bill".equals(((TextView) bills.findViewById(R.id.btnAddFunds)).getText().toString()));
            assertEquals("US Mobile-United States", ((Spinner) bills.findViewById(R.id.spinnerBillOther)).getSelectedItem());
            text(bills, R.id.etxtCreditAmount, "10");
            // 10 less 2% is 9.80; the balance then drops by exactly 9.80.
            assertEquals("9.80", ((TextView) bills.findViewById(R.id.etxtAmount)).getText().toString());
            // The receipt shows the number without its "+".
            pay(bills, "Bill of USD 10.00 paid for 12015550263.");
            assertEquals(before - 9.80, Double.parseDouble(server(main).getBalance()), 0.001);
        } finally {
            backend.Backend.setSetting("billAPIoption", "0");
        }
    }

    @Test
    public void buyADataBundleAndRestoreTheSavedNumber() throws Exception {
        Activity main = funded("2015550601", "bil601", "VSN7601");
        MoneyJobsTest.verify((MainActivity) main);
        double before = Double.parseDouble(server(main).getBalance());
        PayBillsActivity bills = openBill(main, R.id.cvDatas, "Nigeria");
        assertEquals("MTN", ((Spinner) bills.findViewById(R.id.spinnerBillOther)).getSelectedItem());
        assertEquals("MTN 1GB 30 days", ((Spinner) bills.findViewById(R.id.spinnerBill)).getSelectedItem());
        // the bundle's price is locked; the discount is the airtime rate
        assertEquals("500", ((TextView) bills.findViewById(R.id.etxtCreditAmount)).getText().toString());
        assertFalse(bills.findViewById(R.id.etxtCreditAmount).isFocusable());
        assertEquals("490.00", ((TextView) bills.findViewById(R.id.etxtAmount)).getText().toString());
        text(bills, R.id.phone_number_edt, "08031234567");
        ((android.widget.CheckBox) bills.findViewById(R.id.chkToSave)).setChecked(true);
        pay(bills, "Bill of NGN 500.00 paid for 08031234567.");
        assertEquals(before - 0.33, Double.parseDouble(server(main).getBalance()), 0.001);

        // A second visit to the same card, to check that the number saved by the checkbox comes
        // back.
        PayBillsActivity again = openBill(main, R.id.cvDatas, "Nigeria");
        again.findViewById(R.id.radio_restore).performClick();
        AppTestSupport.waitFor(() -> true);
        // The saved entry is shown as network-number.
        assertEquals("MTN-08031234567", ((Spinner) again.findViewById(R.id.spinnerSaveAcct)).getSelectedItem());
        assertEquals("08031234567", ((TextView) again.findViewById(R.id.phone_number_edt)).getText().toString());
    }

    @Test
    public void payAPrepaidMeterAtItsCataloguePrice() throws Exception {
        Activity main = funded("2015550602", "bil602", "VSN7602");
        MoneyJobsTest.verify((MainActivity) main);
        double before = Double.parseDouble(server(main).getBalance());
        PayBillsActivity bills = openBill(main, R.id.cvElectricity, "Nigeria");
        assertEquals("EKEDC Prepaid 5000", ((Spinner) bills.findViewById(R.id.spinnerBill)).getSelectedItem());
        text(bills, R.id.etxtMobileNumber, "45067198801");
        bills.findViewById(R.id.btnAddFunds).performClick();
        AppTestSupport.waitFor(() -> "Pay Bill".equals(((TextView) bills.findViewById(R.id.btnAddFunds)).getText().toString()));
        assertEquals("Tunde Bakare", ((TextView) bills.findViewById(R.id.etxtCustName)).getText().toString());
        // Range text as the validation answer gives it.
        assertEquals("500 - 100000", ((TextView) bills.findViewById(R.id.etxtDeStatus)).getText().toString());
        // a Nigerian meter is paid at the product's price, locked: 5000 + fee 100 - discount 1
        assertEquals("5000", ((TextView) bills.findViewById(R.id.etxtCreditAmount)).getText().toString());
        assertFalse(bills.findViewById(R.id.etxtCreditAmount).isFocusable());
        assertEquals("5099.00", ((TextView) bills.findViewById(R.id.etxtAmount)).getText().toString());
        // Only the contact phone is typed; the amount cannot be changed.
        text(bills, R.id.phone_number_edt, "08031234567");
        pay(bills, "Bill of NGN 5000.00 paid for 45067198801.");
        assertEquals(before - 3.40, Double.parseDouble(server(main).getBalance()), 0.001);

        // outside Nigeria a meter priced 0 takes the amount the user types, in the country's currency
        PayBillsActivity kenya = openBill(main, R.id.cvElectricity, "Kenya");
        assertEquals("KPLC Prepaid", ((Spinner) kenya.findViewById(R.id.spinnerBill)).getSelectedItem());
        text(kenya, R.id.etxtMobileNumber, "14253647586");
        kenya.findViewById(R.id.btnAddFunds).performClick();
        AppTestSupport.waitFor(() -> "Pay Bill".equals(((TextView) kenya.findViewById(R.id.btnAddFunds)).getText().toString()));
        assertEquals("Otieno Odhiambo", ((TextView) kenya.findViewById(R.id.etxtCustName)).getText().toString());
        // Focusable here, unlike the Nigerian meter: the user types the amount.
        assertTrue(kenya.findViewById(R.id.etxtCreditAmount).isFocusable());
        text(kenya, R.id.etxtCreditAmount, "2600");
        // 2600 typed gives 2609.00, a net +9 on top of the amount.
        assertEquals("2609.00", ((TextView) kenya.findViewById(R.id.etxtAmount)).getText().toString());
        text(kenya, R.id.phone_number_edt, "0712345678");
        // The receipt is in KES, the Kenyan bill's currency.
        pay(kenya, "Bill of KES 2600.00 paid for 14253647586.");
        // Measured from the same before, so 23.47 includes the 3.40 of the first meter.
        assertEquals(before - 23.47, Double.parseDouble(server(main).getBalance()), 0.001);
    }

    @Test
    public void shareMtnDataAtThePriceOfItsSize() throws Exception {
        backend.Backend.setSetting("billAPIoption", "1");
        try {
            Activity main = funded("2015550606", "bil606", "VSN7606");
            MoneyJobsTest.verify((MainActivity) main);
            double before = Double.parseDouble(server(main).getBalance());
            PayBillsActivity bills = openBill(main, R.id.cvDatas, "Nigeria");
            Spinner option = bills.findViewById(R.id.spinnerBillOther);
            // Checked before selecting, so a change in the option list fails here rather than at
            // the price.
            assertEquals("MTN Data Share", option.getAdapter().getItem(2));
            // The idle after each setSelection lets the spinner's selection handling run before
            // the next step.
            option.setSelection(2);
            AppTestSupport.waitFor(() -> true);
            ((Spinner) bills.findViewById(R.id.spinnerBill)).setSelection(1);
            AppTestSupport.waitFor(() -> true);
            assertEquals("1000", ((TextView) bills.findViewById(R.id.etxtCreditAmount)).getText().toString());
            assertFalse(bills.findViewById(R.id.etxtCreditAmount).isFocusable());
            text(bills, R.id.phone_number_edt, "08031234567");
            // 1000 less 2% is 980.00, the same rate as airtime.
            assertEquals("980.00", ((TextView) bills.findViewById(R.id.etxtAmount)).getText().toString());
            pay(bills, "Bill of NGN 1000.00 paid for 08031234567.");
            assertEquals(before - 0.65, Double.parseDouble(server(main).getBalance()), 0.001);
        } finally {
            backend.Backend.setSetting("billAPIoption", "0");
        }
    }

    @Test
    public void payATollBillRefusedOverTheWalletThenPaid() throws Exception {
        Activity main = funded("2015550603", "bil603", "VSN7603");
        MoneyJobsTest.verify((MainActivity) main);
        double before = Double.parseDouble(server(main).getBalance());
        PayBillsActivity bills = openBill(main, R.id.cvUtilities, "Nigeria");
        assertEquals("Toll Bills", ((Spinner) bills.findViewById(R.id.spinnerBillOther)).getSelectedItem());
        assertEquals("LCC Lekki Toll", ((Spinner) bills.findViewById(R.id.spinnerBill)).getSelectedItem());
        // utility bills are not validated: the amount is typed and paid at once
        assertEquals("Pay Bill", ((TextView) bills.findViewById(R.id.btnAddFunds)).getText().toString());
        text(bills, R.id.etxtMobileNumber, "LCC0012345");
        text(bills, R.id.phone_number_edt, "08031234567");
        // 100000 is more than the wallet holds.
        text(bills, R.id.etxtCreditAmount, "100000");
        // pay waits for the refusal alert just as it would for a receipt; the refusal names the
        // amount needed.
        pay(bills, "Insufficient balance: you need USD 66.70");
        // Refused, so the balance has not changed.
        assertEquals(before, Double.parseDouble(server(main).getBalance()), 0.001);

        text(bills, R.id.etxtCreditAmount, "3000");
        // 3000 gives 3050.00, a net +50 on top of the amount.
        assertEquals("3050.00", ((TextView) bills.findViewById(R.id.etxtAmount)).getText().toString());
        pay(bills, "Bill of NGN 3000.00 paid for LCC0012345.");
        assertEquals(before - 2.03, Double.parseDouble(server(main).getBalance()), 0.001);
    }

    @Test
    public void buyAnExamPinAtTheSetPrice() throws Exception {
        Activity main = funded("2015550604", "bil604", "VSN7604");
        MoneyJobsTest.verify((MainActivity) main);
        double before = Double.parseDouble(server(main).getBalance());
        PayBillsActivity bills = openBill(main, R.id.cvPayment, "Nigeria");
        assertEquals("NECO PIN", ((Spinner) bills.findViewById(R.id.spinnerBillOther)).getSelectedItem());
        // The exam pin's price is filled in and cannot be edited.
        assertEquals("1000", ((TextView) bills.findViewById(R.id.etxtCreditAmount)).getText().toString());
        assertFalse(bills.findViewById(R.id.etxtCreditAmount).isFocusable());
        text(bills, R.id.phone_number_edt, "08031234567");
        pay(bills, "Bill of NGN 1000.00 paid for 08031234567.");
        assertEquals(before - 0.67, Double.parseDouble(server(main).getBalance()), 0.001);
    }

    /** Pay Bill, then Pay in the confirm dialog: the server's answer shown. */
    static void pay(PayBillsActivity bills, String answer) {
        // Pay Bill opens a confirm dialog whose Pay button is txtRequestCode; shownWith finds the
        // shown dialog that holds it.
        bills.findViewById(R.id.btnAddFunds).performClick();
        shownWith(R.id.txtRequestCode).findViewById(R.id.txtRequestCode).performClick();
        // Whatever the answer (receipt or refusal), the caller checks what happened to the
        // balance.
        AppTestSupport.waitFor(() -> alertShown(answer));
    }

    /** Bills card, a category card, then the bill country picked. */
    static PayBillsActivity openBill(Activity main, int card, String country) throws Exception {
        // reopenMoney gives the Money tab fragment; its Bill Payment card starts
        // BillPaymentActivity.
        reopenMoney(main).getView().findViewById(R.id.cvBillPayment).performClick();
        // waitStarted supplies the intent started by the click; the menu activity is built from it
        // by hand.
        Activity menu = Robolectric.buildActivity(BillPaymentActivity.class, waitStarted(main)).setup().get();
        menu.findViewById(card).performClick();
        PayBillsActivity bills = Robolectric.buildActivity(PayBillsActivity.class, waitStarted(menu)).setup().get();
        Spinner c = bills.findViewById(R.id.spinnerCountry);
        // the user waits for the bill list to load (its loader) before choosing the country
        AppTestSupport.waitFor(() -> {
            // The wait goes on while any progress dialog shows, so the country is chosen after the
            // bill list has loaded.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            // The adapter is checked for null because the spinner may have none before the list
            // arrives.
            for (int i = 0; c.getAdapter() != null && i < c.getAdapter().getCount(); i++) {
                if (country.equals(c.getAdapter().getItem(i))) {
                    // Selecting inside the condition means it happens exactly once, when the
                    // country first appears.
                    c.setSelection(i);
                    return true;
                }
            }
            // For "none" no item is looked for; the wait ends once no progress dialog shows.
            return "none".equals(country);
        });
        if ("none".equals(country)) {
            // MoneyJobsTest.settle is called when no country has been chosen.
            MoneyJobsTest.settle();
        }
        // The pay button being shown is taken as the form being ready.
        AppTestSupport.waitFor(() -> bills.findViewById(R.id.btnAddFunds).isShown());
        return bills;
    }

    /**
     * Sets the field as if typed; any text watchers on the field run.
     */
    static void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }
}
