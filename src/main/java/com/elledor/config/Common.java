package com.elledor.config;

import android.content.Context;
import android.location.LocationManager;

import com.elledor.appsession.SessionManager;
import com.elledor.network.AppController;

// Helpers shared by the screens: location state and PIN settings.
public class Common {

    public Context context;

    public Common(Context context) {
        this.context = context;
    }

    /** True when GPS or network location is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * "true" when payments of this provider type ask for the PIN: fund transfers (Banking) follow
     * the settings' enablepinforfundtransfer, the other types the general enablepin.
     */
    public static String getEnablePinCode(String providerType) {
        SessionManager session = new SessionManager(AppController.getInstance());
        if (AppConfig.Banking.equals(providerType)) {
            return session.enablepinforfundtransfer();
        }
        return session.enablepin();
    }
}
