package com.fenrilix.me4uchat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrilix.me4uchat.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Test
    public void newUserSignsUpByPhoneAndReachesMain() throws Exception {
        Activity main = AppTestSupport.signIn("2015550123", "ada");
        assertTrue(main instanceof MainActivity);
    }
}
