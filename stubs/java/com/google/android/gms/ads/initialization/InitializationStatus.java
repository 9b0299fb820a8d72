// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (play-services-ads,
// not served here): the status handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the library's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
