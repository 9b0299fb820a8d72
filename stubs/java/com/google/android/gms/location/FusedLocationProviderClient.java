// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location,
// not served here): a device stand-in that hands on to Android's LocationManager and answers
// through the real Task of play-services-tasks.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The most recent of the providers' last known fixes, or null when none has one. */
    public Task<Location> getLastLocation() {
        // The Task comes back already complete, while the library's completes asynchronously from
        // its fused provider.
        try {
            Location best = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
