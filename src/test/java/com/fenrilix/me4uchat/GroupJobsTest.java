/*
 * Robolectric tests for the app's campaign groups. They create a group through the Finance tab
 * form, ask to join one and donate to one from the open-groups list, and have the admin accept or
 * ignore join requests in the group chat. Each step is checked both on screen and in the values
 * `fb` reads back for a path. Each test logs users in with `login` in turn and then works on the
 * activity it returns. The static helpers at the end open the form, the lists and the chat, and
 * poll with `AppTestSupport.waitFor` until each screen has caught up.
 */
package com.fenrilix.me4uchat;

import static com.fenrilix.me4uchat.ChatJobsTest.addPhoneContact;
import static com.fenrilix.me4uchat.ChatJobsTest.fb;
import static com.fenrilix.me4uchat.ChatJobsTest.login;
import static com.fenrilix.me4uchat.ChatJobsTest.map;
import static com.fenrilix.me4uchat.ChatJobsTest.row;
import static com.fenrilix.me4uchat.ChatJobsTest.started;
import static com.fenrilix.me4uchat.ChatJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.activity.ChatCampaignGroupActivity;
import com.fenrilix.me4uchat.activity.CreateGroupCampaignActivity;
import com.fenrilix.me4uchat.activity.ViewImageActivity;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Campaign groups, open groups, creating a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    @Test
    public void createGroupWithMemberAndPictureShowsInMembersLists() throws Exception {
        login("2015550451", "kim");
        // Kim is logged in before this so his account exists when he is put in the phone book as
        // the member to pick.
        addPhoneContact("Kim", "2015550451");
        Activity lee = login("2015550450", "lee");
        String gid = createGroup(lee, "Roof Fund", "Kim");

        Map<String, Object> current = map(fb("compaigns/" + gid + "/current"));
        assertEquals("lee created the group Roof Fund", current.get("message"));
        // Database keys are the login number with a leading 1, so 2015550450 is stored as
        // 12015550450.
        assertEquals("admin", map(current.get("users")).get("12015550450"));
        assertEquals("member", map(current.get("users")).get("12015550451"));
        // The member's own copy of the group points at a picture named after the group id.
        assertEquals(gid + ".jpg", map(fb("users/12015550451/compaigns/" + gid)).get("imgurl"));

        Activity kim = login("2015550451", "kim");
        kim.findViewById(R.id.navigation_finance).performClick();
        // The group counts toward Kim's own campaign list because he was added as a member, not
        // only its creator.
        RecyclerView groups = list(kim, R.id.compaignRV, r -> r.getAdapter().getItemCount() == 1);
        assertEquals("Roof Fund", text(row(groups, 0), R.id.txtName));
        assertTrue(titles(openGroups(kim, "Roof Fund")).contains("Roof Fund"));
    }

    @Test
    public void campaignGroupChatJoinAcceptedByAdminAndDonation() throws Exception {
        login("2015550461", "max");
        login("2015550462", "ned");
        addPhoneContact("Max", "2015550461");
        Activity admin = login("2015550460", "ola");
        String gid = createGroup(admin, "Clinic Fund", "Max");

        // Ned asks to join from the open groups
        Activity ned = login("2015550462", "ned");
        RecyclerView open = openGroups(ned, "Clinic Fund");
        rowTitled(open, "Clinic Fund").findViewById(R.id.imgConnectGroup).performClick();
        // Confirms the join dialog; the request then reaches the group chat as a message.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();

        // Max, a member but not an admin, sees the request without the buttons; he donates
        Activity max = MarketJobsTest.fund(login("2015550461", "max"), "VSN4001", "4007-8801");
        ChatCampaignGroupActivity chat = openCampaign(max);
        RecyclerView msgs = chat.findViewById(R.id.chatRV);
        // The two messages are the creation notice and Ned's join request.
        AppTestSupport.waitFor(() -> msgs.getAdapter().getItemCount() == 2);
        assertEquals("ned Request to join group", text(row(msgs, 1), R.id.chattxt));
        // The accept and ignore buttons stay hidden for Max because he is a member but not an
        // admin.
        assertEquals(View.GONE, row(msgs, 1).findViewById(R.id.connectRequestLay).getVisibility());
        chat.findViewById(R.id.txtDonate).performClick();
        ((EditText) chat.findViewById(R.id.etxtAmount)).setText("500");
        chat.findViewById(R.id.btnDonate).performClick();
        AppTestSupport.waitFor(() -> dialogText().startsWith("Insufficient balance"));
        assertTrue(dialogText().startsWith("Insufficient balance: you need USD 500.00 and have USD "));
        // The greedy pattern keeps only the number after the last " USD " before the closing full
        // stop. For example, "…need USD 500.00 and have USD 12.50." yields 12.50, which is the
        // balance before the smaller donation.
        double had = Double.parseDouble(dialogText().replaceAll(".* USD ([0-9.]+)\\.$", "$1"));
        ((EditText) chat.findViewById(R.id.etxtAmount)).setText("20");
        chat.findViewById(R.id.btnDonate).performClick();
        AppTestSupport.waitFor(() -> dialogText().contains("You sent USD 20.00 to Clinic Fund."));
        // The 20 must come straight off the logged-in user's balance, checked to within a
        // thousandth.
        assertEquals(had - 20, Double.parseDouble(GlobalVariable.getCurrentUser().getBalance()), 0.001);
        AppTestSupport.waitFor(() -> msgs.getAdapter().getItemCount() == 3);
        assertEquals("max donated USD 20", text(row(msgs, 2), R.id.chattxt));

        // the admin accepts Ned in the chat as he has it (his messages since, the request scrolled back
        // into view); the group then shows in Ned's campaign list
        Activity ola = login("2015550460", "ola");
        ChatCampaignGroupActivity adminChat = openCampaign(ola);
        RecyclerView adminMsgs = adminChat.findViewById(R.id.chatRV);
        for (String note : new String[]{"Welcome", "Target is 1000", "Thanks max"}) {
            ((EditText) adminChat.findViewById(R.id.etxtMessage)).setText(note);
            adminChat.findViewById(R.id.imgSend).performClick();
        }
        // Six messages: creation, request, donation and the admin's three notes.
        AppTestSupport.waitFor(() -> adminMsgs.getAdapter().getItemCount() == 6);
        // The notes push the request off screen; scrolling back makes the list bind a view holder
        // for position 1 again.
        adminMsgs.scrollToPosition(1);
        RecyclerView.ViewHolder[] request = new RecyclerView.ViewHolder[1];
        // The holder is caught in a one-slot array so the lambda can hand it out; the wait also
        // holds until the connect button is visible.
        AppTestSupport.waitFor(() -> (request[0] = adminMsgs.findViewHolderForAdapterPosition(1)) != null
                && AppTestSupport.shown(request[0].itemView.findViewById(R.id.btnConnect)));
        request[0].itemView.findViewById(R.id.btnConnect).performClick();
        // Accepting leaves the count at six, and the last row holds the acceptance notice.
        AppTestSupport.waitFor(() -> adminMsgs.getAdapter().getItemCount() == 6);
        assertEquals("ned has been accepted to join the group.", text(row(adminMsgs, 5), R.id.chattxt));
        assertEquals("Clinic Fund", map(fb("users/12015550462/compaigns/" + gid)).get("title"));

        Activity ned2 = login("2015550462", "ned");
        ned2.findViewById(R.id.navigation_finance).performClick();
        RecyclerView nedGroups = list(ned2, R.id.compaignRV, r -> r.getAdapter().getItemCount() == 1);
        assertEquals("Clinic Fund", text(row(nedGroups, 0), R.id.txtName));

        // two more ask to join; the admin ignores both, the second once the first has gone
        for (String[] who : new String[][]{{"2015550463", "tia"}, {"2015550464", "quin"}}) {
            RecyclerView groups = openGroups(login(who[0], who[1]), "Clinic Fund");
            rowTitled(groups, "Clinic Fund").findViewById(R.id.imgConnectGroup).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        }
        ChatCampaignGroupActivity laterChat = openCampaign(login("2015550460", "ola"));
        RecyclerView later = laterChat.findViewById(R.id.chatRV);
        // The two new requests sit at positions 6 and 7 after the six earlier messages.
        AppTestSupport.waitFor(() -> later.getAdapter().getItemCount() == 8);
        // The row views are captured once; after the first ignore, the quin view has moved up a
        // position but is still the one clicked below.
        View tia = row(later, 6);
        View quin = row(later, 7);
        assertEquals("quin Request to join group", text(quin, R.id.chattxt));
        AppTestSupport.waitFor(() -> AppTestSupport.shown(tia.findViewById(R.id.btnIgnore)) && AppTestSupport.shown(quin.findViewById(R.id.btnIgnore)));
        tia.findViewById(R.id.btnIgnore).performClick();
        // Ignoring keeps the count at eight: tia's declined notice ends up at the last position.
        AppTestSupport.waitFor(() -> "tia request to join the group has been Declined.".equals(text(row(later, 7), R.id.chattxt)));
        // quin's name, now a row higher, opens quin's profile
        quin.findViewById(R.id.txtSender).performClick();
        // Tapping the sender name starts an activity carrying that member's stored number as the
        // "phone" extra.
        assertEquals("12015550464", shadowOf(laterChat).getNextStartedActivity().getStringExtra("phone"));
        quin.findViewById(R.id.btnIgnore).performClick();
        AppTestSupport.waitFor(() -> "quin request to join the group has been Declined.".equals(text(row(later, 7), R.id.chattxt)));
        assertEquals("tia request to join the group has been Declined.", text(row(later, 6), R.id.chattxt));
        // Both ignores replace messages rather than add them, so the total stays at eight.
        assertEquals(8, later.getAdapter().getItemCount());
    }

    @Test
    public void openGroupsViewAndDonateNeedsAVerifiedAccount() throws Exception {
        Activity owner = login("2015550470", "pia");
        // A null member skips the contacts screen and the member pick in `createGroup`.
        createGroup(owner, "Well Water", null);

        Activity quinn = login("2015550471", "quinn");
        RecyclerView open = openGroups(quinn, "Well Water");
        View row = rowTitled(open, "Well Water");
        row.findViewById(R.id.imgDonateGroup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        assertEquals("Please verify your account to continue.", ShadowToast.getTextOfLatestToast());
        // The verification toast appears instead of any donation screen opening.
        assertNull(shadowOf(quinn).getNextStartedActivity());

        rowTitled(open, "Well Water").findViewById(R.id.contentLay).performClick();
        // Tapping the row body opens the image view with the group's title and the "Help us"
        // description set by `createGroup`.
        ViewImageActivity view = started(quinn, ViewImageActivity.class);
        assertEquals("Well Water", ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Help us", ((TextView) view.findViewById(R.id.txtDescr)).getText().toString());
    }

    @Test
    public void openGroupsShowAGroupCreatedSinceTheLastVisit() throws Exception {
        Activity uma = login("2015550810", "uma");
        // the form is opened from the Finance tab: that visit fetched the groups without this one
        createGroup(uma, "Seed Bank", null);
        // Leaving for the Chats tab makes the next Finance visit fetch the open groups again, this
        // time with the new group.
        uma.findViewById(R.id.navigation_chats).performClick();
        RecyclerView open = openGroups(uma, "Seed Bank");
        // The "message" view staying gone means the Finance tab does not show it once the
        // open-groups list has the new group.
        assertEquals(View.GONE, uma.findViewById(R.id.message).getVisibility());
        rowTitled(open, "Seed Bank");
    }

    // ---------------------------------------------------------------- helpers

    /** Finance tab menu → Create Group → Crowded Fund Group: title, target, member, picture, create. Returns the group id. */
    static String createGroup(Activity main, String title, String member) throws Exception {
        // Only needed when a member is picked: the form lists Me4U contacts, which are filled in
        // once the contacts screen has loaded.
        if (member != null) {
            // the Me4U contacts are restored from the phone book on the contacts screen
            RecyclerView rv = ChatJobsTest.openContacts(main).findViewById(R.id.myMeContactsRV);
            AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        }
        main.findViewById(R.id.navigation_finance).performClick();
        // The condition holds at once; the call only lets `AppTestSupport.waitFor` run once after
        // the tab switch, before the menu is used.
        AppTestSupport.waitFor(() -> true);
        shadowOf(main).clickMenuItem(R.id.action_additem);
        // The dialog shown by the menu offers a choice of group kind; its `txtExit` button leads
        // to this form.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtExit).performClick();
        CreateGroupCampaignActivity form = started(main, CreateGroupCampaignActivity.class);
        ((EditText) form.findViewById(R.id.etxtGroupName)).setText(title);
        ((EditText) form.findViewById(R.id.etxtDescription)).setText("Help us");
        ((EditText) form.findViewById(R.id.etxtAmount)).setText("1000");
        RecyclerView people = form.findViewById(R.id.groupRV);
        // Every row whose name matches is clicked, so duplicate names are all selected; a null
        // member never enters the loop.
        for (int i = 0; member != null && i < people.getAdapter().getItemCount(); i++) {
            if (member.equals(text(row(people, i), R.id.txtName))) {
                row(people, i).performClick();
            }
        }
        form.findViewById(R.id.imgGroup).performClick();
        // The picture tap starts the cropper; this intent is kept so its result can be sent back
        // against the same request.
        Intent cropIntent = shadowOf(form).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The cropper in turn asks for an image; the test answers with a local file in place of a
        // real picker.
        Intent pick = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ChatJobsTest.picture())));
        AppTestSupport.waitFor(crop::isFinishing);
        // The form gets the cropper's own result code and data, as if the crop screen had returned
        // normally.
        shadowOf(form).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        form.findViewById(R.id.btnCreate).performClick();
        AppTestSupport.waitFor(form::isFinishing);
        String[] gid = new String[1];
        // The group id is not shown on screen, so the current user's campaigns in the database are
        // polled for an entry with this title. A missing node counts as empty, and if two groups
        // share the title the last one iterated wins.
        AppTestSupport.waitFor(() -> {
            Object mine = fb("users/" + GlobalVariable.getCurrentUser().getFormatedPhone() + "/compaigns");
            for (Map.Entry<String, Object> e : mine == null ? new java.util.HashMap<String, Object>().entrySet() : map(mine).entrySet()) {
                if (title.equals(map(e.getValue()).get("title"))) {
                    gid[0] = e.getKey();
                }
            }
            return gid[0] != null;
        });
        return gid[0];
    }

    /** The Finance tab's campaign list, one tap on its only group. */
    static ChatCampaignGroupActivity openCampaign(Activity main) {
        main.findViewById(R.id.navigation_finance).performClick();
        RecyclerView groups = list(main, R.id.compaignRV, r -> r.getAdapter().getItemCount() == 1);
        View r = row(groups, 0);
        // A down and an up event 50 ms apart at the row's centre make a tap that goes through the
        // RecyclerView's own touch handling rather than calling a click listener on the row.
        long t = SystemClock.uptimeMillis();
        float x = r.getLeft() + r.getWidth() / 2f;
        float y = r.getTop() + r.getHeight() / 2f;
        groups.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        groups.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ChatCampaignGroupActivity chat = started(main, ChatCampaignGroupActivity.class);
        // one tap opens one screen
        assertNull(shadowOf(main).getNextStartedActivity());
        return chat;
    }

    /** The Finance tab's open groups, once the list (fetched on this visit) shows that group. */
    static RecyclerView openGroups(Activity main, String title) {
        // Each Finance visit fetches the open groups, so the wait ends only when this visit's list
        // includes the title.
        main.findViewById(R.id.navigation_finance).performClick();
        return list(main, R.id.myNearRV, r -> titles(r).contains(title));
    }

    /** The list with that id once the tab has built it and the condition holds. */
    static RecyclerView list(Activity a, int id, java.util.function.Predicate<RecyclerView> ready) {
        RecyclerView[] rv = new RecyclerView[1];
        // The view is looked up again on each poll because the tab may build or swap the list
        // after the click; the array lets the lambda return it.
        AppTestSupport.waitFor(() -> (rv[0] = a.findViewById(id)) != null && rv[0].getAdapter() != null && ready.test(rv[0]));
        return rv[0];
    }

    /**
     * Names of the rows that `row` yields for each adapter position; null results are skipped, so
     * the list can be shorter than the item count.
     */
    static java.util.List<String> titles(RecyclerView rv) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (r != null) {
                list.add(text(r, R.id.txtName));
            }
        }
        return list;
    }

    /**
     * Returns the first row whose name matches and fails the test with an `AssertionError` when
     * none does.
     */
    static View rowTitled(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (title.equals(text(row(rv, i), R.id.txtName))) {
                return row(rv, i);
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    /**
     * Searches the dialogs shown so far from newest to oldest and returns the first that is still
     * showing and contains the view; returns null if there is none.
     */
    static android.app.Dialog dialogWith(int id) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    static String dialogText() {
        // Returns "" when no dialog has been shown or the latest one has no message view, so
        // callers can use `startsWith` and `contains` without a null check.
        TextView t = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        return t == null ? "" : t.getText().toString();
    }
}
