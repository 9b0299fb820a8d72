/*
 * Runs the Nigerian money flows end to end under Robolectric: card and web-page deposits that
 * cannot complete offline, bank withdrawals with account validation and fees, and the BVN identity
 * check. Each test signs in a Nigerian user, often funded by a voucher through the nigerian
 * helper. It then moves between activities by building each one from the intent the previous one
 * started. The withdraw screen is a single button whose label walks through Validate, Continue and
 * Withdraw; each click advances one stage, and the tests wait on that label. Balances are read
 * back from the server after settle to prove what did or did not move.
 */
package com.fenrilix.me4uchat;

import static com.fenrilix.me4uchat.MoneyJobsTest.alertShown;
import static com.fenrilix.me4uchat.MoneyJobsTest.openMoney;
import static com.fenrilix.me4uchat.MoneyJobsTest.server;
import static com.fenrilix.me4uchat.MoneyJobsTest.settle;
import static com.fenrilix.me4uchat.MoneyJobsTest.shownWith;
import static com.fenrilix.me4uchat.MoneyJobsTest.type;
import static com.fenrilix.me4uchat.MoneyJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrilix.me4uchat.Fragment.MoneyFragment;
import com.fenrilix.me4uchat.activity.AddFundsActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.PaymentOptionsActivity;
import com.fenrilix.me4uchat.activity.VerifiedActivity;
import com.fenrilix.me4uchat.activity.WithdrawActivity;
import com.fenrilix.me4uchat.helper.GlobalMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The money jobs for a Nigerian user: Paystack and web-page deposits, bank withdrawals, the BVN check. */
@RunWith(RobolectricTestRunner.class)
public class NigeriaMoneyJobsTest {

    @Test
    public void loadMoneyByPaystackAndByThePaymentPageEndsUnpaid() throws Exception {
        // Country NG with dialling code 234 selects the Nigerian options and currency.
        Activity main = AppTestSupport.signIn("NG", "234", "8030000101", "nga101");
        MoneyFragment money = openMoney(main);
        String before = server(main).getBalance();
        Activity options = MoneyJobsTest.loadOptions(main, money, "5000");
        // Nigeria: card, bank and PayPal; mobile money is not offered there
        options.findViewById(R.id.mobileLay).performClick();
        assertEquals("This Option not Available in your Country. Please Select another option.", ShadowToast.getTextOfLatestToast());
        options.findViewById(R.id.creditLay).performClick();
        // waitStarted yields the intent the options screen launched, and the next activity is
        // built from it by hand because Robolectric does not start it.
        AddFundsActivity card = Robolectric.buildActivity(AddFundsActivity.class, waitStarted(options)).setup().get();
        // The gateway buttons appear only after the options load asynchronously, hence the wait
        // before checking them.
        AppTestSupport.waitFor(() -> AppTestSupport.shown(card.findViewById(R.id.btnPaystack)));
        assertTrue(AppTestSupport.shown(card.findViewById(R.id.btnRave)));
        assertTrue(AppTestSupport.shown(card.findViewById(R.id.btnMobiCard)));

        // Paystack: the served SDK charges the card typed in the app's form and cannot reach Paystack here
        card.findViewById(R.id.btnPaystack).performClick();
        card.findViewById(R.id.btnAddFunds).performClick();
        AppTestSupport.waitFor(() -> shownWith(R.id.cardNoTv) != null);
        Dialog form = shownWith(R.id.cardNoTv);
        // A request of 5000 is shown as NGN 5,070 on the card form, so the charged amount exceeds
        // the amount asked for.
        assertTrue(((TextView) form.findViewById(R.id.txtAmount)).getText().toString().startsWith("Amount: NGN 5,070"));
        type(form, R.id.fName, "Ada");
        type(form, R.id.lName, "Obi");
        type(form, R.id.cardNoTv, "4084084084084081");
        type(form, R.id.cvvTv, "408");
        type(form, R.id.cardExpiryTv, "12");
        type(form, R.id.cardExpiryYR, "2030");
        form.findViewById(R.id.btnContinue).performClick();
        // The form closes once submitted, even though the charge cannot reach the gateway.
        AppTestSupport.waitFor(() -> !form.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("paystack.co"));
        // settle lets pending work finish before the balance is read, so a late credit would be
        // caught.
        settle();
        assertEquals(before, server(main).getBalance());

        // the payment page (MobiCard): opened in the app's WebView, which cannot load it here
        card.findViewById(R.id.btnMobiCard).performClick();
        card.findViewById(R.id.btnAddFunds).performClick();
        AppTestSupport.waitFor(() -> shownWith(R.id.webview) != null);
        Dialog page = shownWith(R.id.webview);
        WebView web = page.findViewById(R.id.webview);
        // The page is not loaded by the test; the test only reads which URL the app asked the
        // WebView to load.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://checkout.mobicard.example/pay?reference="));
        // The app's WebViewClient callbacks are fired by hand to simulate a page start followed by
        // a failed host lookup (-2 is ERROR_HOST_LOOKUP).
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals("Network error! check network connection and try again.", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btnCancel).performClick();
        // Cancelling the page reports a cancelled payment with an empty reason and leaves the
        // balance untouched.
        assertEquals("CANCELLED: ", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, server(main).getBalance());
    }

    @Test
    public void withdrawToANigerianBankAndAgainToTheSavedAccount() throws Exception {
        Activity main = nigerian("8030000110", "nga110", "VSN6101");
        // The wallet is verified before the withdraw screen is opened.
        MoneyJobsTest.verify((MainActivity) main);
        // Parsed as a double so the fee arithmetic below can be checked with a tolerance.
        double before = Double.parseDouble(server(main).getBalance());
        WithdrawActivity w = openBankWithdraw(main);
        Spinner banks = w.findViewById(R.id.spinnerCountry);
        // The bank list fills asynchronously; five entries mean it has fully loaded before an item
        // is chosen.
        AppTestSupport.waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 5);
        banks.setSelection(0);
        settle();
        assertEquals("Access Bank", banks.getSelectedItem());
        // A fresh account starts at the Validate stage; validation fills in the account holder's
        // name and moves the button to Continue.
        assertEquals("Validate", text(w, R.id.btnWithraw));
        setText(w, R.id.etxtBankAccNumber, "0690000031");
        w.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> "Continue".equals(text(w, R.id.btnWithraw)));
        assertEquals("Ada Obi", text(w, R.id.etxtBankAcc));
        ((android.widget.CheckBox) w.findViewById(R.id.chkToSave)).setChecked(true);
        setText(w, R.id.etxtWalletAmount, "20000");
        w.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> "Withdraw".equals(text(w, R.id.btnWithraw)));
        // The fee is 1.5% with a floor of NGN 750: 1.5% of 20,000 is 300, below the floor, so 750
        // is charged.
        assertEquals("NGN 750.00", text(w, R.id.etxtTransFee));
        assertEquals("NGN 20,000.00", text(w, R.id.etxtAmount));
        setText(w, R.id.etxtPinID, "1234");
        w.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> shownWith(R.id.etxtService) != null);
        Dialog receipt = shownWith(R.id.etxtService);
        assertEquals("NGN 20,000.00", ((TextView) receipt.findViewById(R.id.etxtAmount)).getText().toString());
        assertEquals("Ada Obi", ((TextView) receipt.findViewById(R.id.etxtRecepient)).getText().toString());
        receipt.findViewById(R.id.txtOk).performClick();
        // Confirming the receipt closes the withdraw screen.
        assertTrue(w.isFinishing());
        // fee 1.5%, at least USD 0.50 (NGN 750)
        assertEquals(before - 20750, Double.parseDouble(server(main).getBalance()), 0.001);

        // the next visit: the saved account is chosen again, no new check
        WithdrawActivity again = openBankWithdraw(main);
        // The restore radio is shown only when a saved account exists, so waiting for it proves
        // the save above worked.
        AppTestSupport.waitFor(() -> again.findViewById(R.id.radio_restore).isShown());
        ((android.widget.RadioButton) again.findViewById(R.id.radio_restore)).setChecked(true);
        Spinner saved = again.findViewById(R.id.spinnerSaveAcct);
        AppTestSupport.waitFor(() -> saved.getAdapter() != null);
        settle();
        // A saved account is labelled as the holder's name and the bank joined by a hyphen.
        assertEquals("Ada Obi-Access Bank", saved.getSelectedItem());
        // A restored account skips the Validate stage and starts at Continue with its number
        // refilled.
        assertEquals("Continue", text(again, R.id.btnWithraw));
        assertEquals("0690000031", text(again, R.id.etxtBankAccNumber));
        setText(again, R.id.etxtWalletAmount, "1000");
        again.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> "Withdraw".equals(text(again, R.id.btnWithraw)));
        setText(again, R.id.etxtPinID, "1234");
        again.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> shownWith(R.id.etxtService) != null);
        assertEquals("NGN 1,000.00", ((TextView) shownWith(R.id.etxtService).findViewById(R.id.etxtAmount)).getText().toString());
        // 1,000 is under the floor-based fee threshold, so 750 is added again: 20,750 plus 1,750
        // totals 22,500.
        assertEquals(before - 22500, Double.parseDouble(server(main).getBalance()), 0.001);
    }

    @Test
    public void bvnCheckStoresTheVerification() throws Exception {
        Activity main = AppTestSupport.signIn("NG", "234", "8030000120", "nga120");
        MoneyFragment money = openMoney(main);
        Dialog form = openBvnForm(money);
        fillBvn(form, "Musa", "Bello", "22212345602");
        form.findViewById(R.id.txtOk).performClick();
        AppTestSupport.waitFor(() -> "Your BVN details are saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isShowing());
        // Only the last four digits of the BVN are kept in the preference; the rest are masked.
        assertEquals("*******5602", GlobalMethod.getPref("bvnVerification"));
        // A matching BVN also updates the first name held on the server.
        assertEquals("Musa", server(main).getFname());
        // with the BVN on file, Verify wallet goes on to the document check without asking again
        money.getView().findViewById(R.id.btnVerifyWallet).performClick();
        // With the BVN stored, Verify wallet starts VerifiedActivity straight away.
        assertEquals(VerifiedActivity.class.getName(), waitStarted(main).getComponent().getClassName());
    }

    @Test
    public void wrongBankAccountsAndWrongBvnsAreRefused() throws Exception {
        Activity main = nigerian("8030000130", "nga130", "VSN6102");
        MoneyFragment money = openMoney(main);
        // a BVN not on record, and a real one with another person's name
        Dialog form = openBvnForm(money);
        // A BVN unknown to the backend is refused.
        fillBvn(form, "Musa", "Bello", "22299999999");
        form.findViewById(R.id.txtOk).performClick();
        AppTestSupport.waitFor(() -> alertShown("The BVN details are incorrect"));
        // The error alert must be dismissed before the form can be submitted again.
        shownWith(R.id.txtOk).findViewById(R.id.txtOk).performClick();
        // A known BVN with a first name that does not match is refused the same way.
        fillBvn(form, "Ngozi", "Bello", "22212345602");
        form.findViewById(R.id.txtOk).performClick();
        AppTestSupport.waitFor(() -> alertShown("The BVN details are incorrect"));
        // The form stays open after a refusal so the user can correct it.
        assertTrue(form.isShowing());
        // Accepts either an absent or an empty preference: nothing may be stored after a refusal.
        assertEquals("", String.valueOf(GlobalMethod.getPref("bvnVerification")).replace("null", ""));
        form.findViewById(R.id.txtCancel).performClick();

        // an account number that the chosen bank does not hold
        MoneyJobsTest.verify((MainActivity) main);
        String before = server(main).getBalance();
        WithdrawActivity w = openBankWithdraw(main);
        Spinner banks = w.findViewById(R.id.spinnerCountry);
        AppTestSupport.waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 5);
        // Index 1 is a bank that does not hold this account number.
        banks.setSelection(1);
        settle();
        setText(w, R.id.etxtBankAccNumber, "0690000031");
        w.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> "The account number could not be verified with this bank.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Validate", text(w, R.id.btnWithraw));
        // A failed check leaves the holder name empty and the button at Validate.
        assertEquals("", text(w, R.id.etxtBankAcc));

        // the right bank: under the Nigerian minimum, over the balance, a wrong PIN
        banks.setSelection(0);
        settle();
        w.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> "Continue".equals(text(w, R.id.btnWithraw)));
        // another bank chosen after the check: the account must be checked again
        banks.setSelection(2);
        settle();
        assertEquals("Validate", text(w, R.id.btnWithraw));
        banks.setSelection(0);
        settle();
        w.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> "Continue".equals(text(w, R.id.btnWithraw)));
        // Each amount check runs on the Continue click and keeps the stage at Continue when it
        // fails.
        setText(w, R.id.etxtWalletAmount, "");
        w.findViewById(R.id.btnWithraw).performClick();
        assertEquals("enter amount", String.valueOf(((TextView) w.findViewById(R.id.etxtWalletAmount)).getError()));
        setText(w, R.id.etxtWalletAmount, "100");
        w.findViewById(R.id.btnWithraw).performClick();
        // 100 is under the Nigerian minimum of 150 and is refused on the field, before any server
        // call.
        assertEquals("enter amount greater than 150", String.valueOf(((TextView) w.findViewById(R.id.etxtWalletAmount)).getError()));
        setText(w, R.id.etxtWalletAmount, "75000");
        w.findViewById(R.id.btnWithraw).performClick();
        // 75,000 plus its 1.5% fee of 1,125 needs 76,125, more than the 75,000 from the voucher.
        AppTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Insufficient balance: you need NGN 76125.00"));
        assertEquals("Continue", text(w, R.id.btnWithraw));
        setText(w, R.id.etxtWalletAmount, "1000");
        w.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> "Withdraw".equals(text(w, R.id.btnWithraw)));
        // Only the PIN is wrong here; the amount passed the earlier checks.
        setText(w, R.id.etxtPinID, "9999");
        w.findViewById(R.id.btnWithraw).performClick();
        AppTestSupport.waitFor(() -> alertShown("Incorrect PIN."));
        // No refusal in this test moved any money.
        assertEquals(before, server(main).getBalance());
    }

    // ---------------------------------------------------------------- helpers

    /** A new Nigerian user with the PIN 1234 who claims a USD 50 voucher (NGN 75,000). */
    private static Activity nigerian(String number, String name, String voucherSN) throws Exception {
        // The voucher's second argument is built from the serial after its first three characters,
        // so VSN6101 gives 6101-6600.
        return MoneyJobsTest.claim(MoneyJobsTest.withPin(AppTestSupport.signIn("NG", "234", number, name)),
                voucherSN, voucherSN.substring(3) + "-6600");
    }

    /** Withdraw card, "bank or mobile", then Bank: the withdraw screen it opens. */
    private static WithdrawActivity openBankWithdraw(Activity main) throws Exception {
        // reopenMoney returns the money fragment fresh for this visit.
        MoneyFragment money = MoneyJobsTest.reopenMoney(main);
        money.getView().findViewById(R.id.cvWithdrawMoney).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Activity options = Robolectric.buildActivity(PaymentOptionsActivity.class, waitStarted(main)).setup().get();
        options.findViewById(R.id.bankLay).performClick();
        // The withdraw screen is built from the intent the options screen launched, as with the
        // deposit flow.
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, waitStarted(options)).setup().get();
        // The button's click listener is attached only after setup work finishes, so clicks before
        // this would do nothing.
        AppTestSupport.waitFor(() -> w.findViewById(R.id.btnWithraw).hasOnClickListeners());
        return w;
    }

    /** Verify wallet, then "Verify with my BVN": the BVN form. */
    private static Dialog openBvnForm(MoneyFragment money) {
        money.getView().findViewById(R.id.btnVerifyWallet).performClick();
        // The message text in the first dialog is the link that opens the BVN form.
        shownWith(R.id.txtExit).findViewById(R.id.txtMessage).performClick();
        return shownWith(R.id.etxtBVN);
    }

    /**
     * Sex and age are fixed; only the names and the BVN number vary between cases.
     */
    private static void fillBvn(Dialog form, String fname, String lname, String bvn) {
        type(form, R.id.etxtFname, fname);
        type(form, R.id.etxtLname, lname);
        type(form, R.id.etxtSex, "Male");
        type(form, R.id.etxtAge, "30");
        type(form, R.id.etxtBVN, bvn);
    }

    /**
     * Reads an activity view's text as a String for direct comparison.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets text directly, without key events, as a user's finished input.
     */
    private static void setText(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }
}
