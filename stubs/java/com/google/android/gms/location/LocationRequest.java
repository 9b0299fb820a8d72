// Stand-in for com.google.android.gms.location.LocationRequest (play-services-location, not served
// here): the app only names the type.
package com.google.android.gms.location;

public class LocationRequest {
}
