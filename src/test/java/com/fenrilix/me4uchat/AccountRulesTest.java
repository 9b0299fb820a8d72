/*
 * Robolectric tests of sign-in and account rules, run against a local Backend. Most tests start
 * the backend, grant permissions and launch the app, then click views and read field errors,
 * dialogs, toasts and started intents. Answers arrive asynchronously, so `AppTestSupport.waitFor`
 * polls until a condition holds. The private helpers at the end pick a country, request a code and
 * its backend copy, wait for a given activity to start, and read the latest app alert.
 */
package com.fenrilix.me4uchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrilix.me4uchat.activity.ContactusActivity;
import com.fenrilix.me4uchat.activity.LoginActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.VerifiedActivity;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.AllUsers;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.fenrilix.me4uchat.service.TimerCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Backend;

/** The rules the account jobs rest on: the saved login, the code checks and refusals, the resend. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void savedLoginGoesStraightToMainOnlyWhenActive() throws Exception {
        // A saved, active login makes the launch screen finish at once and start MainActivity.
        AppTestSupport.signIn("2015550111", "saved");
        Activity start = AppTestSupport.launch();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // a login that is no longer active shows the form again
        GlobalMethod.savePref("validity", "");
        Activity form = AppTestSupport.launch();
        assertFalse(form.isFinishing());
        assertTrue(AppTestSupport.shown(form.findViewById(R.id.phone_number_edt)));
        // the returning user is asked for the code only, and keeps the account
        AppTestSupport.signIn("2015550111", "unused");
        assertEquals("saved", GlobalVariable.getCurrentUser().getUsername());
        assertEquals("active", GlobalMethod.getPref("validity"));
    }

    @Test
    public void loginFromAnotherDeviceEndsThisOne() throws Exception {
        AppTestSupport.signIn("2015550118", "device");
        // the same number asks for a code on another phone
        java.util.HashMap<String, String> other = new java.util.HashMap<>();
        // The same number, including its dial code 1, asks for a code under a different IMEI,
        // which the backend accepts.
        other.put("phone", "12015550118");
        other.put("imei", "490154203237518");
        other.put("dial_code", "+1");
        other.put("countryABcode", "US");
        other.put("verifyType", "smsapp");
        assertEquals("success", ApiClient.getApi(RuntimeEnvironment.getApplication()).getStarted(other).execute().body().getStatus());
        // Opening MainActivity on the first device must then send it back to LoginActivity, with
        // the toast about multiple logins and the "validity" preference removed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitStarted(main, LoginActivity.class);
        assertEquals("Multiple Login from different device is not allowed.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, GlobalMethod.getPref("validity"));
    }

    @Test
    public void referralCodeFromTheMeTabCreditsTheInviter() throws Exception {
        MainActivity inviter = (MainActivity) AppTestSupport.signIn("2015550119", "inviter");
        String code = ((TextView) AccountJobsTest.meTab(inviter).findViewById(R.id.referral)).getText().toString();
        // The referral code on the Me tab ends in "MUA" followed by the user id.
        assertTrue(code.endsWith("MUA" + GlobalVariable.getCurrentUser().getUserId()));
        String inviterId = GlobalVariable.getCurrentUser().getUserId();
        shadowOf(inviter).clickMenuItem(R.id.action_logout);
        LoginActivity login = (LoginActivity) AppTestSupport.launch();
        requestCode(login, "2015550120");
        ((EditText) login.findViewById(R.id.edtVerifyCode)).setText(Backend.lastCode("12015550120"));
        ((EditText) login.findViewById(R.id.edtUsername)).setText("invited");
        ((EditText) login.findViewById(R.id.edtEmail)).setText("invited@mail.test");
        ((EditText) login.findViewById(R.id.edtReferal)).setText(code.substring(code.indexOf("MUA")));
        login.findViewById(R.id.continueBtn).performClick();
        waitStarted(login, MainActivity.class);
        java.util.HashMap<String, String> map = new java.util.HashMap<>();
        map.put("id", inviterId);
        map.put("phone", "12015550119");
        // After the invited user signs up, the inviter's balance read from the backend must be
        // "0.20".
        assertEquals("0.20", ApiClient.getApi(login).getAuser(map).execute().body().getData().get(0).getBalance());
    }

    @Test
    public void emptyPhoneIncompleteFormAndWrongCodeAreRefused() throws Exception {
        AppTestSupport.startBackend();
        grant();
        LoginActivity login = (LoginActivity) AppTestSupport.launch();
        EditText phone = login.findViewById(R.id.phone_number_edt);
        // Clicking with no number shows the "Add mobile number" error.
        login.findViewById(R.id.continueBtn).performClick();
        assertEquals("Add mobile number", String.valueOf(phone.getError()));
        // A five-digit number is refused with the invalid-mobile error.
        phone.setText("20155");
        login.findViewById(R.id.continueBtn).performClick();
        assertEquals(login.getString(R.string.Invalid_mobile), String.valueOf(phone.getError()));
        // the country picker sets the dial code; a leading zero is dropped
        pickCountry(login, "Nigeria (+234)");
        // With +234 picked, "08031234567" loses its leading zero, so the confirm title reads
        // "+2348031234567".
        phone.setText("08031234567");
        login.findViewById(R.id.continueBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Confirm +2348031234567", ((TextView) confirm.findViewById(R.id.txtTitle)).getText().toString());
        confirm.findViewById(R.id.txtCancel).performClick();
        // United States is picked again because `requestCode` with two arguments assumes dial code
        // 1.
        pickCountry(login, "United States (+1)");

        requestCode(login, "2015550112");
        EditText code = login.findViewById(R.id.edtVerifyCode);
        EditText username = login.findViewById(R.id.edtUsername);
        EditText email = login.findViewById(R.id.edtEmail);
        // Each click stops at the first faulty field, in order: code, username, then email.
        login.findViewById(R.id.continueBtn).performClick();
        assertEquals("Enter verification code", String.valueOf(code.getError()));
        code.setText("000000");
        login.findViewById(R.id.continueBtn).performClick();
        assertEquals("Enter Username", String.valueOf(username.getError()));
        username.setText("averyverylongname");
        login.findViewById(R.id.continueBtn).performClick();
        assertEquals(login.getString(R.string.Invalid_username), String.valueOf(username.getError()));
        username.setText("wrongcode");
        email.setText("not-an-email");
        login.findViewById(R.id.continueBtn).performClick();
        assertEquals("Invalid email. Please check.", String.valueOf(email.getError()));
        email.setText("wrong@mail.test");
        String right = Backend.lastCode("12015550112");
        // Picks a six-digit code certain to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        code.setText(right.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.continueBtn).performClick();
        AppTestSupport.waitFor(() -> alert("Alert") != null);
        assertEquals("Invalid verification code, check the code sent to +12015550112", alert("Alert"));
        // A wrong code must start no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginGoneOnAfterARestartKeepsTheChosenCountry() throws Exception {
        AppTestSupport.startBackend();
        grant();
        LoginActivity login = (LoginActivity) AppTestSupport.launch();
        pickCountry(login, "Nigeria (+234)");
        // With dial code 234, the backend copy is looked up under "2348031230950".
        requestCode(login, "234", "8031230950");
        // the app starts again while the code is on its way; the user goes on there
        LoginActivity again = (LoginActivity) AppTestSupport.launch();
        assertTrue(AppTestSupport.shown(again.findViewById(R.id.radiogrop)));
        ((EditText) again.findViewById(R.id.edtVerifyCode)).setText(AppTestSupport.codeFor("2348031230950"));
        ((EditText) again.findViewById(R.id.edtUsername)).setText("restarted");
        ((EditText) again.findViewById(R.id.edtEmail)).setText("restarted@mail.test");
        ((android.widget.RadioButton) again.findViewById(R.id.chbMe4uAll)).setChecked(true);
        again.findViewById(R.id.continueBtn).performClick();
        waitStarted(again, MainActivity.class);
        // The country picked before the restart is the one saved as "dial_code".
        assertEquals("234", GlobalMethod.getFromPreferences(again, "dial_code", "user"));
    }

    @Test
    public void closedLoginStopsTheLocationUpdatesItAskedFor() throws Exception {
        AppTestSupport.startBackend();
        grant();
        Intent launcher = AppTestSupport.launch().getIntent();
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The test counts GPS requests before the login opens, expects one more once it is set up,
        // and expects the original count after it is destroyed.
        int before = location.getLocationRequests(LocationManager.GPS_PROVIDER).size();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
        assertEquals(before + 1, location.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        login.pause().stop().destroy();
        assertEquals(before, location.getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void firebaseWrongCodeIsRefused() throws Exception {
        AppTestSupport.startBackend();
        // The finally block restores "smsapp" so later tests use the SMS path even if this one
        // fails.
        Backend.setSetting("verifyType", "firebase");
        try {
            grant();
            LoginActivity login = (LoginActivity) AppTestSupport.launch();
            requestCode(login, "2015550113");
            // The code is read from the Firebase phone-auth class on the test classpath.
            String right = com.google.firebase.auth.PhoneAuthProvider.lastCodeFor("+12015550113");
            ((EditText) login.findViewById(R.id.edtVerifyCode)).setText(right.equals("000000") ? "111111" : "000000");
            ((EditText) login.findViewById(R.id.edtUsername)).setText("fbwrong");
            ((EditText) login.findViewById(R.id.edtEmail)).setText("fbwrong@mail.test");
            login.findViewById(R.id.continueBtn).performClick();
            AppTestSupport.waitFor(() -> "Invalid code.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals(null, shadowOf(login).getNextStartedActivity());
        } finally {
            Backend.setSetting("verifyType", "smsapp");
        }
    }

    @Test
    public void newCodeOnlyAfterCountdownAndOldCodeThenRefused() throws Exception {
        AppTestSupport.startBackend();
        grant();
        LoginActivity login = (LoginActivity) AppTestSupport.launch();
        requestCode(login, "2015550114");
        String first = Backend.lastCode("12015550114");
        Button retry = login.findViewById(R.id.button2);
        // the countdown service ticks once a second and the screen shows what it broadcasts
        org.robolectric.android.controller.ServiceController<TimerCount> timer = Robolectric.buildService(TimerCount.class).create();
        AppTestSupport.waitFor(() -> retry.getText().toString().startsWith("Request New Code:  00:0"));
        assertFalse(retry.isEnabled());
        // five minutes later
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        // Backdating "stimer" by five minutes and one second makes the countdown treat the wait as
        // over, so the button turns to "RETRY NOW" and is enabled.
        GlobalMethod.savePref("stimer", format.format(new Date(System.currentTimeMillis() - 5 * 60_000 - 1000)));
        AppTestSupport.waitFor(() -> "RETRY NOW".contentEquals(retry.getText()));
        assertTrue(retry.isEnabled());
        timer.destroy();

        // Drains the service starts recorded so far, so the wait below sees only the start caused
        // by the retry.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the first countdown's start
        }
        retry.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        // a new countdown starts with the new code, once its answer has come
        Intent[] started = new Intent[1];
        // Only after the new code is issued does a new TimerCount start.
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(TimerCount.class.getName(), started[0].getComponent().getClassName());
        assertNotEquals(first, Backend.lastCode("12015550114"));
        EditText code = login.findViewById(R.id.edtVerifyCode);
        ((EditText) login.findViewById(R.id.edtUsername)).setText("resent");
        ((EditText) login.findViewById(R.id.edtEmail)).setText("resent@mail.test");
        // The first code must now be refused with an alert, and only the latest code opens
        // MainActivity.
        code.setText(first);
        login.findViewById(R.id.continueBtn).performClick();
        AppTestSupport.waitFor(() -> alert("Alert") != null);
        code.setText(Backend.lastCode("12015550114"));
        login.findViewById(R.id.continueBtn).performClick();
        waitStarted(login, MainActivity.class);
    }

    @Test
    public void supportFormRefusesEmptySubjectAndMessage() throws Exception {
        AppTestSupport.signIn("2015550115", "empty");
        // A profile is saved first, then the support form is opened.
        AccountJobsTest.saveProfile(AccountJobsTest.startWithNotice(), "Eze");
        ContactusActivity contact = Robolectric.buildActivity(ContactusActivity.class).setup().get();
        EditText subject = contact.findViewById(R.id.etxtsubject);
        EditText message = contact.findViewById(R.id.etxtMessage);
        // Subject is checked before message, so the second click reports only the missing message.
        contact.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter your message subject", String.valueOf(subject.getError()));
        subject.setText("Card");
        contact.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter your message description", String.valueOf(message.getError()));
        assertFalse(contact.isFinishing());
    }

    @Test
    public void verificationScreenClosesOnlyWhenAudioRefused() throws Exception {
        AppTestSupport.signIn("2015550116", "perms");
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int ok = PackageManager.PERMISSION_GRANTED;
        int no = PackageManager.PERMISSION_DENIED;
        // opened without a username extra, as from the Me tab's Nigeria branch or the Money tab
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VerifiedActivity.class).putExtra("phone", "12015550116");
        VerifiedActivity verify = Robolectric.buildActivity(VerifiedActivity.class, open).setup().get();
        // Results follow the order of `asked`: here audio is granted and camera denied, and the
        // screen stays open. At 865 audio is denied and the screen closes.
        verify.onRequestPermissionsResult(200, asked, new int[]{ok, no, ok, ok});
        assertFalse(verify.isFinishing());
        verify.findViewById(R.id.txtSubmit).performClick();
        assertEquals("enter your first name", String.valueOf(ShadowToast.getTextOfLatestToast()));
        String[][] form = {{"etxtFname", "Femi"}, {"etxtLname", "Obi"}, {"etxtAddress", "1 Marina"}, {"etxtCity", "Lagos"},
                {"etxtState", "Lagos"}, {"etxtZipcode", "100001"}, {"etxtSex", "Male"}};
        for (String[] f : form) {
            ((EditText) verify.findViewById(verify.getResources().getIdentifier(f[0], "id", verify.getPackageName()))).setText(f[1]);
        }
        // a photo tap needs the form only; the submit needs the three photos too
        verify.findViewById(R.id.verifyImg2).performClick();
        assertEquals(android.view.View.VISIBLE, verify.findViewById(R.id.cameraLay).getVisibility());
        verify.findViewById(R.id.txtSubmit).performClick();
        assertEquals("take verification image of selfie with ID", String.valueOf(ShadowToast.getTextOfLatestToast()));
        verify.onRequestPermissionsResult(200, asked, new int[]{no, ok, ok, ok});
        assertTrue(verify.isFinishing());
    }

    @Test
    public void localUsersKeepTheirIdAndAdvertsTheirType() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        AllUsers user = new AllUsers("kemi", "Lagos", "4242", "12015550117", "4242.jpg", "0", "", "Female", "30", "0");
        // The stored user is found by phone with its given id "4242", and the list of all users
        // keeps that same id.
        db.AddUser(user);
        assertEquals("4242", db.GetUserInfo("12015550117").getUserId());
        assertEquals("4242", db.getAllUsers().get(0).getId());
        Advert ad = new Advert("9", "Sale", "Half price", "#fff", "logo.png", "ad.png", "https://shop.example/");
        ad.setType("market");
        db.AddAdvert(ad);
        // Adverts are read back filtered by the type set on them, with their URL intact.
        assertEquals("market", db.getAllAdvert("market").get(0).getType());
        assertEquals("https://shop.example/", db.getAllAdvert("market").get(0).getAdUrl());
    }

    // ---------------------------------------------------------------- helpers

    private static void grant() {
        // These permissions are granted before any launch, so the login screen can read the phone
        // state and ask for location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void pickCountry(LoginActivity login, String item) {
        login.findViewById(R.id.ccp).performClick();
        android.app.AlertDialog list = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Matches the list entry by its text, for example "Nigeria (+234)", and fails the test if
        // no entry matches.
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getListView().getAdapter().getItem(i)))) {
                shadowOf(list).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no country " + item);
    }

    /** Phone typed, confirmed, code requested; returns once the code field shows. */
    private static void requestCode(LoginActivity login, String number) throws Exception {
        requestCode(login, "1", number);
    }

    /** The same for a number of the country already picked, whose dial code is given. */
    private static void requestCode(LoginActivity login, String dialCode, String number) throws Exception {
        // Waits until the login screen knows which verification type to use before typing.
        AppTestSupport.waitForVerifyType(login);
        ((EditText) login.findViewById(R.id.phone_number_edt)).setText(number);
        login.findViewById(R.id.continueBtn).performClick();
        // Confirms the number in the dialog, which sends the code request.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtRequestCode).performClick();
        // Returns only when the code field is visible and the backend has recorded a code for dial
        // code plus number.
        AppTestSupport.waitFor(() -> AppTestSupport.shown(login.findViewById(R.id.edtVerifyCode))
                && AppTestSupport.codeFor(dialCode + number) != null);
    }

    /** Waits until from has started an activity of this class (other starts are passed over). */
    private static void waitStarted(Activity from, Class<?> cls) {
        AppTestSupport.waitFor(() -> {
            // Each poll takes one started intent, so starts of other activities are used up and
            // skipped.
            Intent i = shadowOf(from).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        });
    }

    /** The message of the latest app alert with this title, or null. */
    private static String alert(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless an app alert with a title view is showing and its title matches.
        if (d == null || !d.isShowing() || d.findViewById(R.id.txtTitle) == null
                || !title.contentEquals(((TextView) d.findViewById(R.id.txtTitle)).getText())) {
            return null;
        }
        return ((TextView) d.findViewById(R.id.txtMessage)).getText().toString();
    }
}
