/*
 * Shows the signed-in user's payment QR code, which is fetched from a server, and lets the user
 * pick the "main" or "dmr" QR type and save or share the rendered card. onCreate wires the views,
 * marks "main" as selected and sends the first request through QR_CODE, which shows a progress
 * dialog and posts the token, type and format through MyQRCodeRequest with this activity as
 * listener. The reply arrives in onStatus, which dismisses that dialog and loads the returned
 * image URL into the QR ImageView. Download and share both render the `file` layout to a bitmap
 * with getBitmapFromView.
 */
package com.elledor.usingupi.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.MyQRCodeRequest;
import com.elledor.utils.ImageUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import savebitmapandsharelib.SaveAndShare;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as click handler for its own buttons and as the RequestListener handed to MyQRCodeRequest,
 * so the network reply comes back to onStatus on this same instance.
 */
public class AcceptPaymentCashFreeActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Label written to the Crashlytics log before several of the exceptions recorded in this
     * class.
     */
    public static final String TAG = AcceptPaymentActivity.class.getSimpleName();
    public static long BACK_PRESS;
    public Context CONTEXT;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Toolbar toolbar;
    public RelativeLayout file;
    public ImageView QR_CODE;
    public LinearLayout idForSaveView;
    public LinearLayout dmr_view;
    public TextView outlet, web, call;

    public Button main, dmr;
    public ImageView log;
    /**
     * Currently selected QR type, "main" or "dmr"; onClick sets it before each request, and
     * onCreate sends its initial value.
     */
    public String type = "main";
    /**
     * Holds the last non-empty image URL from a "QR" reply and stays "" until one arrives.
     */
    public String URL_PATH = "";
    public Bitmap bitmap;
    public String fileUri;

    /**
     * Request code passed with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    public static final int PERMISSION_WRITE = 0;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawable resources that the views refer to.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_acceptpaymentcashfree);
        // Called after setContentView, so the window's decor view already holds the inflated
        // layout.
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        // Stored so QR_CODE can pass this activity as the callback target for the server reply.
        requestListener = this;

        session = new SessionManager(getApplicationContext());
        // Not cancelable, so the wait dialog stays up until onStatus dismisses it or the activity
        // finishes.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.title_nav_accept_payment));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        file = findViewById(R.id.file);
        // The card layout enabled here is the view that download and share render into an image.
        file.setDrawingCacheEnabled(true);

        idForSaveView = findViewById(R.id.idForSaveView);

        QR_CODE = findViewById(R.id.QR_CODE);
        outlet = (TextView) findViewById(R.id.outlet);
        outlet.setText(session.getUSER_FIRST()+" "+session.getUSER_LAST());
        call = (TextView) findViewById(R.id.call);
        call.setText("Customer Care Number " + session.getPrefSettingsSupportcontact());
        web = (TextView) findViewById(R.id.web);
        web.setText(AppConfig.DOMAIN_AEPS);
        dmr_view = (LinearLayout) findViewById(R.id.dmr_view);

        main = (Button) findViewById(R.id.main);
        dmr = (Button) findViewById(R.id.dmr);

        // Initial styling marks "main" as selected (black text on the edittext drawable) to match
        // the default type; onClick swaps these two pairs.
        main.setTextColor(Color.BLACK);
        main.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
        dmr.setTextColor(Color.WHITE);
        dmr.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));

          // The type toggle container is hidden unconditionally on this screen.
          dmr_view.setVisibility(View.GONE);

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        // First request uses the default type "main" and is sent after both toggle listeners are
        // attached.
        QR_CODE(type);

        findViewById(R.id.download).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        try {
            // Each toggle case sets `type`, requests that QR type, then restyles both buttons so
            // the tapped one looks selected.
            switch (v.getId()) {
                case R.id.main:
                    try {
                        type = "main";
                        QR_CODE("main");
                        main.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                        dmr.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Exception e1) {
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e1);
                            e1.printStackTrace();
                        }
                    }
                    break;
                case R.id.dmr:
                    try {
                        type = "dmr";
                        QR_CODE("dmr");
                        main.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                        dmr.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Exception e1) {
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e1);
                            e1.printStackTrace();
                        }
                    }
                    break;
                // Download renders the card at its current on-screen size, so the saved image
                // shows whatever QR image is loaded at that moment.
                case R.id.download:
                    // Save the rendered QR card as an image
                    file.buildDrawingCache();
                    // The file name is "<current millis>_<app name>", so each save gets a new name
                    // instead of overwriting earlier saves.
                    SaveAndShare.save(this, getBitmapFromView(file), System.currentTimeMillis() + "_" + CONTEXT.getResources().getString(R.string.app_name), "QR Code", "Please use any UPI app to pay me.", false);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, without any confirmation or pending-request check.
        finish();
    }

    /**
     * Calling Cashfree API
     */
    private void QR_CODE(String type) {
        // Online, it shows the wait dialog and posts the API token, the requested type and the
        // JSON format flag; offline, it shows only a warning, so no dialog is left open waiting
        // for a reply.
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(CONTEXT.getString(R.string.please_wait));
                // Guarded inside showDialog, so a second request while the dialog is up does not
                // show it twice.
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TYPE, type);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // Uses the application context for the shared request instance so it does not hold
                // a reference to this activity's context.
                MyQRCodeRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GENERATE_MYQR_CASHFREE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String msg, String textMessage) {
        // The dialog is hidden first so it closes for every status; "QR" with empty text leaves
        // the previous image in place, while "FAILED" and any other status show an error alert
        // titled with the status. A null status makes the switch throw, which the catch records
        // after the dialog is already hidden.
        try {
            hideDialog();
            switch (msg) {
                case "QR":
                    if (textMessage.length() > 0) {
                        // Kept before the image loads, so URL_PATH reflects the latest URL even if
                        // loading the image fails.
                        URL_PATH = textMessage;
                        ImageUtil.displayImageKYC(QR_CODE, textMessage, null);
                    }
                    break;
                case "FAILED":
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(msg).setContentText(textMessage).show();
                    break;
                default:
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(msg).setContentText(textMessage).show();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Showing Dialog
     */

    private void showDialog() {
        // isShowing checks make both helpers idempotent, so repeated calls neither stack nor fail
        // on an already closed dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Renders the card, writes it as a PNG with a fixed name in the external cache directory,
     * overwriting the previous share file, then offers it to other apps through a FileProvider
     * content URI.
     */
    public void OnClickShare() {
        // Null if rendering failed; compress below would then throw, and the catch records it.
        Bitmap bitmap1 = getBitmapFromView(file);

        try {
            // This local `file` shadows the layout field of the same name for the rest of the
            // block.
            File file = new File(getExternalCacheDir(), CONTEXT.getResources().getString(R.string.app_name) + getPackageName() + ".png");

            try (FileOutputStream fOut = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap1.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            // Made world-readable; the receiving app opens it through the content URI granted below.
            file.setReadable(true, false);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The read grant lets the app picked in the chooser open the content URI without any
            // storage permission of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile throws IllegalArgumentException unless the cache path is configured
            // for the AppConfig.FILE_PROVIDER authority in the provider's paths.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(CONTEXT, AppConfig.FILE_PROVIDER, file));
            intent.putExtra(Intent.EXTRA_TEXT, CONTEXT.getResources().getString(R.string.accept_share));

            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share QR Code"));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * A view that has not been laid out has zero width or height, which makes createBitmap throw;
     * the catch records the exception and null is returned.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            //Define a bitmap with the same size as the view.
            // CreateBitmap : Returns a mutable bitmap with the specified width and height
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);

            // Get the view's background
            Drawable bgDrawable = view.getBackground();

            // Filling with white keeps transparent parts of the card from being transparent in the
            // saved image.
            if (bgDrawable != null) {
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas);
            } else {
                //does not have background drawable, then draw white background on the canvas
                canvas.drawColor(Color.WHITE);
            }

            // draw the view on the canvas
            view.draw(canvas);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        //return the bitmap
        return returnedBitmap;
    }

    private boolean checkPhonePermission() {
        // Returns true when READ_EXTERNAL_STORAGE is already granted; otherwise it starts the
        // system request and returns false at once, since the user's answer only arrives later in
        // onRequestPermissionsResult. Any exception also yields false.
        try {
            if (ContextCompat.checkSelfPermission(CONTEXT,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(AcceptPaymentCashFreeActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,}, PERMISSION_REQUEST_CODE);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The super call lets the base activity forward results to any fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                try {
                    // READ_EXTERNAL_STORAGE is seeded as granted, then overwritten by each
                    // returned result; if the request was cancelled the arrays are empty and the
                    // seed stays.
                    Map<String, Integer> perms = new HashMap<>();

                    perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
        }
    }
}
