/*
 * Robolectric tests drive the app's agent screens end to end against a backend whose settings the
 * tests change with Backend.setSetting. They cover listing agents by country, applying as an agent
 * (approved or pending), setting and checking the agent password, a funded agent's operations, and
 * leaving the Money tab while a PIN check is under way. Tests that call inAgentCountry add the
 * United States to checkOptionCountry, so each of them restores AGENT_COUNTRIES in a finally block
 * for the tests after it. The static helpers are shared steps: apply fills and submits the form,
 * password answers the prompt, and agent, agentBalance and wallet call the REST API directly
 * through ApiClient so that screen values can be compared with stored ones.
 */
package com.fenrilix.me4uchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The runner gives each test an Android environment, so activities, dialogs and toasts can be read
 * through the shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest {

    /** The agent countries of the catalogue's settings. */
    static final String AGENT_COUNTRIES = "Nigeria,Kenya,Ghana,Uganda,South Africa";

    /** For a user outside the agent countries: the Money tab's agent card lists agents by country; one is asked to call. */
    @Test
    public void agentsByCountryAndContactingOne() throws Exception {
        // The user signs in with a number outside every agent country, so the screen lists agents
        // instead of offering the Apply form.
        Activity main = AppTestSupport.signIn("2015550350", "agnes");
        // The PIN is set first, then given again on the main activity that follows.
        MarketJobsTest.enterPin(main, true);
        main = MarketJobsTest.next(main);
        MarketJobsTest.enterPin(main, false);
        main.findViewById(R.id.cvFinance).performClick();
        Activity agents = MarketJobsTest.next(main);
        androidx.recyclerview.widget.RecyclerView list = agents.findViewById(R.id.recycler_me4uagent);
        // The agent list arrives from the server, so the test waits until the adapter exists and
        // has rows before picking a country.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the countries of the list the server sent are offered at once, each showing its seeded agents
        MarketJobsTest.pick(agents.findViewById(R.id.spinLocation), "Nigeria");
        androidx.recyclerview.widget.RecyclerView shown = agents.findViewById(R.id.recycler_me4uagent);
        assertTrue(MarketJobsTest.rowOf(shown, "Lekki Cash Point") != null);
        MarketJobsTest.pick(agents.findViewById(R.id.spinLocation), "Kenya");
        // Kenya holds exactly one seeded agent, so the adapter shows a single row after the pick.
        assertEquals(1, shown.getAdapter().getItemCount());
        MarketJobsTest.rowOf(shown, "Grace Wambui").findViewById(R.id.viewAgent).performClick();
        Dialog agent = MarketJobsTest.dialogWith(agents, R.id.agentid);
        assertEquals("700201", ((TextView) agent.findViewById(R.id.agentid)).getText().toString());
        agent.findViewById(R.id.txtOk).performClick();
        // The user's number appears with a +1 prefix added to the signed-in number, so the agent
        // is told a full international number.
        assertEquals("Agent Grace Wambui is notified and will contact you on +12015550350.", MarketJobsTest.answer(agents));
    }

    /** In an agent country: applying with three documents (camera, then gallery), cropped; the password is set and checked; the balance is shown. */
    @Test
    public void applyingAsAgentThenPasswordAndBalance() throws Exception {
        // inAgentCountry widens checkOptionCountry, so the finally block puts the default list
        // back even if an assertion fails.
        try {
            Activity main = inAgentCountry("2015550360", "agentann");
            Activity agents = apply(main);
            String approved = MarketJobsTest.answer(agents);
            // autoApproveAgents is expected to be "1" here (the pending test restores it), so the
            // application is approved at once and the answer carries the stored agent id.
            assertEquals("Your agent application is approved, agent number " + agentId() + ".", approved);
            Dialog approvedAlert = MarketJobsTest.dialogWith(agents, R.id.txtOk);
            String[] docs = documents();
            // A HashSet of the three stored names has size 3 only if the camera photo and the two
            // cropped gallery images were saved under distinct names. The failure message lists
            // the names.
            assertEquals(docs[0] + "," + docs[1] + "," + docs[2], 3, new java.util.HashSet<>(java.util.Arrays.asList(docs)).size());
            // a new agent sets the agent password, then gives it for each operation
            Dialog pin = MarketJobsTest.dialogWith(agents, R.id.etxtPinCode);
            ((TextView) pin.findViewById(R.id.etxtPinCode)).setText("4321");
            ((TextView) pin.findViewById(R.id.etxtConfirmPinCode)).setText("4321");
            pin.findViewById(R.id.btnContinue).performClick();
            // The prompt that checks the password takes the place of the one that set it, so the
            // wait needs both the end of loading and a prompt on screen.
            AppTestSupport.waitFor(() -> !MarketJobsTest.loading(agents) && MarketJobsTest.dialogWith(agents, R.id.etxtPinCode) != null);
            assertEquals("Your agent password has been set.", ShadowToast.getTextOfLatestToast());
            // the prompt that follows asks for the password just set and takes it
            Dialog check = MarketJobsTest.dialogWith(agents, R.id.etxtPinCode);
            // The hidden confirm field is what tells the check prompt apart from the set prompt.
            assertEquals(android.view.View.GONE, check.findViewById(R.id.etxtConfirmPinCode).getVisibility());
            ((TextView) check.findViewById(R.id.etxtPinCode)).setText("4321");
            check.findViewById(R.id.btnContinue).performClick();
            AppTestSupport.waitFor(() -> !MarketJobsTest.loading(agents));
            // no alert (such as "already set") follows the one of the application
            assertEquals(approvedAlert, MarketJobsTest.dialogWith(agents, R.id.txtOk));
            assertNull(MarketJobsTest.dialogWith(agents, R.id.etxtPinCode));
            // the agent card opens the screen again, with the prompt
            agents.finish();
            main.findViewById(R.id.cvFinance).performClick();
            Activity again = MarketJobsTest.next(main);
            AppTestSupport.waitFor(() -> MarketJobsTest.dialogWith(again, R.id.etxtPinCode) != null);
            // After approval the status button reads "Verified Agent", and the password prompt
            // appears on opening.
            assertEquals("Verified Agent", ((TextView) again.findViewById(R.id.btnVerifyWallet)).getText().toString());
            pin = MarketJobsTest.dialogWith(again, R.id.etxtPinCode);
            ((TextView) pin.findViewById(R.id.etxtPinCode)).setText("1111");
            pin.findViewById(R.id.btnContinue).performClick();
            // A wrong password (1111 instead of 4321) ends in an alert, and its OK button must be
            // pressed before another card is used.
            assertEquals("Incorrect agent password.", MarketJobsTest.answer(again));
            MarketJobsTest.dialogWith(again, R.id.txtOk).findViewById(R.id.txtOk).performClick();
            // Each operation asks for the password again; after the right one the bill-payment
            // card's dialog shows the agent number in etxtPnum.
            again.findViewById(R.id.cvBillPayment).performClick();
            pin = MarketJobsTest.dialogWith(again, R.id.etxtPinCode);
            ((TextView) pin.findViewById(R.id.etxtPinCode)).setText("4321");
            pin.findViewById(R.id.btnContinue).performClick();
            AppTestSupport.waitFor(() -> MarketJobsTest.dialogWith(again, R.id.etxtPnum) != null);
            assertEquals(agentId(), ((TextView) MarketJobsTest.dialogWith(again, R.id.etxtPnum).findViewById(R.id.etxtPnum)).getText().toString());
        } finally {
            // This restores the default agent countries for the tests that follow.
            Backend.setSetting("checkOptionCountry", AGENT_COUNTRIES);
        }
    }

    /** An application under review shows as pending, on the form's answer and when the screen is opened again. */
    @Test
    public void applicationUnderReviewShowsPending() throws Exception {
        // With auto-approval off, the application is stored with verified "0" and the screen shows
        // it as pending.
        Backend.setSetting("autoApproveAgents", "0");
        try {
            Activity main = inAgentCountry("2015550361", "agentben");
            Activity agents = apply(main);
            assertEquals("Your agent application is received and is under review.", MarketJobsTest.answer(agents));
            assertEquals("0", agent().getString("verified"));
            assertEquals("Application Pending", ((TextView) agents.findViewById(R.id.btnVerifyWallet)).getText().toString());
            agents.finish();
            main.findViewById(R.id.cvFinance).performClick();
            Activity again = MarketJobsTest.next(main);
            AppTestSupport.waitFor(() -> !MarketJobsTest.loading(again));
            assertEquals("Application Pending", ((TextView) again.findViewById(R.id.btnVerifyWallet)).getText().toString());
        } finally {
            Backend.setSetting("checkOptionCountry", AGENT_COUNTRIES);
            // Both settings go back to their defaults, with auto-approval "1" as the approving
            // test expects.
            Backend.setSetting("autoApproveAgents", "1");
        }
    }

    /**
     * The operations of a funded agent: a verified user becomes an agent, a customer cashes out through it (its float),
     * then the agent checks its balance, loads the customer's wallet, withdraws to a bank, reads its history,
     * is shown how to add funds and writes to support.
     */
    @Test
    public void fundedAgentLoadsAWalletWithdrawsAndReadsItsHistory() throws Exception {
        try {
            Activity main = inAgentCountry("2015550710", "agentcy");
            // agents' money actions need a verified account (from the Money tab)
            main.findViewById(R.id.btnVerifyWallet).performClick();
            MarketJobsTest.verifyWallet(MarketJobsTest.next(main));
            Activity agents = apply(main);
            MarketJobsTest.answer(agents);
            String agentId = agentId();
            // The password is set and then checked, so the later openings of the screen only need
            // it given.
            password(agents, true);
            agents.finish();

            // a customer cashes out USD 20 through the agent: the agent's float
            Activity customer = MarketJobsTest.fund(MarketJobsTest.switchUser(main, "2015550711", "custy"), "VSN8002", "8002-6600");
            customer.findViewById(R.id.cvWithdrawMoney).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            Dialog out = MarketJobsTest.dialogWith(customer, R.id.phoneNoTv);
            ((TextView) out.findViewById(R.id.etxtAmount)).setText("20");
            ((TextView) out.findViewById(R.id.phoneNoTv)).setText(agentId);
            out.findViewById(R.id.btnSend).performClick();
            AppTestSupport.waitFor(() -> MarketJobsTest.dialogWith(customer, R.id.etxtPinID) != null);
            Dialog confirm = MarketJobsTest.dialogWith(customer, R.id.etxtPinID);
            ((TextView) confirm.findViewById(R.id.etxtPinID)).setText("1234");
            confirm.findViewById(R.id.txtOk).performClick();
            // The recipient receives the full USD 20.00 and the fee of USD 0.30 comes on top, so
            // the agent's float starts at exactly 20.
            assertEquals("You sent USD 20.00 to Ann Agent, who receives USD 20.00. Fee USD 0.30.", alert(customer, "You sent"));
            String customerId = GlobalMethod.getPref("userId");
            // The customer's balance is read after the cash-out, so the later check of +5 measures
            // only the agent's load.
            double customerBefore = wallet(customerId, "12015550711");

            // the agent: the screen asks for the agent password, then each operation again
            Activity back = MarketJobsTest.switchUser(customer, "2015550710", "agentcy");
            // Switching back to the agent asks for the app PIN before the Money tab can be used.
            MarketJobsTest.enterPin(back, false);
            back.findViewById(R.id.cvFinance).performClick();
            Activity ops = MarketJobsTest.next(back);
            // The password is given once when the screen opens and again below for each operation.
            password(ops, false);
            ops.findViewById(R.id.cvBillPayment).performClick();
            password(ops, false);
            Dialog balance = MarketJobsTest.dialogWith(ops, R.id.etxtPnum);
            // The float equals the customer's cash-out of USD 20.00, since nothing else has been
            // credited to the agent.
            assertEquals("USD 20.00", ((TextView) balance.findViewById(R.id.etxtTrans)).getText().toString());
            assertTrue(MoneyJobsTest.allText(balance.findViewById(R.id.transLN)).startsWith("Available balance\nUSD 20.00"));
            balance.findViewById(R.id.txtOk).performClick();

            // Load user wallet, instant: the amount and the customer's number, then the agent password
            ops.findViewById(R.id.cvLoadMoney).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            password(ops, false);
            Dialog load = MarketJobsTest.dialogWith(ops, R.id.edtPhoneNumber);
            // The load dialog shows the same float before anything is sent.
            assertEquals("USD 20.00", ((TextView) load.findViewById(R.id.etxtTrans)).getText().toString());
            ((TextView) load.findViewById(R.id.etxtAmount)).setText("5");
            ((TextView) load.findViewById(R.id.edtPhoneNumber)).setText("2015550711");
            load.findViewById(R.id.btnSend).performClick();
            AppTestSupport.waitFor(() -> MarketJobsTest.dialogWith(ops, R.id.etxtPinID) != null);
            Dialog send = MarketJobsTest.dialogWith(ops, R.id.etxtPinID);
            // The confirmation shows the customer's number normalized with the +1 prefix.
            assertEquals("+12015550711", ((TextView) send.findViewById(R.id.etxtPnum)).getText().toString());
            ((TextView) send.findViewById(R.id.etxtPinID)).setText("4321");
            send.findViewById(R.id.txtOk).performClick();
            // Loading 5 costs the agent a fee of 0.05, so the float drops to 20 - 5 - 0.05 =
            // 14.95.
            assertEquals("You sent USD 5.00 to custy, who receives USD 5.00. Fee USD 0.05.", alert(ops, "You sent"));
            assertEquals(customerBefore + 5, wallet(customerId, "12015550711"), 0.001);
            MarketJobsTest.dialogWith(ops, R.id.txtOk).findViewById(R.id.txtOk).performClick();

            // Withdraw: the amount in the agent's dialog, then the bank withdrawal screen paid from the float
            ops.findViewById(R.id.cvWithdrawMoney).performClick();
            password(ops, false);
            Dialog amount = MarketJobsTest.dialogWith(ops, R.id.etxtPinID);
            // The withdrawal dialog shows the float left after the load: 20.00 - 5.00 - 0.05 =
            // 14.95.
            assertEquals("USD 14.95", ((TextView) amount.findViewById(R.id.etxtTrans)).getText().toString());
            ((TextView) amount.findViewById(R.id.etxtPinID)).setText("5");
            amount.findViewById(R.id.txtOk).performClick();
            Activity w = MarketJobsTest.next(ops);
            // The bank screen sets its button's listener only after it has loaded, so the test
            // waits for the listener before filling the form.
            AppTestSupport.waitFor(() -> w.findViewById(R.id.btnWithraw).hasOnClickListeners());
            String[][] form = {{"etxtBankName", "Chase"}, {"etxtBankAccNumber", "123456789"}, {"etxtBankAcc", "Ann Agent"},
                    {"etxtBankSwfit", "CHASUS33"}, {"etxtBankCountry", "United States"}, {"etxtBankBranchCode", "021000021"},
                    {"etxtBankAddress", "1 Elm St"}, {"etxtBankRouting", "021000021"}};
            for (String[] f : form) {
                ((TextView) w.findViewById(w.getResources().getIdentifier(f[0], "id", w.getPackageName()))).setText(f[1]);
            }
            // The amount given in the agent's dialog is carried into the bank screen.
            assertEquals("5", ((TextView) w.findViewById(R.id.etxtWalletAmount)).getText().toString());
            w.findViewById(R.id.btnWithraw).performClick();
            // The first click only quotes the fee. When the button text reads "Withdraw" again,
            // the quote of USD 0.50 is shown and the PIN can be given.
            AppTestSupport.waitFor(() -> "Withdraw".equals(((TextView) w.findViewById(R.id.btnWithraw)).getText().toString()));
            assertEquals("USD 0.50", ((TextView) w.findViewById(R.id.etxtTransFee)).getText().toString());
            ((TextView) w.findViewById(R.id.etxtPinID)).setText("4321");
            // The second click, with the password filled in, submits the withdrawal, and a receipt
            // dialog follows.
            w.findViewById(R.id.btnWithraw).performClick();
            AppTestSupport.waitFor(() -> MarketJobsTest.dialogWith(w, R.id.etxtService) != null);
            Dialog receipt = MarketJobsTest.dialogWith(w, R.id.etxtService);
            assertEquals("USD 5.00", ((TextView) receipt.findViewById(R.id.etxtAmount)).getText().toString());
            w.finish();

            // the agent's history: the float's movements, newest first
            ops.findViewById(R.id.cvTrxHistory).performClick();
            Activity history = MarketJobsTest.next(ops);
            androidx.recyclerview.widget.RecyclerView rv = history.findViewById(R.id.transactionRV);
            AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
            // Three movements of the float are listed: the customer's cash-out credit, the wallet
            // load and the bank withdrawal.
            assertEquals(3, rv.getAdapter().getItemCount());
            assertTrue(MarketJobsTest.rowOf(rv, "Withdrawal by agent to 123456789 (USD 5.00), fee USD 0.50: USD -5.50") != null);
            // The withdrawal takes 5.00 plus a 0.50 fee from 14.95, which leaves 9.45 on the
            // server.
            assertEquals("9.45", agentBalance(agentId));
            history.finish();

            // Send money (the agent's own deposit): by bank transfer the operator's account is shown; the instant one is a card deposit
            ops.findViewById(R.id.cvSendMoney).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            password(ops, false);
            // The first option, bank transfer, opens a dialog that shows the operator's bank and
            // account number in two fields.
            Dialog bank = MarketJobsTest.dialogWith(ops, R.id.etxtBVN);
            assertEquals("Access Bank 0690000031", ((TextView) bank.findViewById(R.id.etxtFname)).getText() + " " + ((TextView) bank.findViewById(R.id.etxtSex)).getText());
            bank.findViewById(R.id.txtOk).performClick();
            ops.findViewById(R.id.cvSendMoney).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            Dialog fund = MarketJobsTest.dialogWith(ops, R.id.etxtAmount);
            ((TextView) fund.findViewById(R.id.etxtAmount)).setText("20");
            fund.findViewById(R.id.btnSend).performClick();
            Activity pay = MarketJobsTest.next(ops);
            // the operator's agent deposits are offered in its agent countries only (countries.json), not here
            assertEquals("This payment option is not available in your country, choose another one.", MarketJobsTest.answer(pay));
            // The declined deposit leaves the float unchanged at 9.45.
            assertEquals("9.45", agentBalance(agentId));
            pay.finish();

            // Support: the message goes out under the agent number
            ops.findViewById(R.id.cvSupport).performClick();
            Activity contact = MarketJobsTest.next(ops);
            ((TextView) contact.findViewById(R.id.etxtsubject)).setText("Float");
            ((TextView) contact.findViewById(R.id.etxtMessage)).setText("Please confirm my float");
            contact.findViewById(R.id.btnSend).performClick();
            // The contact screen finishing is taken as the sign that the message went out.
            AppTestSupport.waitFor(contact::isFinishing);
        } finally {
            Backend.setSetting("checkOptionCountry", AGENT_COUNTRIES);
        }
    }

    /** The message of a shown alert of the activity that starts with the text, once there is one. */
    static String alert(Activity a, String start) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        String[] found = new String[1];
        AppTestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.findViewById(R.id.txtMessage);
                // A dialog counts only if it is showing, belongs to the given activity, has an OK
                // button and a message starting with the text. If several match, the last one in
                // the shown list wins.
                if (d.isShowing() && MarketJobsTest.ownerOf(d) == a && d.findViewById(R.id.txtOk) != null && m != null
                        && m.getText().toString().startsWith(start)) {
                    found[0] = m.getText().toString();
                }
            }
            // The wait goes on until a match is recorded, so an alert that appears late is still
            // found.
            return found[0] != null;
        });
        return found[0];
    }

    /** What the server holds: the agent's float (the balance the password check answers with). */
    static String agentBalance(String agentId) throws Exception {
        java.util.HashMap<String, String> m = new java.util.HashMap<>();
        m.put("id", agentId);
        // The balance check sends the password the tests set, 4321, along with the agent id.
        m.put("pin", "4321");
        m.put("type", "checkbalance");
        String data = com.fenrilix.me4uchat.rest.ApiClient.getApi(org.robolectric.RuntimeEnvironment.getApplication())
                .getAgentBalance(m).execute().body().getDatauser();
        // The balance is returned as text, so callers compare the exact string such as "9.45".
        return new org.json.JSONObject(data).getString("balance");
    }

    /** What the server holds: a user's wallet balance. */
    static double wallet(String id, String phone) throws Exception {
        java.util.HashMap<String, String> m = new java.util.HashMap<>();
        m.put("id", id);
        m.put("phone", phone);
        // The first user record's balance is parsed to a double, so callers compare it within a
        // tolerance.
        return Double.parseDouble(com.fenrilix.me4uchat.rest.ApiClient.getApi(org.robolectric.RuntimeEnvironment.getApplication())
                .getAuser(m).execute().body().getData().get(0).getBalance());
    }

    /** The agent password prompt on the screen, given 4321 (set twice first when setting it), and its answer awaited. */
    static void password(Activity agents, boolean set) {
        // The prompt is answered only once loading is over and a password dialog is showing.
        AppTestSupport.waitFor(() -> !MarketJobsTest.loading(agents) && MarketJobsTest.dialogWith(agents, R.id.etxtPinCode) != null);
        Dialog pin = MarketJobsTest.dialogWith(agents, R.id.etxtPinCode);
        ((TextView) pin.findViewById(R.id.etxtPinCode)).setText("4321");
        // When setting, the confirm field is filled too, and a recursive call with set false
        // answers the check prompt that follows.
        if (set) {
            ((TextView) pin.findViewById(R.id.etxtConfirmPinCode)).setText("4321");
            pin.findViewById(R.id.btnContinue).performClick();
            password(agents, false);
            return;
        }
        pin.findViewById(R.id.btnContinue).performClick();
        // The wait is for this captured dialog to close, so a new prompt that appears does not
        // count as the answer.
        AppTestSupport.waitFor(() -> !MarketJobsTest.loading(agents) && !pin.isShowing());
    }

    /** The Money tab is left while its PIN check is on its way; the answer finds the tab gone and the app goes on. */
    @Test
    public void leavingTheMoneyTabBeforeThePinIsChecked() throws Exception {
        Activity first = AppTestSupport.signIn("2015550702", "leaver");
        MarketJobsTest.enterPin(first, true);
        Activity main = MarketJobsTest.next(first);
        // The Money tab is opened only after the PIN is recorded in the preferences, so the tab
        // asks for the PIN instead of setting it.
        AppTestSupport.waitFor(() -> GlobalMethod.getPref("pinonserver") != null);
        main.findViewById(R.id.navigation_money).performClick();
        AppTestSupport.waitFor(() -> MarketJobsTest.dialogWith(main, R.id.etxtPinCode) != null);
        Dialog pin = MarketJobsTest.dialogWith(main, R.id.etxtPinCode);
        ((TextView) pin.findViewById(R.id.etxtPinCode)).setText("1234");
        pin.findViewById(R.id.btnContinue).performClick();
        // The tab is switched right after Continue, before the server's answer to the PIN check
        // can arrive.
        main.findViewById(R.id.navigation_chats).performClick();
        // Pending work runs here, including the late answer, which must not act on the tab that is
        // gone.
        MarketJobsTest.settle();
        assertTrue(((androidx.appcompat.app.AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.content)
                instanceof com.fenrilix.me4uchat.Fragment.subFragment.ChatFragment);
        // The activity must still be running and no password prompt may be left behind.
        assertTrue(!main.isFinishing() && MarketJobsTest.dialogWith(main, R.id.etxtPinCode) == null);
    }

    /**
     * A new user signed in, then the operator offers agent accounts in the user's country too (the
     * next MainActivity reads it); the PIN set and given. Tests put back AGENT_COUNTRIES after it.
     */
    static Activity inAgentCountry(String number, String name) throws Exception {
        Activity first = AppTestSupport.signIn(number, name);
        // The setting is changed after sign-in but before the next MainActivity, which is the one
        // that reads it.
        Backend.setSetting("checkOptionCountry", AGENT_COUNTRIES + ",United States");
        MarketJobsTest.enterPin(first, true);
        Activity main = MarketJobsTest.next(first);
        MarketJobsTest.enterPin(main, false);
        // The app's stored copy of the setting must include the United States before the caller
        // opens the agent screen.
        AppTestSupport.waitFor(() -> String.valueOf(GlobalMethod.getPref("checkOptionCountry")).contains("United States"));
        return main;
    }

    /** The Money tab's agent card, the Apply form filled as a personal agent with its three documents, then Submit. */
    static Activity apply(Activity main) throws Exception {
        main.findViewById(R.id.cvFinance).performClick();
        Activity agents = MarketJobsTest.next(main);
        AppTestSupport.waitFor(() -> !MarketJobsTest.loading(agents));
        agents.findViewById(R.id.btnApply).performClick();
        ((android.widget.CheckBox) agents.findViewById(R.id.chbPersonal)).setChecked(true);
        int[] ids = {R.id.etxtFname, R.id.etxtLname, R.id.etxtPhone, R.id.etxtEmail, R.id.etxtDOB, R.id.etxtID, R.id.etxtIDExp,
                R.id.etxtAddress, R.id.etxtCity, R.id.etxtState, R.id.etxtZipcode, R.id.etxtCountry};
        String[] values = {"Ann", "Agent", "2015550360", "ann@example.com", "1990-01-01", "P123", "2030-01-01",
                "1 Main St", "Newark", "NJ", "07102", "United States"};
        // The ids and values arrays are matched by index, so both must keep the same order and
        // length.
        for (int i = 0; i < ids.length; i++) {
            MarketJobsTest.type(agents, ids[i], values[i]);
        }
        // FileProvider keeps the folders of an earlier test's app
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so it is made accessible and read with a null
        // instance before it is cleared.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // The front camera feature is turned on so the app offers the camera for the first
        // document.
        shadowOf(agents.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT, true);
        // The first document is a camera picture, and the next two come from the gallery through
        // the crop step.
        agents.findViewById(R.id.verifyImg).performClick();
        MarketJobsTest.takePicture(agents);
        for (int id : new int[]{R.id.verifyImg2, R.id.verifyImg3}) {
            agents.findViewById(id).performClick();
            AccountJobsTest.crop(agents);
            AppTestSupport.waitFor(() -> true);
        }
        // The activity is returned without waiting, so callers read the answer to the submission
        // themselves.
        agents.findViewById(R.id.btnSubmit).performClick();
        return agents;
    }

    /** What the server holds: the signed-in user's agent record. */
    static org.json.JSONObject agent() throws Exception {
        java.util.HashMap<String, String> m = new java.util.HashMap<>();
        // The record is looked up by the signed-in user's id, so it reflects whoever is signed in
        // at the time of the call.
        m.put("id", com.fenrilix.me4uchat.helper.GlobalVariable.getCurrentUser().getUserId());
        m.put("type", "agent");
        String me4u = com.fenrilix.me4uchat.rest.ApiClient.getApi(org.robolectric.RuntimeEnvironment.getApplication()).getAgent(m).execute().body().getMe4uAgent();
        // Only the first entry of agentdata is read, and an empty array makes getJSONObject throw.
        return new org.json.JSONObject(me4u).getJSONArray("agentdata").getJSONObject(0);
    }

    /**
     * The agent number is read from the server each time rather than kept, so it matches the
     * record after approval.
     */
    static String agentId() throws Exception {
        return agent().getString("agentid");
    }

    /**
     * The three stored document names are returned in form order, so the approval test can check
     * that they are distinct.
     */
    static String[] documents() throws Exception {
        org.json.JSONObject a = agent();
        return new String[]{a.getString("document1"), a.getString("document2"), a.getString("document3")};
    }
}
