// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (play-services-ads, not served here):
// the app only names the type.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
