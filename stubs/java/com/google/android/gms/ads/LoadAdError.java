// Stand-in for com.google.android.gms.ads.LoadAdError (play-services-ads, not served here): the
// error type of AdListener.onAdFailedToLoad.
package com.google.android.gms.ads;

public class LoadAdError {
}
