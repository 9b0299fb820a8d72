// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads, not served here):
// initialization completes at once; nothing is contacted.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Runs inside initialize itself; the library calls back only later.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
