/*
 * Checks two guard rules of the money screens against the test backend: how often a forgotten PIN
 * can be reset by SMS, and which transfers are refused before any money moves. Both tests sign in
 * through AppTestSupport and drive dialogs found with the shared MoneyJobsTest helpers. They
 * detect progress by polling Backend.lastCode or the latest toast or alert rather than by waiting
 * a fixed time. Each test uses its own phone numbers, so accounts made by one test never meet
 * another.
 */
package com.fenrilix.me4uchat;

import static com.fenrilix.me4uchat.MoneyJobsTest.alertShown;
import static com.fenrilix.me4uchat.MoneyJobsTest.server;
import static com.fenrilix.me4uchat.MoneyJobsTest.shownWith;
import static com.fenrilix.me4uchat.MoneyJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenrilix.me4uchat.Fragment.MoneyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The rules the money jobs rest on: PIN recovery and transfer refusals. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest {

    @Test
    public void forgotPinWorksAfterLoggingInAgainAndStopsAfterThreeRequests() throws Exception {
        Activity main = MoneyJobsTest.withPin(AppTestSupport.signIn("2015550210", "mon210"));
        MoneyJobsTest.logOut(main);
        Activity again = AppTestSupport.signIn("2015550210", "mon210");
        // The code already on file is kept so the wait below can tell when the forgot-PIN click
        // has made the backend send a new one; the backend keys numbers with the leading 1.
        String smsCode = Backend.lastCode("12015550210");
        Dialog pin = MoneyJobsTest.pinPrompt(again, R.id.txtPinForgot);
        pin.findViewById(R.id.txtPinForgot).performClick();
        // Polls until the stored code differs from the one captured above, which proves a fresh
        // SMS code was issued.
        AppTestSupport.waitFor(() -> !smsCode.equals(Backend.lastCode("12015550210")));
        String sent = Backend.lastCode("12015550210");
        // The SMS code goes in the old-PIN field, so the reset needs no knowledge of the old PIN.
        type(pin, R.id.etxtOldPin, sent);
        type(pin, R.id.etxtPinCode, "5678");
        type(pin, R.id.etxtConfirmPinCode, "5678");
        pin.findViewById(R.id.btnContinue).performClick();
        AppTestSupport.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.pin_reset_message)
                .equals(ShadowToast.getTextOfLatestToast()));

        // two more requests are allowed, the fourth is refused and nothing is sent
        shadowOf(again).clickMenuItem(R.id.action_create_pin);
        // The create-PIN menu item opens the update dialog, which carries its own forgot link.
        Dialog update = shownWith(R.id.txtPinForgot);
        // With the request made above, these two make three requests in total, the most allowed.
        for (int i = 0; i < 2; i++) {
            String last = Backend.lastCode("12015550210");
            update.findViewById(R.id.txtPinForgot).performClick();
            AppTestSupport.waitFor(() -> !last.equals(Backend.lastCode("12015550210")));
        }
        // Holds the code from the third request; a refused fourth must leave it unchanged.
        String third = Backend.lastCode("12015550210");
        update.findViewById(R.id.txtPinForgot).performClick();
        AppTestSupport.waitFor(() -> alertShown(RuntimeEnvironment.getApplication().getString(R.string.forgot_pin_message_max)));
        // Equality proves the refused request sent nothing.
        assertEquals(third, Backend.lastCode("12015550210"));
    }

    @Test
    public void transfersOverTheBalanceToUnknownOrOwnNumbersAreRefused() throws Exception {
        // Signing the recipient in once and logging out creates the account that the later
        // transfers target.
        MoneyJobsTest.logOut(AppTestSupport.signIn("2015550212", "mon212"));
        Activity main = MoneyJobsTest.funded("2015550211", "mon211", "VSN2002");
        MoneyFragment money = MoneyJobsTest.openFunded(main);
        // Balance captured as the server's string, compared unchanged at the end after every
        // refusal.
        String balance = server(main).getBalance();

        // more than the balance: refused on the phone
        Dialog amount = MoneyJobsTest.sendDialog(money, "5000", "2015550212");
        amount.findViewById(R.id.btnSend).performClick();
        // This refusal comes from the phone's own check, with no server call, so the toast is read
        // at once.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Amount must less than"));
        amount.findViewById(R.id.btnOk2).performClick();

        // the whole balance: the server adds the fee and refuses, the confirmation shows why
        amount = MoneyJobsTest.sendDialog(money, balance, "2015550212");
        amount.findViewById(R.id.btnSend).performClick();
        AppTestSupport.waitFor(() -> shownWith(R.id.etxtError) != null);
        Dialog confirm = shownWith(R.id.etxtError);
        assertTrue(((TextView) confirm.findViewById(R.id.etxtError)).getText().toString().contains("Insufficient balance"));
        // The confirm button is hidden, so a refused transfer cannot be confirmed anyway.
        assertEquals(View.GONE, confirm.findViewById(R.id.txtOk).getVisibility());
        confirm.findViewById(R.id.txtCancel).performClick();

        // a number with no account, and one's own number
        amount = MoneyJobsTest.sendDialog(money, "1", "2015550299");
        amount.findViewById(R.id.btnSend).performClick();
        AppTestSupport.waitFor(() -> alertShown("No Me4U user with the number 12015550299."));
        amount = MoneyJobsTest.sendDialog(money, "1", "2015550211");
        amount.findViewById(R.id.btnSend).performClick();
        AppTestSupport.waitFor(() -> alertShown("You can not send money to yourself."));
        // None of the four attempts changed the server balance.
        assertEquals(balance, server(main).getBalance());
    }
}
