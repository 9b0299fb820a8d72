// Stand-in for com.flutterwave.raveandroid.RaveUiManager (rave_android, not served here): a billing
// stand-in. initialize() takes no payment; the payment it opens ends RavePayActivity.RESULT_CANCELLED
// (unpaid), delivered to the calling activity's onActivityResult under the Rave request code 4199
// with a "response" extra, unless a test set another result with
// RavePayActivity.setNextResultForTests.
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.flutterwave.raveandroid.rave_java_commons.Meta;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;

public class RaveUiManager {

    static final int RAVE_REQUEST_CODE = 4199;

    private final Activity activity;
    private String txRef;

    public RaveUiManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Like every setter here except setTxRef, it ignores its argument and only returns this,
     * whereas the library's builder keeps each value for its payment screen.
     */
    public RaveUiManager setAmount(double amount) {
        return this;
    }

    public RaveUiManager setCountry(String country) {
        return this;
    }

    public RaveUiManager setCurrency(String currency) {
        return this;
    }

    public RaveUiManager setEmail(String email) {
        return this;
    }

    public RaveUiManager setfName(String fName) {
        return this;
    }

    public RaveUiManager setlName(String lName) {
        return this;
    }

    public RaveUiManager setPhoneNumber(String phoneNumber) {
        return this;
    }

    public RaveUiManager setPhoneNumber(String phoneNumber, boolean displayPhoneNumber) {
        return this;
    }

    public RaveUiManager setNarration(String narration) {
        return this;
    }

    public RaveUiManager setPublicKey(String publicKey) {
        return this;
    }

    public RaveUiManager setEncryptionKey(String encryptionKey) {
        return this;
    }

    public RaveUiManager setTxRef(String txRef) {
        this.txRef = txRef;
        return this;
    }

    public RaveUiManager acceptCardPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptAccountPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptAchPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptUssdPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptSaBankPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptUkPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptMpesaPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptGHMobileMoneyPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptUgMobileMoneyPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptZmMobileMoneyPayments(boolean accept) {
        return this;
    }

    public RaveUiManager acceptRwfMobileMoneyPayments(boolean accept) {
        return this;
    }

    public RaveUiManager withTheme(int theme) {
        return this;
    }

    public RaveUiManager onStagingEnv(boolean staging) {
        return this;
    }

    public RaveUiManager allowSaveCardFeature(boolean allow) {
        return this;
    }

    public RaveUiManager setMeta(List<Meta> meta) {
        return this;
    }

    public RaveUiManager isPreAuth(boolean preAuth) {
        return this;
    }

    public RaveUiManager shouldDisplayFee(boolean displayFee) {
        return this;
    }

    /**
     * Ends the payment at once: cancelled (unpaid) with a "response" JSON naming the txRef, or the
     * result a test set. The result reaches the activity on the main thread, after this returns.
     */
    public void initialize() {
        int resultCode = RavePayActivity.RESULT_CANCELLED;
        String response;
        Object[] testResult = RavePayActivity.takeNextResult();
        if (testResult != null) {
            resultCode = (Integer) testResult[0];
            response = (String) testResult[1];
        } else {
            try {
                response = new JSONObject()
                        .put("status", "cancelled")
                        .put("data", new JSONObject().put("txRef", txRef))
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final int code = resultCode;
        final Intent data = new Intent().putExtra("response", response);
        // The library opens its payment activity with startActivityForResult; here no screen
        // opens, and the result is posted to the main looper instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(code, data);
            }
        });
    }

    private void deliver(int resultCode, Intent data) {
        try {
            // Calls the protected Activity method by reflection, which dispatches to the
            // activity's own override; on failure the result is only logged and never arrives.
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, RAVE_REQUEST_CODE, resultCode, data);
        } catch (ReflectiveOperationException e) {
            Log.e("RaveUiManager", "could not deliver the payment result", e);
        }
    }
}
