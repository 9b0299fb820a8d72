/*
 * Drives the app's money features end to end under Robolectric. Each test signs a user in, moves
 * through the Money tab, its dialogs and the activities they start, then checks both what the
 * screen shows and what the server holds through direct API calls. Helpers build the common
 * starting states: a PIN set and unlocked, a wallet funded by a voucher, and a verified account.
 * Dialogs are found by a view they contain, newest first, skipping any left over an activity that
 * is finishing. Started activities are caught from the shadow of the activity that started them
 * and built by hand from that intent. Tests that widen the backend's checkOptionCountry setting
 * put it back in finally.
 */
package com.fenrilix.me4uchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.Fragment.MoneyFragment;
import com.fenrilix.me4uchat.activity.AddFundsActivity;
import com.fenrilix.me4uchat.activity.BillPaymentActivity;
import com.fenrilix.me4uchat.activity.ContactusActivity;
import com.fenrilix.me4uchat.activity.PayBillsActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.MessageActivity;
import com.fenrilix.me4uchat.activity.MessageViewActivity;
import com.fenrilix.me4uchat.activity.PaymentOptionsActivity;
import com.fenrilix.me4uchat.activity.PrepaidCardHistoryActivity;
import com.fenrilix.me4uchat.activity.TransactionHistoryActivity;
import com.fenrilix.me4uchat.activity.WithdrawActivity;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.model.Transaction;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.flutterwave.raveandroid.RavePayActivity;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import backend.Backend;

/** The money jobs, each run from sign-in through the Money tab and the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    @Test
    public void walletRefreshesAndPinLocksTheTab() throws Exception {
        // A fresh number, so the account starts with no PIN and the Money tab must first offer to
        // create one.
        Activity main = AppTestSupport.signIn("2015550200", "mon200");
        MoneyFragment opened = openMoney(main);
        // a new user: no PIN prompt until the server said there is no PIN, then the create form
        String balance = "USD " + GlobalMethod.currencyFormat(server(main).getBalance());
        // The balance text must match the server's balance, formatted and prefixed with "USD",
        // before the test goes on, so the tab's refresh has answered.
        AppTestSupport.waitFor(() -> balance.equals(text(opened, R.id.txtBalance)));
        // The prompt only appears once the refresh has told the tab whether a PIN exists before
        // the tab resumes, so the test leaves the tab and comes back.
        reopenMoney(main);
        Dialog pin = shownWith(R.id.btnContinue);
        // A visible confirm field means this is the create form, not the unlock form.
        assertTrue(AppTestSupport.shown(pin.findViewById(R.id.etxtConfirmPinCode)));
        type(pin, R.id.etxtPinCode, "5791");
        type(pin, R.id.etxtConfirmPinCode, "5719");
        pin.findViewById(R.id.btnContinue).performClick();
        // Mismatched entries put an error on the confirm field and leave the dialog open. Nothing
        // is sent.
        assertEquals("Pin don't match", String.valueOf(((TextView) pin.findViewById(R.id.etxtConfirmPinCode)).getError()));
        assertTrue(pin.isShowing());
        type(pin, R.id.etxtPinCode, "1234");
        type(pin, R.id.etxtConfirmPinCode, "1234");
        pin.findViewById(R.id.btnContinue).performClick();
        // Setting the PIN starts MainActivity again. The caught intent is used to build the new
        // instance that the rest of the test drives.
        Intent restart = waitStarted(main);
        assertEquals("Your PIN has been set.", ShadowToast.getTextOfLatestToast());
        main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();

        // the lock on resume: a wrong PIN is refused and the prompt comes back, the right one opens the tab
        openMoney(main);
        pin = shownWith(R.id.btnContinue);
        // With a PIN now on the server, the prompt comes without the confirm field, which means it
        // is the unlock form.
        assertTrue(!AppTestSupport.shown(pin.findViewById(R.id.etxtConfirmPinCode)));
        type(pin, R.id.etxtPinCode, "9999");
        pin.findViewById(R.id.btnContinue).performClick();
        // A wrong PIN raises an alert, and a new prompt is shown after it, which the next line
        // picks up.
        AppTestSupport.waitFor(() -> alertShown("Incorrect PIN."));
        pin = shownWith(R.id.btnContinue);
        type(pin, R.id.etxtPinCode, "1234");
        // count includes dialogs already dismissed. If the total is unchanged after the correct
        // PIN, no further prompt was raised.
        int before = count(R.id.btnContinue);
        pin.findViewById(R.id.btnContinue).performClick();
        settle();
        assertEquals(before, count(R.id.btnContinue));

        // reset from the menu: old PIN, new PIN twice
        shadowOf(main).clickMenuItem(R.id.action_create_pin);
        pin = shownWith(R.id.btnContinue);
        // txtPinReset turns the prompt into the reset form, which also asks for the old PIN.
        pin.findViewById(R.id.txtPinReset).performClick();
        type(pin, R.id.etxtOldPin, "1234");
        type(pin, R.id.etxtPinCode, "4321");
        type(pin, R.id.etxtConfirmPinCode, "4321");
        pin.findViewById(R.id.btnContinue).performClick();
        // The reset message comes from a string resource, so it is compared against the resource
        // text rather than a literal.
        AppTestSupport.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.pin_reset_message).equals(ShadowToast.getTextOfLatestToast()));

        // disable the prompt with the new PIN: the tab opens on resume without it
        shadowOf(main).clickMenuItem(R.id.action_create_pin);
        pin = shownWith(R.id.btnContinue);
        type(pin, R.id.etxtPinCode, "4321");
        // btnDisable takes the current PIN, which after the reset is 4321, not 1234.
        pin.findViewById(R.id.btnDisable).performClick();
        AppTestSupport.waitFor(() -> "PIN prompt turned off.".equals(ShadowToast.getTextOfLatestToast()));
        // Here the count proves the resumed tab raised no prompt, not that a correct PIN was
        // accepted.
        before = count(R.id.btnContinue);
        reopenMoney(main);
        assertEquals(before, count(R.id.btnContinue));
    }


    @Test
    public void sendMoneyToAUserByPhoneAndSeeItInHistory() throws Exception {
        // The receiver signs in only so its userId can be read from preferences, then logs out
        // before the sender signs in.
        Activity receiver = AppTestSupport.signIn("2015550201", "mon201");
        String receiverId = GlobalMethod.getPref("userId");
        logOut(receiver);
        Activity main = funded("2015550202", "mon202", "VSN2001");
        // Both balances are read from the server before the transfer, so later checks compare
        // against amounts rather than fixed totals.
        double before = Double.parseDouble(server(main).getBalance());
        // balanceOf takes the receiver's phone with its country code and without a plus sign.
        double received = balanceOf(receiverId, "12015550201");
        MoneyFragment money = openFunded(main);

        // Twenty is typed as plain "20". The confirm dialog echoes it raw as "USD 20" but shows
        // the receiving side formatted as "USD 20.00".
        Dialog amount = sendDialog(money, "20", "2015550201");
        amount.findViewById(R.id.btnSend).performClick();
        AppTestSupport.waitFor(() -> shownWith(R.id.etxtPinID) != null);
        Dialog confirm = shownWith(R.id.etxtPinID);
        // The expected name keeps a trailing space after "mon201", as the dialog builds it.
        assertEquals("mon201 ", ((TextView) confirm.findViewById(R.id.Fname)).getText().toString());
        assertEquals("+12015550201", ((TextView) confirm.findViewById(R.id.etxtPnum)).getText().toString());
        assertEquals("USD 20", ((TextView) confirm.findViewById(R.id.etxtFromAmt)).getText().toString());
        assertEquals("USD 20.00", ((TextView) confirm.findViewById(R.id.etxtToAmt)).getText().toString());
        type(confirm, R.id.etxtPinID, "0000");
        confirm.findViewById(R.id.txtOk).performClick();
        // A wrong PIN at the confirm step raises an alert and moves no money, as the next
        // assertion shows.
        AppTestSupport.waitFor(() -> alertShown("Incorrect PIN."));
        assertEquals(before, Double.parseDouble(server(main).getBalance()), 0.001);
        type(confirm, R.id.etxtPinID, "1234");
        confirm.findViewById(R.id.txtOk).performClick();
        AppTestSupport.waitFor(() -> alertShown("You sent USD 20.00 to mon201"));
        // fee 1% (at least USD 0.05): the sender pays 20.20, the receiver gets 20.00
        assertEquals(before - 20.20, Double.parseDouble(server(main).getBalance()), 0.001);
        // The tab's balance text is refreshed to the server's new balance without reopening the
        // tab.
        assertEquals("USD " + GlobalMethod.currencyFormat(server(main).getBalance()), text(money, R.id.txtBalance));
        // Worked example: the receiver's balance rises by exactly 20 while the sender's falls by
        // 20.20.
        assertEquals(received + 20, balanceOf(receiverId, "12015550201"), 0.001);

        // the history lists the transfer
        money.getView().findViewById(R.id.cvTrxHistory).performClick();
        // The history card starts TransactionHistoryActivity. It is built from the caught intent
        // so its list can be loaded.
        Activity history = Robolectric.buildActivity(TransactionHistoryActivity.class, waitStarted(main)).setup().get();
        RecyclerView rv = history.findViewById(R.id.transactionRV);
        AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // RecyclerView creates no child rows until it is measured and laid out. An exact, very
        // tall size makes the first rows exist so getChildAt(0) has a row to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        // Rows are newest first, so the first row is the transfer just made.
        assertTrue(allText(rv.getChildAt(0)).contains("Money sent to mon201 (+12015550201)"));
        // txtMessage is expected to be hidden once the list has rows.
        assertEquals(View.GONE, history.findViewById(R.id.txtMessage).getVisibility());
    }


    @Test
    public void loadMoneyByCardEndsUnpaidUnlessThePaymentIsPaid() throws Exception {
        Activity main = AppTestSupport.signIn("2015550220", "mon220");
        MoneyFragment money = openMoney(main);
        double before = Double.parseDouble(server(main).getBalance());
        // Ten is typed into the Load Money dialog, and the payment options screen it starts is
        // returned.
        Activity options = loadOptions(main, money, "10");
        // a US wallet: card, bank and PayPal are offered, mobile money is not available there
        assertTrue(AppTestSupport.shown(options.findViewById(R.id.creditLay)));
        assertTrue(AppTestSupport.shown(options.findViewById(R.id.bankLay)));
        assertTrue(AppTestSupport.shown(options.findViewById(R.id.paypalLay)));
        // Mobile money is still clickable but only answers with a toast. No activity is started.
        options.findViewById(R.id.mobileLay).performClick();
        assertEquals("This Option not Available in your Country. Please Select another option.", ShadowToast.getTextOfLatestToast());

        options.findViewById(R.id.creditLay).performClick();
        // The card choice opens AddFundsActivity. The test waits until its Rave button is visible
        // before pressing it.
        Activity card = Robolectric.buildActivity(AddFundsActivity.class, waitStarted(options)).setup().get();
        AppTestSupport.waitFor(() -> AppTestSupport.shown(card.findViewById(R.id.btnRave)));
        assertEquals(card.getString(R.string.card_message), ((TextView) card.findViewById(R.id.txtInfo)).getText().toString());
        card.findViewById(R.id.btnRave).performClick();
        // No Rave result has been set for this press, so the flow ends with a CANCELLED toast and
        // the balance must stay unchanged.
        card.findViewById(R.id.btnAddFunds).performClick();
        AppTestSupport.waitFor(() -> "CANCELLED".equals(ShadowToast.getTextOfLatestToast()));
        // settle lets any late server answer arrive, so an unexpected credit would show up in the
        // assertion below.
        settle();
        assertEquals(before, Double.parseDouble(server(main).getBalance()), 0.001);

        // the same payment, this time reported paid by Rave: the deposit is credited once
        RavePayActivity.setNextResultForTests(RavePayActivity.RESULT_SUCCESS, "{\"status\":\"successful\"}");
        // The same AddFundsActivity is reused. Only the preset Rave result differs from the first
        // attempt.
        card.findViewById(R.id.btnAddFunds).performClick();
        AppTestSupport.waitFor(() -> alertShown("Your wallet is credited with USD 10.00."));
        // The wallet rises by exactly the 10 typed in loadOptions, with no fee.
        assertEquals(before + 10, Double.parseDouble(server(main).getBalance()), 0.001);
    }


    @Test
    public void loadMoneyByPayPalEndsUnpaidWhenPayPalAnswersCancelled() throws Exception {
        Activity main = AppTestSupport.signIn("2015550221", "mon221");
        MoneyFragment money = openMoney(main);
        double before = Double.parseDouble(server(main).getBalance());
        Activity options = loadOptions(main, money, "10");
        options.findViewById(R.id.paypalLay).performClick();
        Activity paypal = Robolectric.buildActivity(AddFundsActivity.class, waitStarted(options)).setup().get();
        AppTestSupport.waitFor(() -> AppTestSupport.shown(paypal.findViewById(R.id.btnAddFunds)));
        paypal.findViewById(R.id.btnAddFunds).performClick();
        // the served PayPal SDK's own screen takes the payment; here it cannot reach PayPal
        ShadowActivity.IntentForResult[] pay = new ShadowActivity.IntentForResult[1];
        // Every started-for-result intent is taken off the queue until one targets the PayPal
        // SDK's PaymentActivity.
        AppTestSupport.waitFor(() -> (pay[0] = shadowOf(paypal).getNextStartedActivityForResult()) != null
                && PaymentActivity.class.getName().equals(pay[0].intent.getComponent().getClassName()));
        // The cancelled result is fed back with no data intent, as the PayPal screen would answer
        // when it cannot complete.
        shadowOf(paypal).receiveResult(pay[0].intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(before, Double.parseDouble(server(main).getBalance()), 0.001);
    }

    @Test
    public void supportInboxListsTheUsersMessageAndTakesAReply() throws Exception {
        AppTestSupport.signIn("2015550230", "mon230");
        // the form takes the name from the profile, so the user fills the profile first
        MainActivity main = AccountJobsTest.startWithNotice();
        AccountJobsTest.saveProfile(main, "Ada");
        MoneyFragment money = openMoney(main);
        money.getView().findViewById(R.id.cvSupport).performClick();
        // The support card starts ContactusActivity. Sending finishes it, and that is the wait
        // condition below.
        Activity contact = Robolectric.buildActivity(ContactusActivity.class, waitStarted(main)).setup().get();
        ((TextView) contact.findViewById(R.id.etxtsubject)).setText("Card declined");
        ((TextView) contact.findViewById(R.id.etxtMessage)).setText("My card load failed");
        contact.findViewById(R.id.btnSend).performClick();
        AppTestSupport.waitFor(contact::isFinishing);

        money.getView().findViewById(R.id.cvMessages).performClick();
        Activity inbox = Robolectric.buildActivity(MessageActivity.class, waitStarted(main)).setup().get();
        RecyclerView rv = inbox.findViewById(R.id.transactionRV);
        // Exactly one message is expected: the one just sent by this fresh account.
        AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        assertTrue(allText(rv.getChildAt(0)).contains("Card declined"));
        // Tapping the row's content layout opens the message view from the inbox activity, not
        // from main.
        rv.getChildAt(0).findViewById(R.id.contentLay).performClick();
        Activity view = Robolectric.buildActivity(MessageViewActivity.class, waitStarted(inbox)).setup().get();
        assertEquals("My card load failed", ((TextView) view.findViewById(R.id.txtmessage)).getText().toString());
        view.findViewById(R.id.btnSend).performClick();
        // An empty reply gets an error on the field and the screen stays open.
        assertEquals("Please enter your message description", String.valueOf(((TextView) view.findViewById(R.id.etxtMessage)).getError()));
        assertFalse(view.isFinishing());
        ((TextView) view.findViewById(R.id.etxtMessage)).setText("It works now");
        view.findViewById(R.id.btnSend).performClick();
        AppTestSupport.waitFor(view::isFinishing);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "12015550230");
        // The server's message list is queried with the id shown, the phone with its country code.
        // Its first entry carries the reply.
        Transaction held = ApiClient.getApi(main).getMessages(map).execute().body().getData().get(0);
        // The status "3" and the reply text prefix are what the server holds after the reply. The
        // meaning of "3" is not interpreted here.
        assertEquals("3", held.getPaymentstatus());
        assertTrue(held.getMessage().startsWith("It works now"));
    }

    @Test
    public void voucherRewardAndTheWalletModeSwitch() throws Exception {
        // withPin creates and unlocks the PIN 1234, which the reward form asks for as its
        // password.
        Activity main = withPin(AppTestSupport.signIn("2015550240", "mon240"));
        double before = Double.parseDouble(server(main).getBalance());
        shadowOf(main).clickMenuItem(R.id.me4ureward);
        Dialog reward = shownWith(R.id.txtVoucherSN);
        type(reward, R.id.txtVoucherSN, "VSN2003");
        // The code is the serial's digits after "VSN" plus "-6600", the same rule funded uses.
        type(reward, R.id.txtVoucher, "2003-6600");
        type(reward, R.id.txtPassword, "1234");
        reward.findViewById(R.id.txtOk).performClick();
        AppTestSupport.waitFor(() -> alertShown("Your wallet is credited with USD 50.00."));
        assertEquals(before + 50, Double.parseDouble(server(main).getBalance()), 0.001);
        // the same voucher again is refused and the reward form stays open
        shadowOf(main).clickMenuItem(R.id.me4ureward);
        Dialog again = shownWith(R.id.txtVoucherSN);
        type(again, R.id.txtVoucherSN, "VSN2003");
        type(again, R.id.txtVoucher, "2003-6600");
        type(again, R.id.txtPassword, "1234");
        again.findViewById(R.id.txtOk).performClick();
        AppTestSupport.waitFor(() -> alertShown("This voucher has already been used."));
        // A refused voucher leaves the reward dialog showing and the balance still at before + 50.
        assertTrue(again.isShowing());
        assertEquals(before + 50, Double.parseDouble(server(main).getBalance()), 0.001);

        // the switch to the wallet-only mode, offered where the operator allows it
        String countries = "Nigeria,Kenya,Ghana,Uganda,South Africa";
        // Appending United States makes this US account eligible for the mode switch. The finally
        // block puts back the base list for later tests.
        Backend.setSetting("checkOptionCountry", countries + ",United States");
        try {
            // Reopening the tab refreshes the app's copy of the setting, which is then polled in
            // preferences.
            reopenMoney(main);
            AppTestSupport.waitFor(() -> String.valueOf(GlobalMethod.getPref("checkOptionCountry")).contains("United States"));
            shadowOf(main).clickMenuItem(R.id.me4uchange);
            // The switch stores checkOption "1" locally and sets the server's me4utab to 0.
            AppTestSupport.waitFor(() -> "1".equals(GlobalMethod.getPref("checkOption")));
            assertEquals(0, server(main).getMe4utab());
            // The switch starts MainActivity again. In the new instance the bottom navigation is
            // gone.
            Activity wallet = Robolectric.buildActivity(MainActivity.class, waitStarted(main)).setup().get();
            assertEquals(View.GONE, wallet.findViewById(R.id.navigation).getVisibility());
        } finally {
            Backend.setSetting("checkOptionCountry", countries);
        }
    }


    @Test
    public void cashOutThroughAnAgent() throws Exception {
        Activity main = funded("2015550250", "mon250", "VSN2004");
        double before = Double.parseDouble(server(main).getBalance());
        String countries = "Nigeria,Kenya,Ghana,Uganda,South Africa";
        // the operator offers agents in this user's country
        Backend.setSetting("checkOptionCountry", countries + ",United States");
        try {
            MoneyFragment money = reopenMoney(main);
            AppTestSupport.waitFor(() -> String.valueOf(GlobalMethod.getPref("checkOptionCountry")).contains("United States"));
            money.getView().findViewById(R.id.cvWithdrawMoney).performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            Dialog d = shownWith(R.id.phoneNoTv);
            type(d, R.id.etxtAmount, "10");
            // The agent is picked by the code typed into phoneNoTv. The confirm dialog then shows
            // the agent's name, the fee and the amount received.
            type(d, R.id.phoneNoTv, "700101");
            d.findViewById(R.id.btnSend).performClick();
            AppTestSupport.waitFor(() -> shownWith(R.id.etxtPinID) != null);
            Dialog confirm = shownWith(R.id.etxtPinID);
            assertEquals("Lekki Cash Point", ((TextView) confirm.findViewById(R.id.Fname)).getText().toString());
            assertEquals("USD 0.15", ((TextView) confirm.findViewById(R.id.etxtTrans)).getText().toString());
            assertEquals("NGN 15000.00", ((TextView) confirm.findViewById(R.id.etxtToAmt)).getText().toString());
            type(confirm, R.id.etxtPinID, "1234");
            confirm.findViewById(R.id.txtOk).performClick();
            AppTestSupport.waitFor(() -> alertShown("You sent USD 10.00 to Lekki Cash Point, who receives NGN 15000.00. Fee USD 0.15."));
            // Worked example: the amount of 10 plus the shown fee of 0.15 leaves the wallet lower
            // by 10.15.
            assertEquals(before - 10.15, Double.parseDouble(server(main).getBalance()), 0.001);
        } finally {
            Backend.setSetting("checkOptionCountry", countries);
        }
    }


    @Test
    public void prepaidCardIssuedShownFundedWithdrawnBlockedAndClosed() throws Exception {
        Activity main = funded("2015550260", "mon260", "VSN2005");
        double before = Double.parseDouble(server(main).getBalance());
        shadowOf(main).clickMenuItem(R.id.virtualcard);
        Activity card = Robolectric.buildActivity(PrepaidCardHistoryActivity.class, waitStarted(main)).setup().get();
        // The card screen asks for the PIN on entry, with no amount field to fill.
        cardPin(card, null);
        settle();
        card.findViewById(R.id.btnApply).performClick();
        // Field ids are given by resource name and looked up with getIdentifier, so the loop fills
        // the whole form in one pass.
        String[][] form = {{"etxtAmount", "10"}, {"etxtFname", "Ada Mon"}, {"etxtAddress", "1 Elm St"}, {"etxtCity", "Newark"},
                {"etxtState", "NJ"}, {"etxtZipcode", "07102"}, {"etxtCountry", "United States"}};
        for (String[] f : form) {
            ((TextView) card.findViewById(card.getResources().getIdentifier(f[0], "id", card.getPackageName()))).setText(f[1]);
        }
        card.findViewById(R.id.btnContinue).performClick();
        AppTestSupport.waitFor(() -> alertShown("Your prepaid card is ready, loaded with USD 10.00."));
        // Once issued, btnApply reads "view" and the card number is shown masked.
        assertEquals("view", ((TextView) card.findViewById(R.id.btnApply)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.txtCardNO)).getText().toString().contains("******"));

        // the full number only after the PIN, then every later action goes as itself
        card.findViewById(R.id.btnApply).performClick();
        cardPin(card, null);
        AppTestSupport.waitFor(() -> !((TextView) card.findViewById(R.id.txtCardNO)).getText().toString().contains("*"));
        card.findViewById(R.id.cvLoadMoney).performClick();
        // For loading and moving money, the card's prompt takes the amount in its confirm field.
        cardPin(card, "5");
        AppTestSupport.waitFor(() -> alertShown("Your card is loaded with USD 5.00."));
        card.findViewById(R.id.cvSendMoney).performClick();
        cardPin(card, "3");
        AppTestSupport.waitFor(() -> alertShown("USD 3.00 moved from your card to your wallet."));
        card.findViewById(R.id.cvSettings).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        cardPin(card, null);
        AppTestSupport.waitFor(() -> alertShown("Your card is blocked."));
        card.findViewById(R.id.cvSettings).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        cardPin(card, null);
        // The closing balance of 12.00 is the 10 issued, plus the 5 loaded, minus the 3 moved out.
        AppTestSupport.waitFor(() -> alertShown("Your card is closed; its balance USD 12.00 went to your wallet."));
        // issue 10.00 + fee 0.50, load 5.00 + fee 0.50, back 3.00 and 12.00
        assertEquals(before - 1.00, Double.parseDouble(server(main).getBalance()), 0.001);
    }


    @Test
    public void payAMe4UBillFromTheWallet() throws Exception {
        Activity main = funded("2015550270", "mon270", "VSN2006");
        double before = Double.parseDouble(server(main).getBalance());
        MoneyFragment money = openFunded(main);
        // The base country list is in force at first, so this account is not yet eligible to pay.
        PayBillsActivity bills = openGoldMember(main, money);
        // an unverified wallet outside the listed countries is sent to verification, nothing is paid
        bills.findViewById(R.id.btnAddFunds).performClick();
        // The dialog that holds txtRequestCode is raised by the pay button. Its request-code
        // action leads to the verification alert instead of a payment.
        shownWith(R.id.txtRequestCode).findViewById(R.id.txtRequestCode).performClick();
        assertTrue(alertShown(bills.getString(R.string.verifyWallet_alert)));
        assertEquals(before, Double.parseDouble(server(main).getBalance()), 0.001);

        String countries = "Nigeria,Kenya,Ghana,Uganda,South Africa";
        Backend.setSetting("checkOptionCountry", countries + ",United States");
        try {
            // After the setting changes, the tab is reopened and the bills screens are opened
            // again, so the new setting is read.
            money = reopenMoney(main);
            AppTestSupport.waitFor(() -> String.valueOf(GlobalMethod.getPref("checkOptionCountry")).contains("United States"));
            bills = openGoldMember(main, money);
            // The credit amount field shows the Gold Member price in both forms, formatted and
            // raw.
            assertEquals("USD 5.00 (USD5)", ((TextView) bills.findViewById(R.id.etxtCreditAmount)).getText().toString());
            BillsJobsTest.pay(bills, "Payment of USD 5.00 for Gold Member completed.");
            assertEquals(before - 5, Double.parseDouble(server(main).getBalance()), 0.001);
            // The purchase both lowers the balance by the price and sets the server's membership
            // to "gold".
            assertEquals("gold", server(main).getMembership());
        } finally {
            Backend.setSetting("checkOptionCountry", countries);
        }
    }


    @Test
    public void withdrawToABankAccount() throws Exception {
        Activity main = funded("2015550280", "mon280", "VSN2007");
        // The account is verified first, through the Me tab, before it withdraws to a bank.
        verify((MainActivity) main);
        double before = Double.parseDouble(server(main).getBalance());
        MoneyFragment money = reopenMoney(main);
        money.getView().findViewById(R.id.cvWithdrawMoney).performClick();
        Activity options = Robolectric.buildActivity(PaymentOptionsActivity.class, waitStarted(main)).setup().get();
        options.findViewById(R.id.bankLay).performClick();
        Activity w = Robolectric.buildActivity(WithdrawActivity.class, waitStarted(options)).setup().get();
        // The form is filled only after the withdraw button has its listener, so the press is not
        // lost before the screen has loaded.
        AppTestSupport.waitFor(() -> w.findViewById(R.id.btnWithraw).hasOnClickListeners());
        String[][] form = {{"etxtBankName", "Chase"}, {"etxtBankAccNumber", "123456789"}, {"etxtBankAcc", "Ada Mon"},
                {"etxtBankSwfit", "CHASUS33"}, {"etxtBankCountry", "United States"}, {"etxtBankBranchCode", "021000021"},
                {"etxtBankAddress", "1 Elm St"}, {"etxtBankRouting", "021000021"}, {"etxtWalletAmount", "20"}};
        for (String[] f : form) {
            ((TextView) w.findViewById(w.getResources().getIdentifier(f[0], "id", w.getPackageName()))).setText(f[1]);
        }
        w.findViewById(R.id.btnWithraw).performClick();
        // The first press quotes the fee and relabels the button "Withdraw". A second press with
        // the PIN then sends the request.
        AppTestSupport.waitFor(() -> "Withdraw".equals(((TextView) w.findViewById(R.id.btnWithraw)).getText().toString()));
        assertEquals("USD 0.50", ((TextView) w.findViewById(R.id.etxtTransFee)).getText().toString());
        ((TextView) w.findViewById(R.id.etxtPinID)).setText("1234");
        w.findViewById(R.id.btnWithraw).performClick();
        // The receipt is recognised by its etxtService view. It echoes the amount and the account
        // holder typed into the form.
        AppTestSupport.waitFor(() -> shownWith(R.id.etxtService) != null);
        Dialog receipt = shownWith(R.id.etxtService);
        assertEquals("USD 20.00", ((TextView) receipt.findViewById(R.id.etxtAmount)).getText().toString());
        assertEquals("Ada Mon", ((TextView) receipt.findViewById(R.id.etxtRecepient)).getText().toString());
        // Worked example: 20 withdrawn plus the quoted fee of 0.50 leaves the wallet lower by
        // 20.50.
        assertEquals(before - 20.50, Double.parseDouble(server(main).getBalance()), 0.001);
    }

    // ---------------------------------------------------------------- helpers

    /** The account verified as the Me tab does it: details and three photos from the Me tab. */
    static void verify(MainActivity main) throws Exception {
        // Declaring a front camera on the package manager lets the photo tiles use the camera
        // screen under Robolectric.
        shadowOf(main.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT, true);
        AccountJobsTest.meTab(main).findViewById(R.id.txtVerifyStatus).performClick();
        com.fenrilix.me4uchat.activity.VerifiedActivity v = AccountJobsTest.next(main, com.fenrilix.me4uchat.activity.VerifiedActivity.class);
        String[][] form = {{"etxtFname", "Ada"}, {"etxtLname", "Mon"}, {"etxtAddress", "1 Elm St"}, {"etxtCity", "Newark"},
                {"etxtState", "NJ"}, {"etxtZipcode", "07102"}, {"etxtSex", "Female"}};
        for (String[] f : form) {
            ((EditText) v.findViewById(v.getResources().getIdentifier(f[0], "id", v.getPackageName()))).setText(f[1]);
        }
        // Each of the three tiles takes a picture and crops it, in the order the tiles are listed.
        for (int tile : new int[]{R.id.verifyImg, R.id.verifyImg2, R.id.verifyImg3}) {
            v.findViewById(tile).performClick();
            AccountJobsTest.takePicture(v.findViewById(R.id.camera));
            AccountJobsTest.crop(v);
        }
        v.findViewById(R.id.txtSubmit).performClick();
        // Verification is complete when the app's current user reports verified "1", not when the
        // submit press returns.
        AppTestSupport.waitFor(() -> "1".equals(com.fenrilix.me4uchat.helper.GlobalVariable.getCurrentUser().getVerified()));
    }

    /** Bills card, then the Me4U membership with "Gold Member" chosen. */
    static PayBillsActivity openGoldMember(Activity main, MoneyFragment money) {
        money.getView().findViewById(R.id.cvBillPayment).performClick();
        Activity menu = Robolectric.buildActivity(BillPaymentActivity.class, waitStarted(main)).setup().get();
        menu.findViewById(R.id.cvMe4UMember).performClick();
        PayBillsActivity bills = Robolectric.buildActivity(PayBillsActivity.class, waitStarted(menu)).setup().get();
        android.widget.Spinner option = bills.findViewById(R.id.spinnerOption);
        // Every item is checked, so if the label appears twice the last match is the one selected.
        // If none matches, the spinner keeps its current selection.
        for (int i = 0; i < option.getAdapter().getCount(); i++) {
            if ("Gold Member".equals(option.getAdapter().getItem(i))) {
                option.setSelection(i);
            }
        }
        AppTestSupport.waitFor(() -> true);
        return bills;
    }

    /** The card screen's PIN prompt (with an amount for fund and withdraw) answered with 1234. */
    static void cardPin(Activity card, String amount) {
        // The PIN prompt on the card screen is recognised by its etxtPinCode view.
        Dialog pin = shownWith(R.id.etxtPinCode);
        type(pin, R.id.etxtPinCode, "1234");
        if (amount != null) {
            // The card prompt reuses its confirm field for the amount. A null amount leaves that
            // field untouched.
            type(pin, R.id.etxtConfirmPinCode, amount);
        }
        pin.findViewById(R.id.btnContinue).performClick();
    }

    /** The Load Money card with an amount: the payment options screen it opens. */
    static Activity loadOptions(Activity main, MoneyFragment money, String amount) {
        money.getView().findViewById(R.id.cvLoadMoney).performClick();
        Dialog d = shownWith(R.id.etxtAmount);
        type(d, R.id.etxtAmount, amount);
        d.findViewById(R.id.btnSend).performClick();
        // The options screen is started from main, so its intent is taken from main's shadow.
        return Robolectric.buildActivity(PaymentOptionsActivity.class, waitStarted(main)).setup().get();
    }

    /** A new user who creates the PIN 1234 on the Money tab and claims a USD 50 voucher; returns the MainActivity then on top. */
    static Activity funded(String number, String name, String voucherSN) throws Exception {
        // The voucher code is derived from the serial. For example, "VSN2001" gives "2001-6600".
        return claim(withPin(AppTestSupport.signIn(number, name)), voucherSN, voucherSN.substring(3) + "-6600");
    }

    /** Claims a voucher from the Money tab's menu with the PIN 1234 (the way money enters a wallet); returns main. */
    static Activity claim(Activity main, String voucherSN, String code) {
        shadowOf(main).clickMenuItem(R.id.me4ureward);
        Dialog reward = shownWith(R.id.txtVoucherSN);
        type(reward, R.id.txtVoucherSN, voucherSN);
        type(reward, R.id.txtVoucher, code);
        type(reward, R.id.txtPassword, "1234");
        reward.findViewById(R.id.txtOk).performClick();
        // Only the dialog closing is awaited. Callers that need the credit read the balance from
        // the server themselves.
        AppTestSupport.waitFor(() -> !reward.isShowing());
        return main;
    }

    /** Creates the PIN 1234 on the Money tab and unlocks it; returns the MainActivity then on top. */
    static Activity withPin(Activity main) throws Exception {
        // The create form is the one with the confirm field. pinPrompt reopens the tab if that
        // form is not yet up.
        Dialog pin = pinPrompt(main, R.id.etxtConfirmPinCode);
        type(pin, R.id.etxtPinCode, "1234");
        type(pin, R.id.etxtConfirmPinCode, "1234");
        pin.findViewById(R.id.btnContinue).performClick();
        // Setting the PIN starts MainActivity again. From here on, the new instance is the one
        // returned and used.
        main = Robolectric.buildActivity(MainActivity.class, waitStarted(main)).setup().get();
        openMoney(main);
        // The restarted tab shows the unlock prompt, answered with the same PIN.
        pin = shownWith(R.id.btnContinue);
        type(pin, R.id.etxtPinCode, "1234");
        pin.findViewById(R.id.btnContinue).performClick();
        settle();
        return main;
    }

    /**
     * The Money tab's PIN prompt with this view. The tab shows it only when the refresh has told
     * whether a PIN is set before the tab resumes: a user who sees none leaves the tab and comes back.
     */
    static Dialog pinPrompt(Activity main, int id) throws InterruptedException {
        openMoney(main);
        // The prompt is taken as ready only when a dialog has the view and that view is showing.
        // Otherwise one reopen is tried and its result returned, which may still be null.
        if (shownWith(id) == null || !AppTestSupport.shown(shownWith(id).findViewById(id))) {
            reopenMoney(main);
        }
        return shownWith(id);
    }

    /** Logs out from the Money tab's menu. */
    static void logOut(Activity main) {
        openMoney(main);
        shadowOf(main).clickMenuItem(R.id.action_logout);
        // Logout counts as done once the userId preference is cleared.
        AppTestSupport.waitFor(() -> GlobalMethod.getPref("userId") == null);
    }

    /** The Send Money card, "to a wallet", the amount and the phone typed. */
    static Dialog sendDialog(MoneyFragment money, String amount, String phone) {
        money.getView().findViewById(R.id.cvSendMoney).performClick();
        androidx.appcompat.app.AlertDialog choose = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser is the newest dialog, so its first item is clicked through its ListView.
        choose.getListView().performItemClick(null, 0, 0);
        Dialog d = shownWith(R.id.edtPhoneNumber);
        type(d, R.id.etxtAmount, amount);
        type(d, R.id.edtPhoneNumber, phone);
        return d;
    }

    static String allText(View v) {
        StringBuilder b = new StringBuilder();
        // Text is collected depth first, the view's own text before its children's, one line per
        // TextView. EditTexts are included.
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(allText(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    static MoneyFragment openMoney(Activity main) {
        // Routes Robolectric's log output to standard output so app logs show in test output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // The tab is switched through MainActivity's static bottom navigation, so it acts on the
        // instance last created.
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_money);
        // Waits both for pinonserver to be known and for the content area to hold a MoneyFragment.
        // The PIN prompt depends on the first being settled.
        AppTestSupport.waitFor(() -> GlobalMethod.getPref("pinonserver") != null
                && ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.content) instanceof MoneyFragment);
        AppTestSupport.waitFor(() -> true);
        return (MoneyFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Opens the Money tab and waits until the app holds the balance the server holds (its refresh answers late). */
    static MoneyFragment openFunded(Activity main) throws Exception {
        // The server balance is read before the tab opens. The app's current user must then report
        // the same string.
        String held = server(main).getBalance();
        MoneyFragment money = openMoney(main);
        AppTestSupport.waitFor(() -> held.equals(com.fenrilix.me4uchat.helper.GlobalVariable.getCurrentUser().getBalance()));
        return money;
    }

    /** Leaves the Money tab and comes back to it: a new MoneyFragment resumes. */
    static MoneyFragment reopenMoney(Activity main) throws InterruptedException {
        // Moving to the chats tab first makes the next selection of money create and resume a new
        // MoneyFragment.
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_chats);
        AppTestSupport.waitFor(() -> true);
        MoneyFragment m = openMoney(main);
        settle();
        return m;
    }

    /** Lets the answers in flight arrive. */
    static void settle() throws InterruptedException {
        // Ten rounds of waiting with a 50 ms sleep each give background answers at least half a
        // second of real time.
        for (int i = 0; i < 10; i++) {
            AppTestSupport.waitFor(() -> true);
            Thread.sleep(50);
        }
    }

    static String text(MoneyFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /** The newest dialog on screen that has this view, or null. */
    static Dialog shownWith(int id) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // The walk runs from the end of the shown list, so the most recently shown matching dialog
        // wins.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (onScreen(all.get(i)) && all.get(i).findViewById(id) != null) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Showing, and over an activity still on screen (not one left by an earlier sign-in or screen). */
    static boolean onScreen(Dialog d) {
        android.content.Context c = MarketJobsTest.ownerOf(d);
        // A dialog counts only while showing and while its owner, if it is an activity, is neither
        // finishing nor destroyed. This drops prompts left on activities that were replaced.
        return d.isShowing() && !(c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed()));
    }

    /** How many dialogs with this view were shown so far. */
    static int count(int id) {
        int n = 0;
        // Every dialog shown since the test began is counted, including dismissed ones and those
        // on finished activities.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d.findViewById(id) != null ? 1 : 0;
        }
        return n;
    }

    /** True when a dialog on screen shows this message (any message, for null). */
    static boolean alertShown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.txtMessage);
            // An alert is taken to be a dialog with both txtOk and txtMessage. The message is
            // matched as a substring, and null matches any alert.
            if (onScreen(d) && d.findViewById(R.id.txtOk) != null && m != null
                    && (message == null || m.getText().toString().contains(message))) {
                return true;
            }
        }
        return false;
    }

    static Intent waitStarted(Activity a) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity, oldest first.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static double balanceOf(String id, String phone) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("phone", phone);
        // Asks the server directly for the user with this id and phone, reading the balance of the
        // first entry in the reply.
        return Double.parseDouble(ApiClient.getApi(RuntimeEnvironment.getApplication()).getAuser(map).execute().body().getData().get(0).getBalance());
    }

    /** The signed-in user as the server now holds it. */
    static User server(Activity a) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // The id and phone come from the signed-in user's preferences, so this reflects whoever is
        // signed in at the time of the call.
        map.put("id", GlobalMethod.getPref("userId"));
        map.put("phone", GlobalMethod.getPref("phone"));
        // The answer comes straight from the API, not from the app's cached user, and the first
        // entry of the reply is taken.
        return ApiClient.getApi(a).getAuser(map).execute().body().getData().get(0);
    }
}
