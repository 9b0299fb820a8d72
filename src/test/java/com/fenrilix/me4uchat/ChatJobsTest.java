/*
 * Chat tests with several users taking turns on one phone. login logs out whoever is signed in and
 * then signs the next user in. PhoneBook, a small ContentProvider registered for the contacts
 * authority, supplies the phone's contacts. fb reads Firebase back by waiting on the main looper
 * for a single value event. row lays a RecyclerView out by hand so its view holders exist to
 * inspect and click. started builds whatever activity a click started, after checking its class.
 */
package com.fenrilix.me4uchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.activity.All4ContactsActivity;
import com.fenrilix.me4uchat.activity.ChatImagePreviewActivity;
import com.fenrilix.me4uchat.activity.ChatsActivity;
import com.fenrilix.me4uchat.activity.VideoViewActivity;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The chat list, contacts and connect requests, one-to-one chats with pictures and videos. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Test
    public void chatListDeleteAndDisconnect() throws Exception {
        // Gus and Hal sign in first so the server knows their numbers before Ivy's contacts are
        // matched against it.
        login("2015550421", "gus");
        login("2015550422", "hal");
        addPhoneContact("Gus", "2015550421");
        addPhoneContact("Hal", "2015550422");
        Activity a = login("2015550420", "ivy");
        connectThroughContacts(a, "Gus");
        connectThroughContacts(a, "Hal");

        // Signing Ivy in again builds a fresh MainActivity, whose chat list then loads both
        // requests.
        Activity main = login("2015550420", "ivy");
        RecyclerView list = main.findViewById(R.id.myChatsRV);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // the latest chat is drawn first (reverse layout): position 1 is Hal
        assertEquals("Hal", text(row(list, 1), R.id.txtName));
        // The long click is handled (returns true) and starts no activity; it opens a dialog of
        // actions.
        assertTrue(row(list, 1).findViewById(R.id.contentLay).performLongClick());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The first action removes the chat only for Ivy: her entry goes while Hal's copy stays,
        // as the checks below show.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        AppTestSupport.waitFor(() -> ((RecyclerView) main.findViewById(R.id.myChatsRV)).getAdapter().getItemCount() == 1);
        assertNull(fb("users/12015550420/mainchats/12015550422"));
        assertNotNull(fb("users/12015550422/mainchats/12015550420"));

        // Fetched again before reading the remaining row.
        RecyclerView left = main.findViewById(R.id.myChatsRV);
        assertEquals("Gus", text(row(left, 0), R.id.txtName));
        row(left, 0).findViewById(R.id.contentLay).performLongClick();
        // txtExit asks to disconnect; the dialog text is checked before OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtExit).performClick();
        assertTrue(GroupJobsTest.dialogText().startsWith("Are you sure you want to disconnect with Gus?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        AppTestSupport.waitFor(() -> ((RecyclerView) main.findViewById(R.id.myChatsRV)).getAdapter().getItemCount() == 0);
        // Disconnecting removes Ivy's entry and the messages node they share, and leaves Gus an
        // entry with connectstatus "0" and a notice.
        assertNull(fb("users/12015550420/mainchats/12015550421"));
        assertNull(fb("messages/12015550420_12015550421"));
        Map<String, Object> theirs = map(fb("users/12015550421/mainchats/12015550420"));
        assertEquals("0", theirs.get("connectstatus"));
        assertEquals("ivy disconnected from chatting with you.", theirs.get("message"));
    }

    @Test
    public void connectRequestIgnoredOnBothCopies() throws Exception {
        login("2015550491", "yan");
        addPhoneContact("Yan", "2015550491");
        // Zoe sends Yan a request, which Yan then meets in the chat list.
        connectThroughContacts(login("2015550490", "zoe"), "Yan");

        Activity yan = login("2015550491", "yan");
        RecyclerView list = yan.findViewById(R.id.myChatsRV);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.contentLay).performClick();
        ChatsActivity chat = started(yan, ChatsActivity.class);
        RecyclerView msgs = chat.findViewById(R.id.chatRV);
        AppTestSupport.waitFor(() -> msgs.getAdapter().getItemCount() == 1);
        // Ignore is on the request row in Yan's chat.
        row(msgs, 0).findViewById(R.id.btnIgnore).performClick();
        AppTestSupport.waitFor(() -> "Connect request ignored".equals(text(row(msgs, 0), R.id.chattxt)));
        assertEquals(View.GONE, row(msgs, 0).findViewById(R.id.connectRequestLay).getVisibility());
        // The messages are stored twice, once under each number first; ignoring sets status "2" in
        // both, where a request just sent has "0".
        for (String copy : new String[]{"12015550491_12015550490", "12015550490_12015550491"}) {
            Map<String, Object> m = map(fb("messages/" + copy));
            // The node holds a single message, so the first value is the request.
            assertEquals("2", map(map(m.values().iterator().next()).get("connectHash")).get("status"));
        }
        // Null, so nothing was added under Zoe's connectstatus.
        assertNull(fb("users/12015550490/connectstatus"));
    }

    @Test
    public void peopleNearbyWinkSearchAndProfile() throws Exception {
        // Rae signs in first so Sol's people-nearby list has her.
        login("2015550431", "rae");
        Activity sol = login("2015550430", "sol");
        Activity people = openFromChats(sol, R.id.fab1);
        RecyclerView rv = people.findViewById(R.id.myNearRV);
        View rae = rowNamed(rv, "rae");

        rae.findViewById(R.id.imgWinks).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null);
        // A wink is stored under the receiver's winks, keyed by the sender's number.
        assertEquals("sol winked at you", map(fb("users/12015550431/winks/12015550430")).get("message"));
        // connecting needs a wink back first
        rowNamed(rv, "rae").findViewById(R.id.imgComment).performClick();
        AppTestSupport.waitFor(() -> GroupJobsTest.dialogText().contains("First wink at this user"));
        // No activity started: the comment button only shows the dialog until Rae winks back.
        assertNull(shadowOf(people).getNextStartedActivity());

        // the advanced filters are a gold members' option: others are told so
        people.findViewById(R.id.advanceSearch).performClick();
        assertTrue(GroupJobsTest.dialogText().startsWith("Option available for Gold Member Only"));
        // Male ticked filters the search (nobody gave a sex here); unticked again, it no longer does
        people.findViewById(R.id.chbMale).performClick();
        people.findViewById(R.id.search).performClick();
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 0);
        people.findViewById(R.id.advanceSearch).performClick();
        people.findViewById(R.id.chbMale).performClick();
        // Without the filter, Rae is found again, and rowNamed waits for her row.
        people.findViewById(R.id.search).performClick();

        rowNamed(rv, "rae").findViewById(R.id.contentLay).performClick();
        Activity profile = started(people, com.fenrilix.me4uchat.activity.ViewImageActivity.class);
        // The profile's toolbar title is set once her data arrives, hence the wait.
        AppTestSupport.waitFor(() -> String.valueOf(((androidx.appcompat.widget.Toolbar) profile.findViewById(R.id.toolbar)).getTitle()).startsWith("rae"));
    }

    @Test
    public void winksWinkBackConnectAndDelete() throws Exception {
        login("2015550441", "uma");
        // Val and Wes each wink at Uma, giving her two rows.
        winkAt(login("2015550442", "val"), "uma");
        winkAt(login("2015550443", "wes"), "uma");

        Activity uma = login("2015550441", "uma");
        Activity winks = openFromChats(uma, R.id.fab);
        RecyclerView rv = winks.findViewById(R.id.commentsRV);
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        rowNamed(rv, "val").findViewById(R.id.contentLay).performClick();
        // Winking back sets winkstatus "1" on Val's copy and a message naming Uma.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgWinks).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Wink message sent successfully"));
        assertEquals("1", map(fb("users/12015550442/winks/12015550441")).get("winkstatus"));
        assertEquals("you received wink back from uma", map(fb("users/12015550442/winks/12015550441")).get("message"));

        // Connect, confirmed with OK, sends a request to Val and removes Val's wink from Uma's
        // winks.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgConnect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Wink and Connect request sent successfully"));
        assertEquals("Connect Request", map(fb("users/12015550442/mainchats/12015550441")).get("message"));
        assertNull(fb("users/12015550441/winks/12015550442"));
        // One row is left, Wes's, and it is then deleted.
        assertEquals(1, rv.getAdapter().getItemCount());

        rowNamed(rv, "wes").findViewById(R.id.contentLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertNull(fb("users/12015550441/winks/12015550443"));
    }

    @Test
    public void contactsListMe4uUsersAndConnectRequestReachesThem() throws Exception {
        login("2015550401", "bora");
        // Numbers typed in different formats; only Bora's belongs to a user who signed in, and it
        // is matched despite its punctuation.
        addPhoneContact("Bora Phone", "(201) 555-0401");
        addPhoneContact("Dee Friend", "201 555 0402");
        Activity a = login("2015550400", "cara");

        All4ContactsActivity contacts = openContacts(a);
        RecyclerView rv = contacts.findViewById(R.id.myMeContactsRV);
        // One row: Dee's number belongs to nobody who signed in, so only Bora is listed.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, 0);
        assertEquals("Bora Phone", text(row, R.id.txtName));
        assertEquals("Connect", text(row, R.id.btnInvite));

        SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) contacts.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_search).getActionView();
        // setQuery with submit false filters as the text changes, without a submit.
        search.setQuery("zz", false);
        assertEquals(0, ((RecyclerView) contacts.findViewById(R.id.myMeContactsRV)).getAdapter().getItemCount());
        search.setQuery("bor", false);
        RecyclerView found = contacts.findViewById(R.id.myMeContactsRV);
        assertEquals(1, found.getAdapter().getItemCount());

        // Connect on the row found by search, after which the confirmation dialog names Bora.
        row(found, 0).findViewById(R.id.btnInvite).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString()
                .contains("Connect request sent successfully to Bora Phone"));
        Map<String, Object> theirs = map(fb("users/12015550401/mainchats/12015550400"));
        assertEquals("Connect Request", theirs.get("message"));
        assertEquals("cara", theirs.get("name"));
        assertEquals("You sent Connect Request", map(fb("users/12015550400/mainchats/12015550401")).get("message"));
        // Keyed receiver first, then sender: the single message is the request, with status "0".
        Map<String, Object> msgs = map(fb("messages/12015550401_12015550400"));
        assertEquals(1, msgs.size());
        assertEquals("0", map(map(msgs.values().iterator().next()).get("connectHash")).get("status"));
    }

    @Test
    public void oneToOneChatConnectTextAndImageSeenByBoth() throws Exception {
        login("2015550411", "eli");
        // A number with its country code and spaces is also matched.
        addPhoneContact("Eli", "+1 201 555 0411");
        Activity a = login("2015550410", "fay");
        connectThroughContacts(a, "Eli");

        // Eli signs in: the request is in the chat list and is accepted in the chat
        Activity b = login("2015550411", "eli");
        RecyclerView list = b.findViewById(R.id.myChatsRV);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("fay", text(row(list, 0), R.id.txtName));
        row(list, 0).findViewById(R.id.contentLay).performClick();
        ChatsActivity chat = started(b, ChatsActivity.class);
        RecyclerView msgs = chat.findViewById(R.id.chatRV);
        AppTestSupport.waitFor(() -> msgs.getAdapter().getItemCount() == 1);
        assertEquals("fay wants to connect with you", text(row(msgs, 0), R.id.chattxt));
        row(msgs, 0).findViewById(R.id.btnConnect).performClick();
        // Accepting adds a message; the request row at position 0 now reads as accepted.
        AppTestSupport.waitFor(() -> msgs.getAdapter().getItemCount() == 2);
        assertEquals("Connect request accepted", text(row(msgs, 0), R.id.chattxt));

        ((EditText) chat.findViewById(R.id.etxtMessage)).setText("hello fay");
        chat.findViewById(R.id.imgSend).performClick();
        chat.findViewById(R.id.imgAttach).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // receiveResult hands the picker's result back as a gallery would, with the file's Uri.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        chat.findViewById(R.id.imgSend).performClick();
        // Four messages: request, acceptance, text and picture.
        AppTestSupport.waitFor(() -> msgs.getAdapter().getItemCount() == 4);
        assertEquals("hello fay", text(row(msgs, 2), R.id.chattxt));
        // Eli's chat list follows what the chat screen sent
        AppTestSupport.waitFor(() -> "Image".equals(text(row(list, 0), R.id.imageText)));

        // Fay sees the answer, the text and the picture, and opens the picture
        Activity a2 = login("2015550410", "fay");
        RecyclerView aList = a2.findViewById(R.id.myChatsRV);
        AppTestSupport.waitFor(() -> aList.getAdapter().getItemCount() == 1);
        assertEquals("Image", text(row(aList, 0), R.id.imageText));
        row(aList, 0).findViewById(R.id.contentLay).performClick();
        ChatsActivity aChat = started(a2, ChatsActivity.class);
        RecyclerView aMsgs = aChat.findViewById(R.id.chatRV);
        AppTestSupport.waitFor(() -> aMsgs.getAdapter().getItemCount() == 4);
        // Fay sees the acceptance in her own words, naming Eli.
        assertEquals("eli accepted your connect request", text(row(aMsgs, 1), R.id.chattxt));
        assertEquals("hello fay", text(row(aMsgs, 2), R.id.chattxt));
        View image = row(aMsgs, 3).findViewById(R.id.imgPicPreview);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        ChatImagePreviewActivity preview = started(aChat, ChatImagePreviewActivity.class);
        assertEquals("Sent by eli", preview.getTitle().toString());
        // Eli's acceptance sets winkstatus "2" in Fay's connectstatus for Eli.
        assertEquals("2", map(fb("users/12015550410/connectstatus/12015550411")).get("winkstatus"));

        // a text that names a kind of file is listed as that kind, whatever signs it holds
        ((EditText) aChat.findViewById(R.id.etxtMessage)).setText("Audio (later");
        aChat.findViewById(R.id.imgSend).performClick();
        // The last message's kind shows in Eli's chat list, still open from before.
        AppTestSupport.waitFor(() -> "Audio".equals(text(row(aList, 0), R.id.imageText)));
    }

    @Test
    public void videoPickedPreviewedSentAndOpenedByTheOtherUser() throws Exception {
        login("2015550801", "kit");
        addPhoneContact("Kit", "2015550801");
        // Jan sends Kit a request from the contacts list.
        connectThroughContacts(login("2015550800", "jan"), "Kit");

        // Kit picks a video in the chat: the strip shows it and opens it before it is sent
        Activity kit = login("2015550801", "kit");
        RecyclerView list = kit.findViewById(R.id.myChatsRV);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.contentLay).performClick();
        ChatsActivity chat = started(kit, ChatsActivity.class);
        chat.findViewById(R.id.imgAttach).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The picker is a chooser whose wrapped intent lists the MIME types allowed.
        String[] types = ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        assertEquals("[image/*, video/*]", java.util.Arrays.toString(types));
        byte[] clip = "a short clip".getBytes();
        // videoInGallery makes the Uri readable as a video/mp4 with these bytes.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(videoInGallery(clip)));
        RecyclerView strip = chat.findViewById(R.id.selectedRV);
        assertEquals(View.VISIBLE, strip.getVisibility());
        row(strip, 0).findViewById(R.id.previewImg).performClick();
        // Previewing before sending plays a copy in a folder named Video, with exactly the picked
        // bytes.
        File mine = new File(shadowOf(started(chat, VideoViewActivity.class).<android.widget.VideoView>findViewById(R.id.image)).getVideoURIString());
        assertEquals("Video", mine.getParentFile().getName());
        assertArrayEquals(clip, java.nio.file.Files.readAllBytes(mine.toPath()));

        // Sending empties the strip and adds the video after the request.
        chat.findViewById(R.id.imgSend).performClick();
        RecyclerView msgs = chat.findViewById(R.id.chatRV);
        AppTestSupport.waitFor(() -> msgs.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, strip.getVisibility());
        AppTestSupport.waitFor(() -> "Video".equals(text(row(list, 0), R.id.imageText)));
        // The video message is the one whose text starts with "Videos" followed by the file name.
        Map<String, Object> sent = map(map(fb("messages/12015550800_12015550801")).values().stream()
                .filter(m -> map(m).get("chatmessage").toString().startsWith("Videos")).findFirst().orElse(null));
        assertEquals("Videos" + mine.getName(), sent.get("chatmessage"));

        // Jan's phone has no copy: the tap downloads the video from the server, then plays it
        assertTrue(mine.delete());
        Activity jan = login("2015550800", "jan");
        RecyclerView janList = jan.findViewById(R.id.myChatsRV);
        AppTestSupport.waitFor(() -> janList.getAdapter().getItemCount() == 1 && "Video".equals(text(row(janList, 0), R.id.imageText)));
        row(janList, 0).findViewById(R.id.contentLay).performClick();
        ChatsActivity janChat = started(jan, ChatsActivity.class);
        RecyclerView janMsgs = janChat.findViewById(R.id.chatRV);
        AppTestSupport.waitFor(() -> janMsgs.getAdapter().getItemCount() == 2);
        row(janMsgs, 1).findViewById(R.id.imgPicPreview).performClick();
        Intent[] next = new Intent[1];
        // The player starts only once the download is done, hence the wait for the started intent.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(janChat).getNextStartedActivity()) != null);
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, next[0]).setup().get();
        assertEquals("Sent by kit", player.getTitle().toString());
        File got = new File(shadowOf(player.<android.widget.VideoView>findViewById(R.id.image)).getVideoURIString());
        // The download goes back to the same path as the deleted copy, with the same bytes.
        assertEquals(mine.getAbsolutePath(), got.getAbsolutePath());
        assertArrayEquals(clip, java.nio.file.Files.readAllBytes(got.toPath()));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs this user in; a user already signed in on the phone logs out first, as from the Me tab. */
    static Activity login(String number, String name) throws Exception {
        // "active" validity means someone is signed in; their logout comes first so the new user
        // starts with an empty session.
        if ("active".equals(GlobalMethod.getPref("validity"))) {
            GlobalMethod.logOut(RuntimeEnvironment.getApplication());
            // The intent logOut started is taken off the application's queue before signing in
            // again.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return AppTestSupport.signIn(number, name);
    }

    /** A phone-book entry, written through the contacts provider as the phone's contacts app does. */
    static void addPhoneContact(String name, String number) {
        // Registered only on first use; the same PhoneBook then keeps every contact added in this
        // run.
        if (ShadowContentResolver.getProvider(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) == null) {
            // Registered for the whole contacts authority, so the Phone table's Uri reaches it.
            ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        }
        ContentValues v = new ContentValues();
        v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        // The insert goes through the content resolver to PhoneBook.insert.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    /** The chat tab's contacts button, then Connect on the Me4U contact of that name. */
    static void connectThroughContacts(Activity main, String name) throws Exception {
        All4ContactsActivity contacts = openContacts(main);
        RecyclerView rv = contacts.findViewById(R.id.myMeContactsRV);
        // The click happens inside the condition, once the named row is bound, so it is done
        // exactly once.
        AppTestSupport.waitFor(() -> {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                if (name.equals(text(row(rv, i), R.id.txtName))) {
                    row(rv, i).findViewById(R.id.btnInvite).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    /** The chat tab's floating buttons: fab (winks), fab1 (people nearby). */
    static Activity openFromChats(Activity main, int fab) {
        // The fragment in R.id.content is the chat tab, whose floating buttons are used here.
        Fragment chats = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
        chats.getView().findViewById(fab).performClick();
        // Winks and people nearby both open in Me4uFragmentActivity.
        return started(main, com.fenrilix.me4uchat.activity.Me4uFragmentActivity.class);
    }

    /** From people nearby, a wink at the user of that name. */
    static void winkAt(Activity main, String name) {
        Activity people = openFromChats(main, R.id.fab1);
        rowNamed((RecyclerView) people.findViewById(R.id.myNearRV), name).findViewById(R.id.imgWinks).performClick();
        // Waits for the result dialog whose text names the user winked at.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null
                && text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.content_text).contains(name));
    }

    /** The row showing that name, scrolled to, once the list has it. */
    static View rowNamed(RecyclerView rv, String name) {
        View[] found = new View[1];
        AppTestSupport.waitFor(() -> {
            // The adapter may not be set yet; the loop then finds nothing and the wait goes on.
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                // Scrolling first binds rows below the laid-out area before row looks for their
                // holders.
                rv.scrollToPosition(i);
                View r = row(rv, i);
                // row gives null for a position with no bound view holder.
                if (r != null && name.equals(text(r, R.id.txtName))) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static All4ContactsActivity openContacts(Activity main) {
        Fragment chats = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
        chats.getView().findViewById(R.id.fab2).performClick();
        return started(main, All4ContactsActivity.class);
    }

    /**
     * Asserting the class makes a click that opens the wrong screen fail here, not later.
     */
    static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static View row(RecyclerView rv, int position) {
        // A fixed 1080 by 4000 measure and layout binds the rows that fit; without a layout pass
        // no view holders exist.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // Null for a position that is not bound after this layout.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The value at a path of the shared Firebase tree, as a listener reads it. */
    static Object fb(String path) {
        // One-element arrays let the listener hand back its value and completion.
        Object[] value = new Object[1];
        boolean[] done = new boolean[1];
        // A single value event reads the node once and then stops listening.
        GlobalVariable.firebaseDbRef.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read ends the wait too, with value null, just as an absent node
                // would.
                done[0] = true;
            }
        });
        // The listener is called on the main looper, which waitFor idles.
        AppTestSupport.waitFor(() -> done[0]);
        return value[0];
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        // A missing node fails as an assertion rather than as a null pointer further on.
        assertNotNull(o);
        return (Map<String, Object>) o;
    }

    /** A video in the phone's gallery, as the picker hands it back (a content Uri of type video/mp4). */
    static Uri videoInGallery(byte[] bytes) {
        // The Uri ends with the clip's length, so clips of different lengths get different Uris.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/video%3A" + bytes.length);
        // Only getType is changed; the content comes from the stream supplier registered below.
        ShadowContentResolver.registerProviderInternal(uri.getAuthority(), new PhoneBook() {
            @Override
            public String getType(Uri u) {
                return "video/mp4";
            }
        });
        // The supplier makes a new stream each time, so the clip can be opened more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(bytes));
        return uri;
    }

    static File picture() throws Exception {
        // An 8 by 8 bitmap saved as a JPEG to a temporary file, to act as the picked picture.
        File f = File.createTempFile("pick", ".jpg");
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The phone's contacts: rows of the Phone table, as the contacts provider keeps them. */
    static class PhoneBook extends ContentProvider {
        /**
         * Rows in insertion order; nothing is ever removed from them.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every row is returned with the projection's columns, and a column a row lacks is
            // null; selection, its arguments and sort order are not applied.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : rows) {
                Object[] r = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    r[i] = v.get(projection[i]);
                }
                c.addRow(r);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned Uri ends with the row count, e.g. the second insert gives .../2.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted; 0 rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updated; 0 rows are reported.
            return 0;
        }
    }
}
