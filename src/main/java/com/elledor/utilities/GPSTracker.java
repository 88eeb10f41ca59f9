package com.elledor.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location once, from GPS or else the network provider. Callers
 * check the location permission first.
 */
public class GPSTracker {

    public Location location;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    /** False when location is off or no fix is known yet. */
    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public float getAccuracy() {
        return location == null ? 0 : location.getAccuracy();
    }
}
