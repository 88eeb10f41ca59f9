/*
 * Checks that clicking the Eko settlement screen's add button leads to a location fix stored in
 * the session. Setup creates the service, registers its binder with the shadow application so
 * binding to it returns that binder, enables GPS and logs in. addAccountAndMove opens the screen,
 * clicks add, pushes a location and runs the main looper. The two tests differ only in the
 * ACCESS_FINE_LOCATION grant.
 */
package com.elledor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.ekodmr.ekorequestmanager.GetBankListRequest;
import com.elledor.ekosettlement.act.EkoSettlementActivity;
import com.elledor.ekosettlement.request.EkoAddSettlementRequest;
import com.elledor.ekosettlement.request.EkoDoSettlementRequest;
import com.elledor.ekosettlement.request.EkoSettlementListRequest;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

/** The Eko settlement screen asks the bound location service for updates when adding an account. */
public class LocationUpdatesServiceTest extends StandInTest {
    /**
     * Shadow of the LocationManager, kept so addAccountAndMove can push a location fix through it.
     */
    private ShadowLocationManager locations;

    @Before
    public void bindAsTheSystemWould() throws ReflectiveOperationException {
        // The settlement and bank-list request classes the screen may call are passed to forget.
        forget(EkoSettlementListRequest.class, EkoAddSettlementRequest.class, EkoDoSettlementRequest.class,
                GetBankListRequest.class);
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        // service.onBind(null) yields the binder; once registered here, a bind to that component
        // receives it.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(null));
        locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Enables GPS, the provider the simulated location below is tagged with.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new SessionManager(context).setApiToken("login", State.issueToken("9000000001"), "device-1");
    }

    private void addAccountAndMove() {
        EkoSettlementActivity a = Robolectric.buildActivity(EkoSettlementActivity.class,
                new Intent(context, EkoSettlementActivity.class)).setup().get();
        a.findViewById(R.id.add).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6139);
        here.setLongitude(77.209);
        locations.simulateLocation(here);
        // Idling the main looper runs the work posted there before the session is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLocationUpdateReachesTheScreen() {
        // The permission is granted before the screen opens and asks for updates.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        addAccountAndMove();
        // What the screen sends with the new account.
        assertEquals("28.6139,77.209", new SessionManager(context).getDeviceLOC());
    }

    @Test
    public void withoutPermissionNoLocationIsTaken() {
        addAccountAndMove();
        // Without the grant, the stored location stays an empty string.
        assertEquals("", new SessionManager(context).getDeviceLOC());
    }
}
