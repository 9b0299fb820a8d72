// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location, not served
// here): the app only names the type.
package com.google.android.gms.location;

public abstract class LocationCallback {
}
