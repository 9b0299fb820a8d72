package com.fenrilix.me4uchat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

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
        assertEquals(2, list.getAdapter().getItemCount());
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
}
