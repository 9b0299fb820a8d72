package com.fenrilix.me4uchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import backend.Backend;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest {

    /** J27 for a user outside the agent countries: the Money tab's agent card lists agents by country; one is asked to call. */
    @Test
    public void agentsByCountryAndContactingOne() throws Exception {
        Activity main = AppTestSupport.signIn("2015550350", "agnes");
        MarketJobsTest.enterPin(main, true);
        main = MarketJobsTest.next(main);
        MarketJobsTest.enterPin(main, false);
        main.findViewById(R.id.cvFinance).performClick();
        Activity agents = MarketJobsTest.next(main);
        androidx.recyclerview.widget.RecyclerView list = agents.findViewById(R.id.recycler_me4uagent);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the seeded agents (other tests' approved agents may be listed too)
        assertTrue(MarketJobsTest.rowOf(list, "Lekki Cash Point") != null && MarketJobsTest.rowOf(list, "Grace Wambui") != null);
        // the countries come from the list the screen keeps, so they are offered from the next visit on
        agents.finish();
        main.findViewById(R.id.cvFinance).performClick();
        agents = MarketJobsTest.next(main);
        MarketJobsTest.pick(agents.findViewById(R.id.spinLocation), "Kenya");
        androidx.recyclerview.widget.RecyclerView shown = agents.findViewById(R.id.recycler_me4uagent);
        assertEquals(1, shown.getAdapter().getItemCount());
        MarketJobsTest.rowOf(shown, "Grace Wambui").findViewById(R.id.viewAgent).performClick();
        Dialog agent = MarketJobsTest.dialogWith(agents, R.id.agentid);
        assertEquals("700201", ((TextView) agent.findViewById(R.id.agentid)).getText().toString());
        agent.findViewById(R.id.txtOk).performClick();
        assertEquals("Agent Grace Wambui is notified and will contact you on +12015550350.", MarketJobsTest.answer(agents));
    }

    /** J27 in an agent country: applying with three documents (camera, then gallery), cropped; the password is set and checked; the balance is shown. */
    @Test
    public void applyingAsAgentThenPasswordAndBalance() throws Exception {
        String countries = "Nigeria,Kenya,Ghana,Uganda,South Africa";
        Activity main = AppTestSupport.signIn("2015550360", "agentann");
        // the operator offers agent accounts in this user's country; the next MainActivity reads it
        Backend.setSetting("checkOptionCountry", countries + ",United States");
        try {
            MarketJobsTest.enterPin(main, true);
            main = MarketJobsTest.next(main);
            MarketJobsTest.enterPin(main, false);
            AppTestSupport.waitFor(() -> String.valueOf(GlobalMethod.getPref("checkOptionCountry")).contains("United States"));
            Activity agents = apply(main);
            String approved = MarketJobsTest.answer(agents);
            assertEquals("Your agent application is approved, agent number " + agentId() + ".", approved);
            String[] docs = documents();
            assertEquals(docs[0] + "," + docs[1] + "," + docs[2], 3, new java.util.HashSet<>(java.util.Arrays.asList(docs)).size());
            // a new agent sets the agent password, then gives it for each operation
            Dialog pin = MarketJobsTest.dialogWith(agents, R.id.etxtPinCode);
            ((TextView) pin.findViewById(R.id.etxtPinCode)).setText("4321");
            ((TextView) pin.findViewById(R.id.etxtConfirmPinCode)).setText("4321");
            pin.findViewById(R.id.btnContinue).performClick();
            AppTestSupport.waitFor(() -> !MarketJobsTest.loading(agents) && MarketJobsTest.dialogWith(agents, R.id.etxtPinCode) != null);
            // the prompt that follows closes the screen on Cancel; the agent card opens it again
            MarketJobsTest.dialogWith(agents, R.id.etxtPinCode).findViewById(R.id.btnDisable).performClick();
            AppTestSupport.waitFor(agents::isFinishing);
            main.findViewById(R.id.cvFinance).performClick();
            Activity again = MarketJobsTest.next(main);
            AppTestSupport.waitFor(() -> MarketJobsTest.dialogWith(again, R.id.etxtPinCode) != null);
            assertEquals("Verified Agent", ((TextView) again.findViewById(R.id.btnVerifyWallet)).getText().toString());
            pin = MarketJobsTest.dialogWith(again, R.id.etxtPinCode);
            ((TextView) pin.findViewById(R.id.etxtPinCode)).setText("1111");
            pin.findViewById(R.id.btnContinue).performClick();
            assertEquals("Incorrect agent password.", MarketJobsTest.answer(again));
            MarketJobsTest.dialogWith(again, R.id.txtOk).findViewById(R.id.txtOk).performClick();
            again.findViewById(R.id.cvBillPayment).performClick();
            pin = MarketJobsTest.dialogWith(again, R.id.etxtPinCode);
            ((TextView) pin.findViewById(R.id.etxtPinCode)).setText("4321");
            pin.findViewById(R.id.btnContinue).performClick();
            AppTestSupport.waitFor(() -> MarketJobsTest.dialogWith(again, R.id.etxtPnum) != null);
            assertEquals(agentId(), ((TextView) MarketJobsTest.dialogWith(again, R.id.etxtPnum).findViewById(R.id.etxtPnum)).getText().toString());
        } finally {
            Backend.setSetting("checkOptionCountry", countries);
        }
    }

    /** An application under review shows as pending, on the form's answer and when the screen is opened again. */
    @Test
    public void applicationUnderReviewShowsPending() throws Exception {
        String countries = "Nigeria,Kenya,Ghana,Uganda,South Africa";
        Activity main = AppTestSupport.signIn("2015550361", "agentben");
        Backend.setSetting("checkOptionCountry", countries + ",United States");
        Backend.setSetting("autoApproveAgents", "0");
        try {
            MarketJobsTest.enterPin(main, true);
            main = MarketJobsTest.next(main);
            MarketJobsTest.enterPin(main, false);
            AppTestSupport.waitFor(() -> String.valueOf(GlobalMethod.getPref("checkOptionCountry")).contains("United States"));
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
            Backend.setSetting("checkOptionCountry", countries);
            Backend.setSetting("autoApproveAgents", "1");
        }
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
        for (int i = 0; i < ids.length; i++) {
            MarketJobsTest.type(agents, ids[i], values[i]);
        }
        // FileProvider keeps the folders of an earlier test's app
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        shadowOf(agents.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT, true);
        agents.findViewById(R.id.verifyImg).performClick();
        MarketJobsTest.takePicture(agents);
        for (int id : new int[]{R.id.verifyImg2, R.id.verifyImg3}) {
            agents.findViewById(id).performClick();
            AccountJobsTest.crop(agents);
            AppTestSupport.waitFor(() -> true);
        }
        agents.findViewById(R.id.btnSubmit).performClick();
        return agents;
    }

    /** What the server holds: the signed-in user's agent record. */
    static org.json.JSONObject agent() throws Exception {
        java.util.HashMap<String, String> m = new java.util.HashMap<>();
        m.put("id", com.fenrilix.me4uchat.helper.GlobalVariable.getCurrentUser().getUserId());
        m.put("type", "agent");
        String me4u = com.fenrilix.me4uchat.rest.ApiClient.getApi(org.robolectric.RuntimeEnvironment.getApplication()).getAgent(m).execute().body().getMe4uAgent();
        return new org.json.JSONObject(me4u).getJSONArray("agentdata").getJSONObject(0);
    }

    static String agentId() throws Exception {
        return agent().getString("agentid");
    }

    static String[] documents() throws Exception {
        org.json.JSONObject a = agent();
        return new String[]{a.getString("document1"), a.getString("document2"), a.getString("document3")};
    }
}
