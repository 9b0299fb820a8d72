package com.fenrilix.me4uchat;

import static com.fenrilix.me4uchat.MoneyJobsTest.alertShown;
import static com.fenrilix.me4uchat.MoneyJobsTest.funded;
import static com.fenrilix.me4uchat.MoneyJobsTest.reopenMoney;
import static com.fenrilix.me4uchat.MoneyJobsTest.server;
import static com.fenrilix.me4uchat.MoneyJobsTest.shownWith;
import static com.fenrilix.me4uchat.MoneyJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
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

/** J19 bills from the Money tab's Bill Payment card: cable (validated, saved, restored) and airtime. */
@RunWith(RobolectricTestRunner.class)
public class BillsJobsTest {

    @Test
    public void payACableBillAndRestoreTheSavedCardOnTheNextVisit() throws Exception {
        Activity main = funded("2015550261", "bil261", "VSN5261");
        MoneyJobsTest.verify((MainActivity) main);
        double before = Double.parseDouble(server(main).getBalance());
        PayBillsActivity bills = openBill(main, R.id.cvCableTV, "Nigeria");
        assertEquals("DSTV", ((Spinner) bills.findViewById(R.id.spinnerBillOther)).getSelectedItem());
        assertEquals("DSTV Compact", ((Spinner) bills.findViewById(R.id.spinnerBill)).getSelectedItem());
        // an unknown card is refused by validateAccount
        text(bills, R.id.etxtMobileNumber, "1111111111");
        bills.findViewById(R.id.btnAddFunds).performClick();
        AppTestSupport.waitFor(() -> alertShown("Customer number 1111111111 is not found for this biller."));
        shownWith(R.id.txtCancel).findViewById(R.id.txtCancel).performClick();

        text(bills, R.id.etxtMobileNumber, "7032054653");
        bills.findViewById(R.id.btnAddFunds).performClick();
        AppTestSupport.waitFor(() -> "Pay Bill".equals(((TextView) bills.findViewById(R.id.btnAddFunds)).getText().toString()));
        assertEquals("Chidi Okafor", ((TextView) bills.findViewById(R.id.etxtCustName)).getText().toString());
        assertEquals("10500", ((TextView) bills.findViewById(R.id.etxtCreditAmount)).getText().toString());
        text(bills, R.id.phone_number_edt, "08031234567");
        ((android.widget.CheckBox) bills.findViewById(R.id.chkToSave)).setChecked(true);
        bills.findViewById(R.id.btnAddFunds).performClick();
        shownWith(R.id.txtRequestCode).findViewById(R.id.txtRequestCode).performClick();
        AppTestSupport.waitFor(() -> alertShown("Bill of NGN 10500.00 paid for 7032054653."));
        assertEquals(before - 7.00, Double.parseDouble(server(main).getBalance()), 0.001);

        // the server keeps the saved card; the next visit restores it
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", GlobalMethod.getPref("userId"));
        map.put("user", GlobalMethod.getPref("phone"));
        map.put("billtype", "cable");
        TransactionResponse list = ApiClient.getApi(main).getbillslist(map).execute().body();
        assertEquals("7032054653", list.getSavedbillAccount().get(0).getAccountNumber());
        PayBillsActivity again = openBill(main, R.id.cvCableTV, "Nigeria");
        again.findViewById(R.id.radio_restore).performClick();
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
        assertEquals("20.00", ((TextView) bills.findViewById(R.id.etxtDiscount)).getText().toString());
        assertEquals("980.00", ((TextView) bills.findViewById(R.id.etxtAmount)).getText().toString());
        bills.findViewById(R.id.btnAddFunds).performClick();
        shownWith(R.id.txtRequestCode).findViewById(R.id.txtRequestCode).performClick();
        AppTestSupport.waitFor(() -> alertShown("Bill of NGN 1000.00 paid for 08031234567."));
        assertEquals(before - 0.67, Double.parseDouble(server(main).getBalance()), 0.001);
    }

    @Test
    public void ownNumberAirtimeThroughTheMobileApiIsCheckedByValidateAccount() throws Exception {
        backend.Backend.setSetting("billAPIoption", "1");
        try {
            Activity main = funded("2015550263", "bil263", "VSN5263");
            MoneyJobsTest.verify((MainActivity) main);
            double before = Double.parseDouble(server(main).getBalance());
            PayBillsActivity bills = openBill(main, R.id.cvAitime, "none");
            assertEquals("+12015550263", ((TextView) bills.findViewById(R.id.phone_number_edt)).getText().toString());
            bills.findViewById(R.id.btnAddFunds).performClick();
            AppTestSupport.waitFor(() -> "Pay Bill".equals(((TextView) bills.findViewById(R.id.btnAddFunds)).getText().toString()));
            assertEquals("US Mobile-United States", ((Spinner) bills.findViewById(R.id.spinnerBillOther)).getSelectedItem());
            text(bills, R.id.etxtCreditAmount, "10");
            bills.findViewById(R.id.btnAddFunds).performClick();
            shownWith(R.id.txtRequestCode).findViewById(R.id.txtRequestCode).performClick();
            AppTestSupport.waitFor(() -> alertShown("Bill of USD 10.00 paid for 12015550263."));
            assertEquals(before - 10, Double.parseDouble(server(main).getBalance()), 0.001);
        } finally {
            backend.Backend.setSetting("billAPIoption", "0");
        }
    }

    /** Bills card, a category card, then the bill country picked. */
    static PayBillsActivity openBill(Activity main, int card, String country) throws Exception {
        reopenMoney(main).getView().findViewById(R.id.cvBillPayment).performClick();
        Activity menu = Robolectric.buildActivity(BillPaymentActivity.class, waitStarted(main)).setup().get();
        menu.findViewById(card).performClick();
        PayBillsActivity bills = Robolectric.buildActivity(PayBillsActivity.class, waitStarted(menu)).setup().get();
        MoneyJobsTest.settle();
        Spinner c = bills.findViewById(R.id.spinnerCountry);
        for (int i = 0; i < c.getAdapter().getCount(); i++) {
            if (country.equals(c.getAdapter().getItem(i))) {
                c.setSelection(i);
            }
        }
        MoneyJobsTest.settle();
        assertTrue(bills.findViewById(R.id.btnAddFunds).isShown());
        return bills;
    }

    static void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }
}
