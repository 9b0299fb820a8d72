/*
 * Robolectric tests that drive the real screens for sign-up, sign-in, settings, profiles, help
 * pages, support, verification and wallet-only mode. Each test checks the outcome both in the
 * app's preferences and on the test backend, through the app's own ApiClient calls. Every test
 * signs in its own phone numbers, so no test reads another's account. Asynchronous work is awaited
 * with AppTestSupport.waitFor, and started screens are taken from Robolectric's queue of started
 * intents by next(). Backend settings a test changes are set back in finally blocks, so a failing
 * test does not leave them changed.
 */
package com.fenrilix.me4uchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenrilix.me4uchat.Fragment.FinanceFragment;
import com.fenrilix.me4uchat.Fragment.MarketFragment;
import com.fenrilix.me4uchat.Fragment.MeFragment;
import com.fenrilix.me4uchat.Fragment.MoneyFragment;
import com.fenrilix.me4uchat.Fragment.subFragment.ChatFragment;
import com.fenrilix.me4uchat.Fragment.subFragment.PeopleNearbyFragment;
import com.fenrilix.me4uchat.Fragment.subFragment.StatusFragment;
import com.fenrilix.me4uchat.activity.ContactusActivity;
import com.fenrilix.me4uchat.activity.ContentActivity;
import com.fenrilix.me4uchat.activity.LoginActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.Me4uFragmentActivity;
import com.fenrilix.me4uchat.activity.ProfileEditingActivity;
import com.fenrilix.me4uchat.activity.SettingsActivity;
import com.fenrilix.me4uchat.activity.TermsPolicyActivity;
import com.fenrilix.me4uchat.activity.UserProfileActivity;
import com.fenrilix.me4uchat.activity.VerifiedActivity;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.Transaction;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import backend.Backend;

/** The account jobs, each run from sign-in through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void newUserSignsUpByPhoneAndReachesMain() throws Exception {
        Activity main = AppTestSupport.signIn("2015550123", "ada");
        assertTrue(main instanceof MainActivity);
        // The number is entered as 2015550123, but the server holds the account under 12015550123,
        // so server() is always called with the leading 1.
        User held = server("12015550123");
        assertEquals("ada", held.getUsername());
        assertEquals("ada@mail.test", held.getEmail());
        // validity is "active" once sign-in has completed; logout clears it to null, as the next
        // test checks.
        assertEquals("active", GlobalMethod.getPref("validity"));
    }

    @Test
    public void firebaseWaySignsUpAndReturningUserSignsInAgain() throws Exception {
        AppTestSupport.startBackend();
        // Switches the backend to the firebase code check for this test only.
        Backend.setSetting("verifyType", "firebase");
        try {
            MainActivity main = (MainActivity) AppTestSupport.signIn("2015550101", "fbuser");
            assertEquals("fbuser", server("12015550101").getUsername());
            // logout from the Me tab, then the same phone signs in again: only the code is asked
            meTab(main);
            shadowOf(main).clickMenuItem(R.id.action_logout);
            assertNotNull(next(main, LoginActivity.class));
            assertNull(GlobalMethod.getPref("validity"));
            // Passing a different name proves the returning path: the account keeps the user id it
            // got on the first sign-in.
            MainActivity again = (MainActivity) AppTestSupport.signIn("2015550101", "ignored");
            assertEquals(server("12015550101").getUserId(), GlobalVariable.getCurrentUser().getUserId());
            // The photo name stored in Firebase under the user's phone is the user id plus .jpg.
            assertEquals(GlobalVariable.getCurrentUser().getUserId() + ".jpg", firebase("users/12015550101/imgurl"));
            assertTrue(again instanceof MainActivity);
        } finally {
            // Set back to smsapp even when an assertion fails, so later tests get the SMS flow.
            Backend.setSetting("verifyType", "smsapp");
        }
    }

    @Test
    public void dashboardTabsRefreshAndAdminNotificationOnce() throws Exception {
        MainActivity main = (MainActivity) AppTestSupport.signIn("2015550102", "dash");
        // The bonus and amount1 preferences hold formatted strings with fixed decimals: 0.50 and
        // 1.000.
        assertEquals("0.50", GlobalMethod.getPref("bonus"));
        assertEquals("1.000", GlobalMethod.getPref("amount1"));
        // none is published yet
        assertEquals(0, popups("Welcome to Me4U"));
        int[] tabs = {R.id.navigation_chats, R.id.navigation_contacts, R.id.navigation_finance, R.id.navigation_money, R.id.navigation_me};
        Class<?>[] shown = {ChatFragment.class, MarketFragment.class, FinanceFragment.class, MoneyFragment.class, MeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling the main looper runs the pending fragment transaction, so content() sees the
            // new tab's fragment rather than the old one.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(shown[i], content(main).getClass());
        }
        // the chat tab's buttons open Me4uFragmentActivity hosting the fragment of their type
        main.findViewById(R.id.navigation_chats).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The loop ended on the Me tab, so the chat tab was selected again before fab1 and fab are
        // looked up in its view.
        content(main).getView().findViewById(R.id.fab1).performClick();
        Me4uFragmentActivity users = next(main, Me4uFragmentActivity.class);
        assertEquals(PeopleNearbyFragment.class, users.getSupportFragmentManager().findFragmentById(R.id.settings_content).getClass());
        assertEquals("Me4U Users", users.getTitle().toString());
        content(main).getView().findViewById(R.id.fab).performClick();
        Me4uFragmentActivity winks = next(main, Me4uFragmentActivity.class);
        assertEquals(StatusFragment.class, winks.getSupportFragmentManager().findFragmentById(R.id.settings_content).getClass());
        // one published: the next start refreshes again and shows it, the one after does not show it again
        startWithNotice();
        assertEquals(1, popups("Welcome to Me4U"));
        // Clearing walletbalance and waiting for it to come back shows that this start finished
        // its refresh before the pop-ups are counted again.
        GlobalMethod.savePref("walletbalance", null);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitFor(() -> GlobalMethod.getPref("walletbalance") != null);
        // Still 1: getShownDialogs keeps every dialog shown in this test, so a second pop-up for
        // the same subject would make it 2.
        assertEquals(1, popups("Welcome to Me4U"));
        // the messaging token saved by the first start reaches the server with this refresh
        assertTrue(ownView().getToken().startsWith("stub-fcm-"));
    }

    @Test
    public void settingsToggleReachesServerAndDeactivateEndsAtLogin() throws Exception {
        MainActivity main = (MainActivity) AppTestSupport.signIn("2015550103", "sets");
        meTab(main).findViewById(R.id.settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
        clickPreference(fragment, "allowComments");
        // The toast is awaited before the server is read, because the save runs asynchronously.
        AppTestSupport.waitFor(() -> "Setting Save Successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // One click on allowComments leaves me4uuser at 0 and me4uwink at 1 on the server.
        assertEquals(0, server("12015550103").getMe4uuser());
        assertEquals(1, server("12015550103").getMe4uwink());

        clickPreference(fragment, "settings_deactivate_account");
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        // Waiting until the screen is finishing makes sure the deactivation call has returned
        // before the started intents are checked.
        AppTestSupport.waitFor(() -> settings.isFinishing());
        assertNotNull(next(settings, LoginActivity.class));
        // Deactivation stores "" for user, unlike logout, which leaves it null.
        assertEquals("", GlobalMethod.getPref("user"));
        // serverReply is used instead of server(), which would fail on the now empty data list.
        assertTrue(serverReply("12015550103").getData().isEmpty());
        assertEquals("No Me4U user with this number.", serverReply("12015550103").getMessage());
    }

    @Test
    public void helpPagesOpenFromTermsPolicy() throws Exception {
        MainActivity main = (MainActivity) AppTestSupport.signIn("2015550104", "helps");
        meTab(main).findViewById(R.id.helpImg).performClick();
        TermsPolicyActivity terms = next(main, TermsPolicyActivity.class);
        int[] buttons = {R.id.btnTerm, R.id.btnPolicy, R.id.btnFaqs};
        String[] pages = {"terms.html", "policy.html", "faqs.html"};
        String[] titles = {"Terms and Condition", "Privacy", "FAQs"};
        for (int i = 0; i < buttons.length; i++) {
            terms.findViewById(buttons[i]).performClick();
            ContentActivity page = next(terms, ContentActivity.class);
            assertEquals(titles[i], page.getTitle().toString());
            assertEquals("file:///android_asset/" + pages[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            // Opening the asset throws if the file is not bundled, so the test fails even though
            // the WebView load is only recorded.
            page.getAssets().open(pages[i]).close();
        }
    }

    @Test
    public void supportMessageReachesServer() throws Exception {
        AppTestSupport.signIn("2015550105", "helpme");
        // The notice brings the profile prompt that saveProfile answers; without it, saveProfile
        // would wait in vain.
        MainActivity main = startWithNotice();
        saveProfile(main, "Ada");
        meTab(main).findViewById(R.id.contactUs).performClick();
        ContactusActivity contact = next(main, ContactusActivity.class);
        // The contact form is prefilled with the first name that was just saved.
        assertEquals("Ada", ((TextView) contact.findViewById(R.id.txtName)).getText().toString());
        ((EditText) contact.findViewById(R.id.etxtsubject)).setText("Wallet");
        ((EditText) contact.findViewById(R.id.etxtMessage)).setText("My deposit is late.");
        contact.findViewById(R.id.btnSend).performClick();
        AppTestSupport.waitFor(contact::isFinishing);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "12015550105");
        // Support messages are read back by the user's phone, passed under the key id. This is the
        // first one for this phone, hence a size of 1.
        List<Transaction> inbox = ApiClient.getApi(contact).getMessages(map).execute().body().getData();
        assertEquals(1, inbox.size());
        assertEquals("Wallet", inbox.get(0).getContent());
        assertEquals("My deposit is late.", inbox.get(0).getMessage());
        assertEquals("Ada", inbox.get(0).getName());
    }

    @Test
    public void ownProfileEditedSavedAndShownAgain() throws Exception {
        AppTestSupport.signIn("2015550106", "prof");
        MainActivity main = startWithNotice();
        ProfileEditingActivity profile = saveProfile(main, "Bola");
        // The name field joins the first and last name: Bola and Obi give "Bola Obi".
        assertEquals("Bola Obi", ((TextView) profile.findViewById(R.id.txtFname)).getText().toString());
        assertEquals("Lagos", server("12015550106").getCity());
        // a new photo: picked, cropped, uploaded
        profile.findViewById(R.id.updateImg).performClick();
        // No camera or gallery runs: crop answers the cropper's own picker with a generated photo.
        crop(profile);
        AppTestSupport.waitFor(() -> "Image uploaded successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String id = GlobalVariable.getCurrentUser().getUserId();
        assertEquals(id + ".jpg", server("12015550106").getImageUrl());
        // opened again, the profile comes from the local copy with the saved values
        ProfileEditingActivity again = Robolectric.buildActivity(ProfileEditingActivity.class,
                new Intent(main, ProfileEditingActivity.class).putExtra("phone", "12015550106")).setup().get();
        // Opened directly with the phone extra; the e-mail is the one saveProfile built from the
        // first name.
        assertEquals("Bola Obi", ((TextView) again.findViewById(R.id.txtFname)).getText().toString());
        assertEquals("bola@mail.test", ((TextView) again.findViewById(R.id.txtEmail)).getText().toString());
    }

    @Test
    public void anotherUsersProfileIsShown() throws Exception {
        AppTestSupport.signIn("2015550108", "other");
        MainActivity first = startWithNotice();
        saveProfile(first, "Chidi");
        meTab(first);
        // The first user logs out so that the second can sign in.
        shadowOf(first).clickMenuItem(R.id.action_logout);
        MainActivity main = (MainActivity) AppTestSupport.signIn("2015550107", "viewer");
        // the chat list's "profile" entry opens the profile with the other user's phone
        Intent open = new Intent(main, UserProfileActivity.class).putExtra("phone", "12015550108");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        // The first visit loads the profile from the server, so the username is awaited before the
        // other fields are read.
        AppTestSupport.waitFor(() -> "other".contentEquals(((TextView) profile.findViewById(R.id.txtUsername)).getText()));
        assertEquals("Chidi Obi", ((TextView) profile.findViewById(R.id.txtFname)).getText().toString());
        assertEquals("chidi@mail.test", ((TextView) profile.findViewById(R.id.txtEmail)).getText().toString());
        // the second visit reads the local copy, with the same e-mail
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        assertEquals("chidi@mail.test", ((TextView) again.findViewById(R.id.txtEmail)).getText().toString());
        // The phone field shows the full stored form, with the leading 1.
        assertEquals("12015550108", ((TextView) again.findViewById(R.id.txtPhone)).getText().toString());
    }

    @Test
    public void accountVerifiedWithThreePhotos() throws Exception {
        MainActivity main = (MainActivity) AppTestSupport.signIn("2015550109", "verif");
        // Declares a front camera on the shadow package manager before the verify screen opens.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        meTab(main).findViewById(R.id.txtVerifyStatus).performClick();
        VerifiedActivity verify = next(main, VerifiedActivity.class);
        String[][] form = {{"etxtFname", "Dayo"}, {"etxtLname", "Obi"}, {"etxtAddress", "1 Marina"}, {"etxtCity", "Lagos"},
                {"etxtState", "Lagos"}, {"etxtZipcode", "100001"}, {"etxtSex", "Male"}};
        // Fields are found by resource name through getIdentifier, so a renamed id fails at run
        // time as a null view, not at compile time.
        for (String[] f : form) {
            ((EditText) verify.findViewById(verify.getResources().getIdentifier(f[0], "id", verify.getPackageName()))).setText(f[1]);
        }
        CameraView camera = verify.findViewById(R.id.camera);
        for (int tile : new int[]{R.id.verifyImg, R.id.verifyImg2, R.id.verifyImg3}) {
            verify.findViewById(tile).performClick();
            // Each tile must show the in-app camera before a picture is handed to it.
            assertEquals(View.VISIBLE, verify.findViewById(R.id.cameraLay).getVisibility());
            takePicture(camera);
            crop(verify);
        }
        verify.findViewById(R.id.txtSubmit).performClick();
        // Waits on the local user's verified flag; the server record is checked afterwards.
        AppTestSupport.waitFor(() -> "1".equals(GlobalVariable.getCurrentUser().getVerified()));
        String id = GlobalVariable.getCurrentUser().getUserId();
        User held = server("12015550109");
        assertEquals("1", held.getVerified());
        // Verify photos are named by user id and tile number: id_1.png for the first tile,
        // id_3.png for the third.
        assertEquals(id + "_1.png", held.getVerifyImageUrl());
        assertEquals(id + "_3.png", held.getVerifyImageUrl3());
        assertEquals("Dayo", held.getFname());
        assertEquals("Your documents are received and your account is verified.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void meTabStatusPhotoInviteAndLogout() throws Exception {
        MainActivity main = (MainActivity) AppTestSupport.signIn("2015550110", "metab");
        View me = meTab(main);
        me.findViewById(R.id.etxtStatus).performClick();
        Dialog status = ShadowDialog.getLatestDialog();
        ((EditText) status.findViewById(R.id.txtStatus)).setText("Busy trading");
        status.findViewById(R.id.btnContinue).performClick();
        // Both the server and the Me tab's text are awaited, since the save and the redraw finish
        // at different times.
        AppTestSupport.waitFor(() -> "Busy trading".equals(server("12015550110").getUstatus()));
        AppTestSupport.waitFor(() -> "Busy trading".contentEquals(((TextView) me.findViewById(R.id.etxtStatus)).getText()));

        me.findViewById(R.id.updateImage).performClick();
        crop(main);
        AppTestSupport.waitFor(() -> "Image uploaded successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String id = GlobalVariable.getCurrentUser().getUserId();
        assertEquals(id + ".jpg", server("12015550110").getImageUrl());
        // The uploaded photo is also kept on the device under Me4U/Me4U Profile, with the same
        // name as on the server.
        assertTrue(new File(GlobalMethod.getInternalStorageDirectoryPath("image") + "/Me4U/Me4U Profile/" + id + ".jpg").isFile());

        me.findViewById(R.id.txtInvite).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The invite starts a chooser; the share intent itself is carried in the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The referral code is MUA followed by the user id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code: MUA" + id));

        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertNotNull(next(main, LoginActivity.class));
        assertNull(GlobalMethod.getPref("user"));
    }

    @Test
    public void meTabPageSettingLeavesOnlyTheWallet() throws Exception {
        AppTestSupport.signIn("2015550121", "walletonly");
        String countries = "Nigeria,Kenya,Ghana,Uganda,South Africa";
        // the operator offers the wallet-only page in this user's country
        Backend.setSetting("checkOptionCountry", countries + ",United States");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // This new start fetches the setting; the preference holding it is awaited before the
            // Me tab is read.
            AppTestSupport.waitFor(() -> String.valueOf(GlobalMethod.getPref("checkOptionCountry")).contains("United States"));
            View card = meTab(main).findViewById(R.id.cardSetsVerify);
            assertEquals(View.VISIBLE, card.getVisibility());
            card.performClick();
            // checkOption "1" marks wallet-only mode, and the server then has both me4uuser and
            // me4utab at 0.
            AppTestSupport.waitFor(() -> "1".equals(GlobalMethod.getPref("checkOption")));
            assertEquals(0, server("12015550121").getMe4uuser());
            assertEquals(0, server("12015550121").getMe4utab());
            MainActivity restarted = next(main, MainActivity.class);
            // In this mode the bottom navigation is hidden and the content shows only
            // MoneyFragment.
            assertEquals(View.GONE, restarted.findViewById(R.id.navigation).getVisibility());
            assertEquals(MoneyFragment.class, content(restarted).getClass());
            // the account screen's page card brings the whole app back; the profile stays as it was
            restarted.findViewById(R.id.lnProfile).performClick();
            next(restarted, VerifiedActivity.class).findViewById(R.id.cardSetsVerify).performClick();
            AppTestSupport.waitFor(() -> server("12015550121").getMe4uuser() == 1);
            assertEquals("walletonly@mail.test", server("12015550121").getEmail());
        } finally {
            // Restores the five-country list even when an assertion fails.
            Backend.setSetting("checkOptionCountry", countries);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The next activity that from started of this class, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Drains the queue of started intents: those before the match are removed and lost, so a
        // later next() or crop() cannot find them.
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                // setup() runs create, start, postCreate, resume and visible, so the screen is
                // shown and its views exist.
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        // Raised when no queued intent names the class, for example when a click started nothing.
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    static Fragment content(AppCompatActivity main) {
        // The fragment in the R.id.content container, the one the bottom navigation swaps.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static View meTab(MainActivity main) {
        main.findViewById(R.id.navigation_me).performClick();
        // Idled as in the tab loop, so getView() returns the Me fragment's view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return content(main).getView();
    }

    static UserResponse serverReply(String phone) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // A synchronous call on the test thread. body() is null for a non-success reply, which
        // shows up as a NullPointerException in the caller.
        return ApiClient.getApi(RuntimeEnvironment.getApplication()).getUser(map).execute().body();
    }

    /** The account as the server now holds it (as others see it). */
    static User server(String phone) {
        try {
            // get(0) fails on an empty data list, for example after deactivation, and is reported
            // as an AssertionError.
            return serverReply(phone).getData().get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The signed-in user as the server holds it, token included. */
    static User ownView() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // Looked up by user id together with the formatted phone, not by phone alone.
        map.put("id", GlobalVariable.getCurrentUser().getUserId());
        map.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
        return ApiClient.getApi(RuntimeEnvironment.getApplication()).getAuser(map).execute().body().getData().get(0);
    }

    static Object firebase(String path) {
        // One-element arrays hold the result because the anonymous listener can only capture
        // effectively final locals.
        Object[] value = new Object[1];
        boolean[] read = new boolean[1];
        GlobalVariable.firebaseDbRef.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read also ends the wait; value stays null, as it does for a path
                // with no data.
                read[0] = true;
            }
        });
        AppTestSupport.waitFor(() -> read[0]);
        return value[0];
    }

    static int popups(String title) {
        int n = 0;
        // Counts every dialog shown so far in this test, dismissed ones too, that has the pop-up
        // layout and this title.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View t = d.findViewById(R.id.title);
            if (d.findViewById(R.id.lnPopUp) != null && t instanceof TextView && title.contentEquals(((TextView) t).getText())) {
                n++;
            }
        }
        return n;
    }

    /** The dialog of this title (R.id.txtTitle) shown last. */
    static Dialog dialogTitled(String title) {
        Dialog found = null;
        // found is overwritten on each match, so the last matching dialog in the list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View t = d.findViewById(R.id.txtTitle);
            if (t instanceof TextView && title.contentEquals(((TextView) t).getText())) {
                found = d;
            }
        }
        assertNotNull("no dialog " + title, found);
        return found;
    }

    static void clickPreference(PreferenceFragment fragment, String key) {
        Preference pref = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compared by identity with the Preference found by key; an unknown key gives null and
            // matches no row.
            if (adapter.getItem(i) == pref) {
                // Clicking the row's view through the ListView takes the same path as a user's
                // tap, including the preference's click handling.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /**
     * Shared by all tests in this class, so each notice gets a new subject: welcome-1, then
     * welcome-2.
     */
    private static int notices;

    /**
     * The app started again after the admin published a new notification: it pops up once, with
     * the profile prompt. An earlier start must have stored a subject (or "new": none published).
     */
    static MainActivity startWithNotice() {
        // Without this wait, the notice could be published before the earlier start's check had
        // finished.
        AppTestSupport.waitFor(() -> GlobalMethod.getPref("adminNotifications") != null);
        String subject = "welcome-" + ++notices;
        Backend.setNotifications("[{\"title\": \"Welcome to Me4U\", \"message\": \"Chat, send money and trade.\", \"image\": \"\","
                + " \"imagurl\": \"\", \"subject\": \"" + subject + "\", \"options\": \"text\"}]");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The stored subject changes to the new one only after the notice has been handled.
            AppTestSupport.waitFor(() -> subject.equals(GlobalMethod.getPref("adminNotifications")));
            return main;
        } finally {
            // Cleared in finally, so later starts in this and other tests see no notice.
            Backend.setNotifications("[]");
        }
    }

    /**
     * Through the profile prompt that comes with a notice (Yes), the edit form filled and submitted. Returns
     * the profile screen, back in view mode.
     */
    static ProfileEditingActivity saveProfile(MainActivity main, String first) {
        // The prompt is found by its title string resource, not by its position among the shown
        // dialogs.
        AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.txtTitle) != null
                && main.getString(R.string.profile_imageurl).contentEquals(((TextView) d.findViewById(R.id.txtTitle)).getText())));
        dialogTitled(main.getString(R.string.profile_imageurl)).findViewById(R.id.txtOk).performClick();
        ProfileEditingActivity profile = next(main, ProfileEditingActivity.class);
        String[][] form = {{"etxtFname", first}, {"etxtLname", "Obi"}, {"etxtSex", "Female"}, {"etxtEmail", first.toLowerCase() + "@mail.test"},
                {"etxtAddress", "1 Marina"}, {"etxtCity", "Lagos"}, {"etxtZipcode", "100001"}, {"etxtState", "Lagos"}};
        for (String[] f : form) {
            ((EditText) profile.findViewById(profile.getResources().getIdentifier(f[0], "id", profile.getPackageName()))).setText(f[1]);
        }
        profile.findViewById(R.id.txtUpdate).performClick();
        // The toast text is matched exactly, case included.
        AppTestSupport.waitFor(() -> "your profile update Successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        return profile;
    }

    /** A photo file, as a gallery or camera would hand it over. */
    static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // One solid colour is enough; only a decodable JPEG is needed.
        bitmap.eraseColor(0xff3366cc);
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The cropper that host started: a photo picked when it asks for one, the crop's result handed back. */
    static void crop(Activity host) throws Exception {
        Intent cropIntent = null;
        Intent i;
        // Keeps the last cropper intent in the queue and discards all other started intents.
        while ((i = shadowOf(host).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(CropImageActivity.class.getName())) {
                cropIntent = i;
            }
        }
        assertNotNull("no crop started", cropIntent);
        Uri source = cropIntent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        // A content Uri is rewritten to a file in the app's files directory: /files/x/y.jpg
        // becomes filesDir/x/y.jpg.
        if (source != null && "content".equals(source.getScheme())) {
            // Robolectric on Java 17 opens a FileProvider stream only with "--add-opens
            // java.base/java.io=ALL-UNNAMED"; the cropper gets the same "files" path as a file Uri.
            File file = new File(host.getFilesDir(), source.getPath().substring("/files/".length()));
            cropIntent.putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(file));
        }
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        // If the cropper started a picker, it is answered at once with a photo file, as a gallery
        // would answer.
        if (pick != null) {
            shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        }
        // With an image in hand, the cropper is expected to finish by itself.
        assertTrue(cropper.isFinishing());
        // Its result code and data go back to the host as if the crop screen had returned
        // normally.
        shadowOf(host).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The in-app camera hands a JPEG to its listeners, as CameraView does after takePicture(). */
    @SuppressWarnings("unchecked")
    static void takePicture(CameraView camera) throws Exception {
        // PictureResult's constructors are not public, so reflection builds a Stub holding the
        // JPEG bytes and then a PictureResult from it.
        Class<?> stubClass = Class.forName("com.otaliastudios.cameraview.PictureResult$Stub");
        Constructor<?> stubNew = stubClass.getDeclaredConstructor();
        stubNew.setAccessible(true);
        Object stub = stubNew.newInstance();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff884422);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        stubClass.getField("data").set(stub, jpeg.toByteArray());
        Constructor<PictureResult> resultNew = PictureResult.class.getDeclaredConstructor(stubClass);
        resultNew.setAccessible(true);
        PictureResult result = resultNew.newInstance(stub);
        // The listeners list is a private field of CameraView; each listener gets the picture
        // directly, with no camera running.
        Field listeners = CameraView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        for (CameraListener l : (List<CameraListener>) listeners.get(camera)) {
            l.onPictureTaken(result);
        }
    }
}
