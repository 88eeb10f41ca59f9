/*
 * Collects a top-up amount and a main or dmr wallet choice, asks the server for an order, then
 * opens the returned deeplink either in a custom tab or in the embedded web view. On the web-view
 * route, once the page has loaded and two seconds have passed, the view is captured as a bitmap,
 * saved to the media store and shared to an app with a fixed package name. The custom tab and the
 * share are both started with request code 4400. When any launched activity returns,
 * onActivityResult posts the saved order id to the callback URL, shows the reported status and
 * then calls userLogin. The fields ORDER_ID, DEEPLINK, CALLBACK_URL, SELECT, type and PAGE_LOAD
 * carry state between these callbacks, so a button press must come before onStatus, and onStatus
 * must come before result handling.
 */
package com.elledor.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.usingupi.UPIOrderIDRequest;
import com.elledor.utils.OkhttpUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UsingMobRobUPIActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, AdvancedWebView.Listener {

    public static long BACK_PRESS;
    /**
     * Set in onCreate to this activity, so it can be cast to Activity in onStatus and used as the
     * owner of dialogs and toasts.
     */
    public Context CONTEXT;
    public Toolbar toolbar;
    public static final String TAG = "UsingMobRobUPIActivity";
    public EditText input_amount;
    public TextView errorinputAmt;
    public SessionManager session;
    public Common common;
    /**
     * Holds this activity, so replies to both the order request and the login request come back
     * through onStatus.
     */
    public RequestListener requestListener;
    /**
     * Not cancelable; showDialog raises it for the order request and the web-view load, and
     * hideDialog dismisses it in onStatus and the web-view callbacks.
     */
    public ProgressDialog pDialog;
    public Button main, dmr;
    /**
     * Either "main" or "dmr", set by the two toggle buttons and sent as the AppConfig.TYPE
     * parameter of the order request.
     */
    public String type = "main";
    public LinearLayout dmr_view;
    public AdvancedWebView webview;
    public ScrollView scroll;
    /**
     * Start as "0" and are replaced by onStatus from the order reply; onActivityResult later reads
     * ORDER_ID and CALLBACK_URL, so a result that arrives before any order reply posts "0" to the
     * URL "0".
     */
    public String ORDER_ID = "0", DEEPLINK = "0", CALLBACK_URL = "0";
    /**
     * Set true only by callPaymentIntent and cleared by the first onPageFinished in GPAY mode, so
     * each load schedules at most one capture even if the page redirects and finishes again.
     */
    public boolean PAGE_LOAD = false;
    /**
     * "QR" or "GPAY", set by the button that was pressed; onStatus uses it to pick the route, and
     * the web-view callbacks act only when it is "GPAY".
     */
    public String SELECT = "QR";

    static {
        // Runs once when the class loads, before any layout is inflated, and turns on vector
        // drawable support from resources for the compat library across the process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens; requestFocus switches the mode to
        // always visible when the amount field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_mobrobupi);

        //Set screen to full if display cutout
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = UsingMobRobUPIActivity.this;
        requestListener = this;

        // The session and Common helpers use the application context, while the dialog below needs
        // the activity context.
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());

        pDialog = new ProgressDialog(CONTEXT);
        // Cannot be dismissed by the user, so it stays up until a reply or web-view callback calls
        // hideDialog.
        pDialog.setCancelable(false);

        //Init Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.mob_robo));
        setSupportActionBar(toolbar);
        // The back arrow in the toolbar runs the same path as the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Init View
        input_amount = findViewById(R.id.input_amount);
        errorinputAmt = findViewById(R.id.errorinputAmount);
        dmr_view = findViewById(R.id.dmr_view);
        main = findViewById(R.id.main);
        dmr = findViewById(R.id.dmr);

        main.setTextColor(Color.WHITE);
        // The starting highlight matches the default type "main": main is white on the selected
        // background and dmr is black on the plain one.
        main.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
        dmr.setTextColor(Color.BLACK);
        dmr.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));

        // The dmr toggle row is shown only when the preference string is exactly "true"; otherwise
        // the user cannot switch away from "main".
        if (session.getPrefEnableSeparatedmrbalance().equals("true")){
            dmr_view.setVisibility(View.VISIBLE);
        }else{
            dmr_view.setVisibility(View.GONE);
        }

        webview = findViewById(R.id.webview);
        // Drawing cache is enabled up front because onPageFinished builds it just before capturing
        // the web view.
        webview.setDrawingCacheEnabled(true);

        scroll = findViewById(R.id.scroll);

        //Implement Listener
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_intent).setOnClickListener(this);

    }

    /**
     * Checks only that the trimmed text is not empty: "   " fails and shows the error under the
     * field, while "0" or "abc" passes. Any exception also returns false, so no request is sent.
     */
    private boolean validateAmount() {
        try {
            if (input_amount.getText().toString().trim().length() < 1) {
                errorinputAmt.setText(getString(R.string.err_msg_rbl_amt));
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else {
                errorinputAmt.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Switches the keyboard to always visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_add:
                    // SELECT is set before the request so that onStatus, which runs when the reply
                    // arrives, knows to open the custom tab; the keyboard is then hidden and kept
                    // hidden.
                    if (validateAmount()) {
                        SELECT = "QR";
                        CheckOrderID(type, input_amount.getText().toString().trim());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams
                                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    break;
                case R.id.btn_intent:
                    // Same flow as the add button, but SELECT is "GPAY", so onStatus loads the
                    // deeplink into the web view instead.
                    if (validateAmount()) {
                        SELECT = "GPAY";
                        CheckOrderID(type, input_amount.getText().toString().trim());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams
                                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    break;
                // The toggles change only type and the button colors and backgrounds; no request
                // is sent until an action button is pressed.
                case R.id.main:
                    try {
                        type = "main";

                        main.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                        dmr.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.dmr:
                    try {
                        type = "dmr";
                        main.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                        dmr.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void callPaymentIntent(String deeplink) {
        try {
            PAGE_LOAD = true;
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setDomStorageEnabled(true);
            webview.setListener(UsingMobRobUPIActivity.this, this);
            webview.setMixedContentAllowed(false);
            webview.loadUrl(deeplink);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the user name, "1" and an empty parameter map to AppConfig.VERIFYTOKE_URL. The reply
     * comes back through onStatus, where any status other than ORDERID or SUCCESS shows a warning
     * dialog. Without a network it only shows the connection warning.
     */
    private void userLogin() {

        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                HashMap<String, String> params = new HashMap<>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    //==============Check OrderID==================
    private void CheckOrderID(String type, String amount) {
        // The spinner raised here is dismissed at the top of onStatus. Without a network, no
        // request is sent and only a warning dialog appears.
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();

                // Sends the session API token, the wallet type, the amount text and the response
                // format to the order URL.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TYPE, type);
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.GENERATE_ORORDER_M_ROB_UPI_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //====Response from Generate API ========
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onStatus(String statuscode, String message) {

        try {
            // Dismissed first, so the spinner clears for every status, error replies included.
            hideDialog();
            if (statuscode.equals("ORDERID")) {
                // The reply must not be the literal text "null", empty or "[]" before it is parsed
                // as JSON; any of these shows the retry toast.
                if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                    JSONObject result = new JSONObject(message);
                    ORDER_ID = result.has("orderid") ? result.getString("orderid") : "";
                    DEEPLINK = result.has("deeplink") ? result.getString("deeplink") : "upi://pay";
                    CALLBACK_URL = result.has("callback") ? result.getString("callback") : "";

                    // DEEPLINK is empty only when the server sent an empty deeplink value, because
                    // a missing key was already given a default above.
                    if (!DEEPLINK.isEmpty() && SELECT.equals("QR")) {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // The custom tab is bound to one fixed browser package. Request code 4400
                        // brings its close back to onActivityResult.
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        customTabsIntent.intent.setData(Uri.parse(DEEPLINK));

                        ((Activity) CONTEXT).startActivityForResult(customTabsIntent.intent, 4400, null);
                    } else if (!DEEPLINK.isEmpty() && SELECT.equals("GPAY")) {
                        callPaymentIntent(DEEPLINK);
                    } else {
                        Toast.makeText(CONTEXT, R.string.something_try, Toast.LENGTH_LONG).show();
                    }

                    // Scrolls the form to its bottom 1000 ms later, whichever route was taken,
                    // including the toast case.
                    scroll.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scroll.fullScroll(ScrollView.FOCUS_DOWN);

                        }
                    }, 1000);
                } else {
                    Toast.makeText(CONTEXT, R.string.something_try, Toast.LENGTH_LONG).show();
                }
            } else if (!statuscode.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(statuscode).setContentText(message)
                        .show();
            }
            // The amount field is cleared after every reply that is handled without an exception,
            // including login replies.
            input_amount.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both dialog helpers check the current state, so repeated calls neither stack nor fail.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent result) {
        try {
            super.onActivityResult(requestCode, resultCode, result);
            if (AppConfig.LOG) {
                Log.e("Payment", requestCode + " resultCode = " + resultCode);
            }

            Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_LONG).show();

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // A worker thread builds the body and enqueues the call; enqueue is itself
                // asynchronous, so the callbacks below run on OkHttp's threads.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject map = new JSONObject();
                        try {
                            map.put("orderId", ORDER_ID);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (AppConfig.LOG) {
                            Log.e("map : ", map.toString());
                        }

                        // OkHttp delivers both callbacks on a background thread, so Toasts and
                        // dialogs are shown on the main thread.
                        OkhttpUtil.getInstance().RawRequest(CALLBACK_URL, map.toString()).enqueue(new Callback() {
                            @Override
                            public void onFailure(final Call call, IOException e) {
                                // Show an error toast on the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UsingMobRobUPIActivity.this, R.string.something_try, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                // Replies equal to "null", "" or "[]" produce no dialog.
                                String res = response.body().string();
                                if (AppConfig.LOG) {
                                    Log.e("success........", "success" + res);
                                }
                                // The statuscode and status keys each default to "" when absent.
                                // For example, {"statuscode":"PENDING","status":"Awaiting"} leads
                                // to a success-type dialog titled PENDING.
                                if (!res.equals("null")) {
                                    if (!res.equals("") && !res.equals("[]")) {
                                        try {
                                            JSONObject resultObj = new JSONObject(res);

                                            String statuscode = "", message = "";

                                            if (resultObj.has("statuscode")) {
                                                statuscode = resultObj.getString("statuscode");
                                            }
                                            if (resultObj.has("status")) {
                                                message = resultObj.getString("status");
                                            }

                                            final String finalStatuscode = statuscode, finalMessage = message;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Only SUCCESS or PENDING get the success-type
                                                    // dialog; any other code, including an empty one,
                                                    // gets the warning type.
                                                    if (finalStatuscode.equals("SUCCESS") || finalStatuscode.equals("PENDING")) {
                                                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                                                .setTitleText(finalStatuscode).setContentText(finalMessage)
                                                                .show();
                                                    } else {
                                                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                                                .setTitleText(finalStatuscode).setContentText(finalMessage)
                                                                .show();
                                                    }
                                                    // userLogin runs after the dialog whatever the
                                                    // status, and its reply passes through onStatus
                                                    // again.
                                                    userLogin();
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });

                    }
                }).start();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Saves the bitmap as a JPEG named "<current millis>_<app name>" and shares it to an app with
     * a fixed package name, with request code 4400. On Android Q and later it writes through a new
     * MediaStore row in DCIM at quality 95. Earlier versions write a file into an app-named folder
     * on external storage at quality 90 and register it. Any failure is only printed, and nothing
     * is shared.
     */
    public void GPAY_OPEN(Bitmap bitmap) {
        try {

            String filenameForGpay = System.currentTimeMillis() + "_" + CONTEXT.getResources().getString(R.string.app_name);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Add a specific media item.
                ContentResolver resolver = CONTEXT.getContentResolver();

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filenameForGpay);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

                Uri contentUri = null;
                try {
                    // If the row cannot be created, the stream cannot be opened or compression
                    // fails, an IOException is thrown; the catch below removes any row created and
                    // rethrows to the outer catch.
                    contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    if (contentUri == null) {
                        throw new IOException("Failed to create new MediaStore record.");
                    }
                    try (OutputStream fos = resolver.openOutputStream(contentUri)) {
                        if (fos == null) {
                            throw new IOException("Failed to open output stream.");
                        }

                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos)) {
                            throw new IOException("Failed to save bitmap.");
                        }
                    }
                } catch (IOException e) {
                    if (contentUri != null) {
                        // Don't leave an orphan entry in the MediaStore
                        resolver.delete(contentUri, null, null);
                    }
                    throw e;
                }

                // Prepare intent and selected image Uri
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The share goes to one package only, and its return lands in onActivityResult,
                // which posts the order callback.
                shareIntent.setPackage("com.google.android.apps.nbu.paisa.user");

                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivityForResult(shareIntent, 4400);

            }else{
                // Before Q, the image is written as a plain file under the external storage root,
                // and then a media row pointing at that path is inserted.
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory + "/" + CONTEXT.getString(R.string.app_name));
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // Unlike the Q path, the ".jpg" extension is added to the file name here.
                File file = new File(folder.getAbsolutePath() + "/" + filenameForGpay + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                }

                // Called after the try-with-resources has closed the stream, so the size read
                // inside getImageContent reflects the written file.
                ContentValues values = getImageContent(file, filenameForGpay);

                Uri uri = CONTEXT.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.google.android.apps.nbu.paisa.user");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                startActivityForResult(shareIntent, 4400);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the media row for an existing file: BUCKET_ID is the hash code of the lowercased full
     * path, BUCKET_DISPLAY_NAME is the lowercased file name, SIZE is the current file length and
     * DATA is its absolute path. Orientation is fixed at 0.
     */
    public ContentValues getImageContent(File file, String filenameForGpay) {
        final int IMAGE_ORIENTATION = 0;
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
        image.put(MediaStore.Images.Media.DISPLAY_NAME, filenameForGpay);
        image.put(MediaStore.Images.Media.DESCRIPTION, "Galley Image - by " + getString(R.string.app_name));
        image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        image.put(MediaStore.Images.Media.ORIENTATION, IMAGE_ORIENTATION);
        image.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase().hashCode());
        image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase());
        image.put(MediaStore.Images.Media.SIZE, file.length());
        image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return image;
    }

    /**
     * Create bitmap from view and returns it
     * @param view
     * @return bitmap
     */
    private Bitmap getBitmapFromView(View view) {
        // Stays null if creation or drawing throws, for example when the view has zero width or
        // height, which Bitmap.createBitmap rejects; onPageFinished skips sharing in that case.
        Bitmap returnedBitmap = null;
        try {
            //Define a bitmap with the same size as the view.
            // CreateBitmap : Returns a mutable bitmap with the specified width and height
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            //Get the view's background
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas);
            } else
                //does not have background drawable, then draw white background on the canvas
                canvas.drawColor(Color.WHITE);
            // draw the view on the canvas
            view.draw(canvas);
            //return the bitmap

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        try {
            if (SELECT.equals("GPAY") && PAGE_LOAD) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(String url) {
        try {
            if (SELECT.equals("GPAY") && PAGE_LOAD) {
                // Cleared before scheduling, so later finishes of the same page, such as after a
                // redirect, schedule no second capture.
                PAGE_LOAD = false;
                // A fresh Timer is created for each load, so each capture runs on its own
                // background thread.
                final Timer timer = new Timer();
                // Waits 2000 ms after the page finishes so its content has time to render before
                // it is captured. The Timer's thread hands the capture to the UI thread.
                timer.schedule(new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                // The drawing cache is built on the UI thread immediately before
                                // the view is drawn into a new bitmap by getBitmapFromView.
                                webview.buildDrawingCache();
                                Bitmap b = getBitmapFromView(webview);
                                if (b != null) {
                                    GPAY_OPEN(b); //Open gpay app
                                }
                            }
                        });
                        // Cancelling after the single run ends the Timer's thread, so it does not
                        // stay alive.
                        timer.cancel();
                    }

                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        hideDialog();
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        hideDialog();
    }

    @Override
    public void onExternalPageRequest(String url) {
        hideDialog();
    }
}
