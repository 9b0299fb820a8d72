package com.fenrilix.me4uchat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens every activity listed in the app's manifest as a signed-in user and collects those that
 * fail on a missing resource or a layout that will not inflate. Every activity gets the same
 * intent, carrying all the extras the screens read, so none fails for lack of an extra. Any other
 * failure is deliberately not reported; only resource and inflation errors count.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {
    /** Every screen of the manifest, opened by a signed-in user, finds all its resources. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenInflatesWithoutAMissingResource() throws Exception {
        AppTestSupport.signIn("2015550050", "inflate");
        // GET_ACTIVITIES is needed, or the activities array of the package info is not filled.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> missing = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().putExtra("action", "").putExtra("type", "").putExtra("id", "")
                    .putExtra("chatWithId", "12015550050").putExtra("chatWithUsername", "inflate")
                    .putExtra("chatWithImg", "").putExtra("fragmentType", "compaigns").putExtra("grouptype", "compaigns")
                    .putExtra("groupid", "").putExtra("username", "inflate");
            try {
                // The manifest name is loaded as a class and cast unchecked; setup runs create,
                // start and resume.
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup();
            } catch (Throwable t) {
                // The cause chain is walked because inflation errors usually arrive wrapped in
                // other exceptions.
                for (Throwable c = t; c != null; c = c.getCause()) {
                    if (c instanceof Resources.NotFoundException || c instanceof InflateException) {
                        missing.add(info.name + ": " + c);
                        // One entry per screen: the first matching cause is recorded and the
                        // search stops.
                        break;
                    }
                }
            }
        }
        // The message lists each failing screen with its cause.
        assertTrue(missing.toString(), missing.isEmpty());
    }
}
