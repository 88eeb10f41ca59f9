package com.elledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.elledor.standin.StandInServer;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.OkhttpUtil;
import com.elledor.standin.State;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs each test against the stand-in backend with a fresh state and fresh request singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected Context context;

    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
        State.reset();
        context = RuntimeEnvironment.getApplication();
        // The system creates the providers the manifest declares (Picasso's, the share FileProvider) at
        // start; Robolectric does not.
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
        // What an earlier test left waiting is not delivered here, and the payment screens, which
        // park OkHttp's callback thread in Looper.loop(), get a client of their own each test.
        CustomVolleyRequestQueue.getInstance(context).getRequestQueue().cancelAll(request -> true);
        forget(OkhttpUtil.class);
    }

    /** Main screens a test opened are closed, as leaving the app would. */
    @After
    public void closeMainScreens() {
        MainScreen.close();
    }

    /** The request classes keep a singleton bound to the first context: start each test anew. */
    protected static void forget(Class<?>... requestClasses) throws ReflectiveOperationException {
        for (Class<?> c : requestClasses) {
            Field f = c.getField("mInstance");
            f.set(null, null);
        }
    }

    /** Idles the main looper, where Volley delivers, until done holds (10 s at most). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from the stand-in in time", done.getAsBoolean());
    }

    /** Plays the payer's bank paying a UPI order, as /standin/bankpay does for a user with curl. */
    protected static void payOrder(String orderId, String amount) throws Exception {
        Object paid;
        synchronized (State.class) {
            paid = StandInServer.routed("/standin/bankpay").handle(new StandInServer.Request("POST", "/standin/bankpay",
                    Map.of("orderid", orderId, "amount", amount), ""));
        }
        assertEquals("SUCCESS", ((Map<?, ?>) paid).get("statuscode"));
    }
}
