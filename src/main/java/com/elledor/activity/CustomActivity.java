/*
 * Serves as the signed-in home screen: it shows the outlet name, profile photo, wallet balance and
 * notification count, and hosts the home fragment. onCreate fills these views from SessionManager,
 * then starts several background server requests whose replies come back through onStatus. It also
 * registers itself in static AppConfig slots so other code can push balance or notification
 * updates through onUpdate; onDestroy clears those slots again. Location tracking goes through the
 * bound LocationUpdatesService, in this order: permission, then device location setting, then a
 * request for updates, with each refusal routed back through the permission and activity-result
 * callbacks.
 */
package com.elledor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.fragments.HomeFragment;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.requestmanager.AllOperatorBackGroundRequest;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.requestmanager.GetAepsDeviceListRequest;
import com.elledor.requestmanager.NotificationListRequest;
import com.elledor.requestmanager.OffersRequest;
import com.elledor.requestmanager.ProviderTypesRequest;
import com.elledor.secure.ForgotMpinActivity;
import com.elledor.service.LocationUpdatesService;
import com.elledor.usingupi.activity.AcceptPaymentsActivity;
import com.elledor.utils.ImageUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nex3z.notificationbadge.NotificationBadge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static android.Manifest.permission.POST_NOTIFICATIONS;

/**
 * Implements RequestListener so each server request made with requestListener reports back to
 * onStatus, and BalUpdateListener so code holding the static AppConfig reference can call
 * onUpdate. The suppression keeps the anonymous inner classes below from being flagged for lambda
 * conversion.
 */
@SuppressWarnings("Convert2Lambda")
public class CustomActivity extends AppCompatActivity implements RequestListener, BalUpdateListener {
    public static final String TAG = CustomActivity.class.getSimpleName();
    /**
     * Holds the bundle passed to onCreate, which is null on a fresh launch.
     */
    public Bundle _savedInstanceState;
    public ViewPager viewPager;
    /**
     * Set to this activity in onCreate and used as the Context for dialogs, requests and intents;
     * the click handlers cast it back to Activity to start screens with custom transitions.
     */
    public Context CONTEXT;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public RequestListener requestListener;
    public BalUpdateListener balUpdateListener;
    public TextView name, outlet, bal, dmr_bal;
    public ImageView photo;
    public TextView logout, no;
    public SessionManager session;
    public NotificationBadge badge;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public FloatingActionButton floatingActionButton;

    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches on it.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Request code for the fine-location permission prompt; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public static long BACK_PRESS;
    public SettingsClient mSettingsClient;
    public LocationSettingsRequest mLocationSettingsRequest;
    //Bound location updates service
    public LocationUpdatesService mService = null;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or the unbind in
     * onStop, so onStop unbinds at most once per connection.
     */
    public boolean mBound = false;
    /**
     * Receives the binder for LocationUpdatesService after bindService; mService stays null until
     * this callback runs, which happens asynchronously after the bind call returns.
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service's onBind returns its LocalBinder; any other binder type
            // would throw ClassCastException here.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service process goes away unexpectedly, so later code must check
            // mService for null before using it.
            mService = null;
            mBound = false;
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before setContentView so the keyboard stays hidden when the layout first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_custom_view_icon_text_tabs);

        new SessionManager(CustomActivity.this).onBackPress(CustomActivity.this, true);
        new SessionManager(CustomActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        // These static references let code outside this activity reach the current home screen;
        // onDestroy clears each one only if it still points to this instance.
        AppConfig.CONTEXTDATA = CONTEXT;
        _savedInstanceState = savedInstanceState;
        requestListener = this;
        balUpdateListener = this;
        AppConfig.BALUPDATELISTENER_CUSTOMTAB = balUpdateListener;
        AppConfig.NOTIFICATION_BELL = this;

        // Uses the application context so the session object does not hold a reference to this
        // activity.
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(CONTEXT);
        // A non-cancelable progress dialog cannot be dismissed by back press or an outside tap;
        // only hideDialog closes it.
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        floatingActionButton = findViewById(R.id.fab);

        photo = findViewById(R.id.imageView);
        // The image URL is the files domain with the stored relative path appended; an empty path
        // skips loading and leaves the layout's default image.
        if (!session.getKycProfilepicturepath().isEmpty()) {
            ImageUtil.displayImageKYC(photo, session.filesdomain() + session.getKycProfilepicturepath(), null);
        }

        outlet = findViewById(R.id.outlet);
        outlet.setText(session.getUSER_OUTLETNAME());
        bal = findViewById(R.id.bal);
        dmr_bal = findViewById(R.id.dmr_bal);

        // The flag is stored as a string, so only the exact value "true" shows the separate DMR
        // balance row; any other value, including an empty string, hides it.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);
            bal.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
            dmr_bal.setText(AppConfig.RUPEE_SIGN + session.getDMRBAL());
        } else {
            findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
            bal.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
            findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
        }

        // All start-up network calls share one try block, so an exception in an early step skips
        // every later step, including the notification permission request and the service bind,
        // and is only logged to Crashlytics.
        try {
            // Loads any cached operator list into the session first, so screens have data before
            // getOperatorsList returns a fresh copy.
            if (!session.getOP().isEmpty()) {
                session.StaticLoadOP(session.getOP());
            }

            getOperatorsList();
            session.setNoticesArray(session.getNotices());
            userSettings();
            providertypes();
            // Replaces the home fragment on every onCreate, including after a configuration
            // change, so one HomeFragment instance sits in rootLayout at a time.
            setupFragment();
            userOffers();

            // The offers popup opens on every creation of this screen while the flag is "true";
            // its title and HTML come from values already stored in the session.
            if (session.getPrefEnableOffers().equals("true")) {
                OffersDialog();
            }

            // Throttles the AEPS device fetch: when the current time passes the stored deadline,
            // the deadline moves one hour (60 * 60 * 1000 = 3,600,000 ms) ahead and the list is
            // fetched. Example: a stored value of 0 triggers a fetch and a new deadline of now
            // plus 3,600,000. Before the deadline, a fetch still runs when the cached device list
            // is empty.
            if (System.currentTimeMillis() > session.getTime24()) {
                session.setTime24(System.currentTimeMillis() + (60 * 60 * 1000));
                getDeviceList();
            } else {
                if (session.AepsDevicelist().isEmpty()) {
                    getDeviceList();
                }
            }

            // The QR button is hidden here, so its click handler below only runs if the view is
            // made visible again.
            findViewById(R.id.qrcode).setVisibility(View.GONE);

            // Notification permission needs a runtime grant only from API 33 (Tiramisu) on. The
            // result arrives with request code 100, which onRequestPermissionsResult does not
            // handle, so nothing follows a grant or a denial.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{POST_NOTIFICATIONS}, 100);
                }
            }

            // BIND_AUTO_CREATE starts the service if it is not running; mService becomes usable
            // only once mServiceConnection reports the connection.
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CONTEXT, MainProfileActivity.class);
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });

        findViewById(R.id.qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CONTEXT, AcceptPaymentsActivity.class);
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });

        badge = findViewById(R.id.badge);
        badge.setVisibility(View.INVISIBLE);
        loadNotification();

        findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CONTEXT, NotificationsActivity.class);
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });

        findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the chat link by replacing the "TEXT" placeholder in the AppConfig
                // template with the WhatsApp number stored in settings, then lets the system
                // choose an app for the ACTION_VIEW intent.
                String url = AppConfig.WHSAPP.replace("TEXT", session.getPrefSettingsWhatsappNo());
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // The floating button re-requests the operator list from the server on demand.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOperatorsList();
            }
        });
        // Runs after the rest of setup, so when PINs are enabled and the login response asks for
        // one to be created, the PIN screen opens on top of an already built home screen.
        if (session.enablepin().equals("true") && session.LOGIN_RESPONSE().isCreatepin()) {
            Intent intent = new Intent(CONTEXT, ForgotMpinActivity.class);
            ((Activity) CONTEXT).startActivity(intent);
            ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean bean, final String filed1, String action) {
        try {
            if (sessionManager != null) {
                if (sessionManager.getPrefEnableSeparatedmrbalance().equals("true")) {
                    findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);
                    bal.setText(AppConfig.RUPEE_SIGN + sessionManager.getUSER_BALANCE());
                    dmr_bal.setText(AppConfig.RUPEE_SIGN + sessionManager.getDMRBAL());
                } else {
                    bal.setText(AppConfig.RUPEE_SIGN + sessionManager.getUSER_BALANCE());
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
                }
            } else {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);
                    bal.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                    dmr_bal.setText(AppConfig.RUPEE_SIGN + session.getDMRBAL());
                } else {
                   // In this branch the main balance row keeps whatever visibility it already had;
                   // only the DMR row is hidden.
                   bal.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
                }
            }


            if (filed1.equals("NO")) {
                // Posts the reload to the UI thread because onUpdate may be called from a
                // background thread; loadNotification shows a dialog when offline, which needs the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (filed1.equals("NO")) {
                            loadNotification();
                        }
                    }
                });

            } else {
                outlet = findViewById(R.id.outlet);
                outlet.setText(session.getUSER_OUTLETNAME());
                photo = findViewById(R.id.imageView);
                if (session.getKycProfilepicturepath().length() > 0) {
                    ImageUtil.displayImageKYC(photo, session.filesdomain() + session.getKycProfilepicturepath(), null);
                }
            }

            ImageLoader imageLoader = ImageLoader.getInstance();

            // Initializes the shared Universal Image Loader with its default configuration only if
            // nothing has set it up yet, since init must not be repeated on an already initialized
            // loader.
            if (!imageLoader.isInited()) {
                ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
                imageLoader.init(config);
            }

            // finish is called right after startActivity so the back button from the login screen
            // cannot return to this signed-in screen.
            if (action.equals("logout")) {
                startActivity(new Intent(CONTEXT, LoginActivity.class));
                ((Activity) CONTEXT).finish();
            }

            // Returns at once after starting location handling; the return skips nothing because
            // only the catch block follows.
            if (action.equals("loc")) {
                Get_Location();
                return;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void setupFragment() {
        // commit schedules the swap asynchronously rather than applying it at once; calling this
        // after the activity has saved its state would throw IllegalStateException.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rootLayout, HomeFragment.newInstance());
        transaction.commit();
    }


    /**
     * Requests the user's settings from the server with the API token and JSON format; the reply
     * goes to requestListener. When the network check fails, a warning dialog is shown instead and
     * nothing is sent.
     */
    private void userSettings() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AutoSettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as userSettings, for the provider types endpoint.
     */
    public final void providertypes() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ProviderTypesRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.PROVIDERTYPES_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context for both the network check and the request manager, so the
     * request is not tied to this activity's lifetime. Called at start-up and from the floating
     * button.
     */
    public void getOperatorsList() {
        try {

            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AllOperatorBackGroundRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.OPERATORS_LIST_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Asks the server for the notification count; the reply is expected in onStatus with request
     * type "ND", which updates the badge.
     */
    public final void loadNotification() {
        try {

            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                NotificationListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.NOTIFICATIONS_V2_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches offer data through a request manager built on the application context; the result is
     * delivered to requestListener.
     */
    public final void userOffers() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                OffersRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.OFFERDATA_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Passes null as the listener, so this activity gets no callback; any result is handled inside
     * GetAepsDeviceListRequest itself.
     */
    public final void getDeviceList() {
        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                GetAepsDeviceListRequest.getInstance(CONTEXT).serverRequest(null, AppConfig.GET_AEPS_SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String requestType, String responseBody) {
        try {
            if (requestType.equals("ND")) {
                if (responseBody.equals("0")) {
                    badge.setVisibility(View.INVISIBLE);
                } else {
                    if (!responseBody.isEmpty()) {
                        int count = Integer.parseInt(responseBody);
                        badge.setVisibility(View.VISIBLE);
                        badge.setNumber(count);
                    } else {
                        badge.setVisibility(View.INVISIBLE);
                    }

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks keep show and dismiss from running twice on the same dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Shows the offer content stored in the session as HTML in a WebView inside a borderless,
     * title-less dialog with a transparent background.
     */
    public final void OffersDialog() {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            //noinspection deprecation,ConstantConditions
            ((TextView) dialog.findViewById(R.id.title)).setText(session.getPrefTitle());
            WebView webview = dialog.findViewById(R.id.content);
            // Initial scale 1 together with the wide viewport makes the page open zoomed out to
            // its full width; built-in zoom controls then let the user enlarge it.
            webview.setInitialScale(1);
            webview.getSettings().setUseWideViewPort(true);
            webview.setScrollbarFadingEnabled(true);
            webview.setVerticalScrollBarEnabled(true);
            webview.setHorizontalScrollBarEnabled(true);
            webview.getSettings().setBuiltInZoomControls(true);
            // A null base URL loads the HTML as a standalone document, so relative links inside it
            // have no base to resolve against.
            webview.loadDataWithBaseURL(null, session.getPrefContent(), "text/html", "utf-8", null);
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Binds the location service again, then walks the required steps: without fine-location
     * permission it shows an explanatory dialog and stops; with permission but location turned off
     * it opens the settings dialog and stops; otherwise it asks the service for updates.
     */
    public final void Get_Location() {
        try {
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            if (!checkPermissions()) {

                // The dialog colors are parsed from hex strings in AppConfig, as the inline note
                // warns, because the builder expects color values, not resource ids.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WHITE))  // Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // Checks again on tap, since the permission may have been granted
                                // while the dialog was showing.
                                if (!checkPermissions()) {
                                    requestPermissions();
                                } else {
                                    if (!Common.isLocationEnabled(CONTEXT))
                                        showSettingDialog();
                                }
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
                return;
            }

            if (!Common.isLocationEnabled(CONTEXT)) {
                showSettingDialog();
                return;
            }

            // Right after the bind above, the connection may not have arrived yet; in that case no
            // update request is made on this call.
            if (mService != null) {
                mService.requestLocationUpdates();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Checks fine location only; coarse-only access counts as not granted.
     */
    public final boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Both branches send the same prompt; the rationale flag does not change what is requested.
     */
    public final void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {

            ActivityCompat.requestPermissions(CustomActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);

        } else {

            ActivityCompat.requestPermissions(CustomActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }


    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the result to the superclass first so fragments that made their own requests
        // still get their callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (AppConfig.LOG) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result array means the prompt was dismissed without an answer, so nothing
            // further happens.
            if (grantResults.length <= 0) {

                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // With permission granted, the next step is turning on device location if it is
                // off.
                if (!Common.isLocationEnabled(CONTEXT))
                    showSettingDialog();
            } else {

                // On denial the app's system details page is opened so the permission can be
                // granted by hand; NEW_TASK starts the settings screen in its own task.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.elledor", null);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Show Location Enabling Dialog
     */
    public final void showSettingDialog() {

        // Builds a high-accuracy request (10,000 ms interval, 5,000 ms fastest) and asks Play
        // services whether the device settings can satisfy it.
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);

        //initializing locationRequest
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        //build location setting request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        mLocationSettingsRequest = builder.build();

        try {
            // Passing this activity to the listeners ties them to its lifecycle, so they are
            // dropped when it stops and do not run against a stopped screen.
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Settings already allow the request, so updates start directly through the
                    // bound service.
                    mService.requestLocationUpdates();
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The failure is cast to ApiException to read its status code.
                    int error = ((ApiException) e).getStatusCode();

                    switch (error) {
                        // Only RESOLUTION_REQUIRED is handled: the system dialog to turn on
                        // location is shown and its answer comes back to onActivityResult with
                        // REQUEST_CHECK_SETTINGS. Any other status code leaves location off with
                        // no message.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                resolvableApiException.startResolutionForResult(CustomActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the answer from the location-settings resolution dialog started in
        // showSettingDialog.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Location was just turned on, so updates are requested; a failure, including
                    // a missing service, is caught and logged.
                    mService.requestLocationUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {

                try {
                    // If location is still off after a cancel, the settings dialog is shown again,
                    // so the prompt repeats until location is enabled.
                    if (!Common.isLocationEnabled(CONTEXT))
                        showSettingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unbinds when leaving the foreground so the service is not held by a stopped activity;
        // onStart does not rebind, so the next bind happens in Get_Location or a new onCreate.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Each static slot is cleared only while it still points to this instance, so a newer
        // CustomActivity that has already registered itself is not wiped out.
        if (AppConfig.CONTEXTDATA == this) {
            AppConfig.CONTEXTDATA = null;
        }
        if (AppConfig.BALUPDATELISTENER_CUSTOMTAB == this) {
            AppConfig.BALUPDATELISTENER_CUSTOMTAB = null;
        }
        if (AppConfig.NOTIFICATION_BELL == this) {
            AppConfig.NOTIFICATION_BELL = null;
        }
        super.onDestroy();
    }
}
