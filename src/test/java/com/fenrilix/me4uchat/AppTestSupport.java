/*
 * Helpers that drive the app under Robolectric as a phone and a person would. launch prepares the
 * device (VM name, http.agent, IMEI, the manifest's providers) and builds the launcher activity.
 * signIn walks the login screen from number to code to details until MainActivity has loaded.
 * Every helper lets asynchronous work land through waitFor, which idles the main looper and polls
 * a condition for up to a minute. codeFor reads the verification code from whichever channel the
 * verifyType preference names.
 */
package com.fenrilix.me4uchat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.helper.GlobalMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What the tests share: the backend stand-in started before the app first reads AppConfig, the
 * launcher activity as the host starts it, and waiting for network answers on the main looper.
 */
public final class AppTestSupport {
    /**
     * Only static helpers; the class is never instantiated.
     */
    private AppTestSupport() {
    }

    public static void startBackend() {
        Backend.start();
    }

    /**
     * The manifest's launcher activity, created, started and resumed from the launcher intent, on
     * a device that has what a phone has: an http.agent, an IMEI, and Retrofit delivering its
     * callbacks on the main thread (it does so when it finds the Dalvik VM, which it reads once).
     */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        // The real VM name is kept so it can be put back as soon as retrofit2.Platform has been
        // initialised.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Passing true initialises the class now, so its one-time read of the VM name happens
            // while the property says Dalvik; later uses find the class already set up.
            Class.forName("retrofit2.Platform", true, AppTestSupport.class.getClassLoader());
        } finally {
            // In finally, so the real name is restored even if the class fails to load.
            System.setProperty("java.vm.name", vm);
        }
        // Set only when absent, so a value given to the JVM is left as it is.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        }
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setImei("356938035643809");
        // Android creates the manifest's content providers when the app starts (Picasso needs its own)
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // The returned provider is not kept: asking for each authority is what makes
            // Robolectric create it.
            ShadowContentResolver.getProvider(Uri.parse("content://" + provider.authority));
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so whatever activity the manifest
        // marks as launcher is the one built.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the activity returned is
        // on screen.
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 60 seconds, because answers come on other threads that idling
        // cannot hurry.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Idling comes before the check, so work already posted (such as Retrofit callbacks)
            // has run; a condition that is already true still runs the queue once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so one last look is taken at the deadline before
            // failing.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives the other threads time to post their answers between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs a user in as a person does, from the launcher: the device permissions granted, a US
     * number typed, the code requested, the code (and, for a new user, username and e-mail)
     * entered. Returns the MainActivity that the login starts, once its first refresh has come.
     */
    public static Activity signIn(String number, String username) throws Exception {
        // US is dial code 1, so the phone the code is looked up by is "1" followed by the number,
        // e.g. "12015550261".
        return signIn("US", "1", number, username);
    }

    /** The same, with the country (name code and dial code, "NG", "234") chosen in the picker first. */
    public static Activity signIn(String nameCode, String dialCode, String number, String username) throws Exception {
        // Started before launch so the login screen's first request has a server to answer it.
        startBackend();
        // Granted before any screen is created, so nothing the app checks at start finds them
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        Activity login = launch();
        waitForVerifyType(login);
        ((com.rilixtech.CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode(nameCode);
        ((EditText) login.findViewById(R.id.phone_number_edt)).setText(number);
        // Continue shows a confirm dialog; being the last one shown, it is what getLatestDialog
        // returns.
        login.findViewById(R.id.continueBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txtRequestCode).performClick();
        // Dial code and number joined without a plus: "234" and "8031234567" give "2348031234567",
        // the key codeFor uses.
        String phone = dialCode + number;
        // Both must hold: the code field shown means the screen moved on, and a non-null code
        // means it has been recorded.
        waitFor(() -> shown(login.findViewById(R.id.edtVerifyCode)) && codeFor(phone) != null);
        ((EditText) login.findViewById(R.id.edtVerifyCode)).setText(codeFor(phone));
        // The username field is only visible for a number the server did not know, so an existing
        // user skips it.
        if (shown(login.findViewById(R.id.edtUsername))) {
            ((EditText) login.findViewById(R.id.edtUsername)).setText(username);
            ((EditText) login.findViewById(R.id.edtEmail)).setText(username + "@mail.test");
        }
        // where the wallet is offered (checkOptionCountry) a mode is chosen: the whole app
        if (shown(login.findViewById(R.id.radiogrop))) {
            ((android.widget.RadioButton) login.findViewById(R.id.chbMe4uAll)).setChecked(true);
        }
        // started intents are kept for the whole app: those left by earlier screens (a logout's
        // LoginActivity) are not the one this login starts
        Intent stale;
        // Draining the queue means the first non-null intent after the next click is the one that
        // click started.
        do {
            stale = shadowOf(login).getNextStartedActivity();
        } while (stale != null);
        login.findViewById(R.id.continueBtn).performClick();
        // A one-element array lets the lambda keep the intent it took off the queue.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // Robolectric only records started intents, so MainActivity is built by hand from the one
        // recorded.
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // the dashboard's first refresh has come, as the user sees it load (an answer still on its
        // way would set again what a test then changes on the server)
        waitFor(() -> GlobalMethod.getPref("walletbalance") != null);
        return main;
    }

    /**
     * The login screen asks the server how codes are sent (SMS or Firebase) when it opens, and
     * uses the answer when a code is requested: a person types the number after it has come.
     */
    public static void waitForVerifyType(Activity login) throws Exception {
        // getDeclaredField finds the field only if the launcher's own class declares it;
        // setAccessible lets a private field be read.
        java.lang.reflect.Field verifyType = login.getClass().getDeclaredField("verifyType");
        verifyType.setAccessible(true);
        waitFor(() -> {
            try {
                // Any value other than the empty string ends the wait; a null counts as answered
                // too, since equals then returns false.
                return !"".equals(verifyType.get(login));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The code last "sent" to this phone by the way the server chose (Firebase or its own SMS). */
    public static String codeFor(String phone) {
        // With verifyType "firebase" the code is read from PhoneAuthProvider by "+" and the number
        // (e.g. "+12015550261"); otherwise from Backend by the bare number.
        if ("firebase".equals(GlobalMethod.getPref("verifyType"))) {
            return com.google.firebase.auth.PhoneAuthProvider.lastCodeFor("+" + phone);
        }
        return Backend.lastCode(phone);
    }

    public static boolean shown(View v) {
        // isShown also needs every ancestor visible, so a field inside a hidden layout counts as
        // not shown; a missing view does too.
        return v != null && v.isShown();
    }
}
