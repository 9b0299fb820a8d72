// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads, not served here): the
// callbacks the app overrides, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
