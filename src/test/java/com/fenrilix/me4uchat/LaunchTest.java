/*
 * Starts the test backend, launches the app through AppTestSupport and checks that the first
 * screen is LoginActivity, with both its phone-number field and its country picker shown to the
 * user.
 */
package com.fenrilix.me4uchat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrilix.me4uchat.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensLoginWithPhoneFieldAndCountryPicker() throws Exception {
        AppTestSupport.startBackend();
        Activity activity = AppTestSupport.launch();
        assertTrue(activity instanceof LoginActivity);
        assertTrue(AppTestSupport.shown(activity.findViewById(R.id.phone_number_edt)));
        assertTrue(AppTestSupport.shown(activity.findViewById(R.id.ccp)));
    }
}
