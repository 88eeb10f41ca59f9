/*
 * A bound service that feeds device location fixes into the session. onCreate gets the
 * LocationManager and a SessionManager, and onBind hands out a LocalBinder. A caller uses
 * getService to reach this instance and calls requestLocationUpdates. Each fix, whether the stored
 * last one or a live update, goes through onLocationChanged into the session. Updates stop on
 * removeLocationUpdates or onDestroy.
 */
package com.elledor.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.elledor.appsession.SessionManager;

/**
 * A bound service that keeps the device location in the session (getDeviceLOC, getLatitude,
 * getLongitude), where the screens read it when they send a request.
 */
public class LocationUpdatesService extends Service implements LocationListener {

    // 10 s between updates, as the screens' location-settings request asks.
    public static final long UPDATE_INTERVAL = 10000;

    public final IBinder binder = new LocalBinder();
    public LocationManager locationManager;
    public SessionManager session;

    /**
     * Callers in the same process cast the IBinder from onBind to this class. They then call the
     * service's methods directly instead of sending intents.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so onCreate must run before requestLocationUpdates or removeLocationUpdates,
        // which use it unguarded.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        session = new SessionManager(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Stores the last known fix at once, then asks the enabled providers for updates. Without
     * the fine-location permission nothing is requested.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // GPS comes first. When both providers are enabled, the network's last fix overwrites
        // GPS's in the session, and both stay registered.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                // A minimum distance of 0 means updates come by time alone. The main looper makes
                // onLocationChanged run on the UI thread.
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, this, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationUpdates() {
        // Drops this listener's registrations for both providers in one call.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix replaces the previous one; latitude 28.5 is stored as the string "28.5".
        session.setDeviceLOC(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops the location manager from calling back into a destroyed
        // service.
        removeLocationUpdates();
        super.onDestroy();
    }
}
