/*
 * Shows the user's payment QR code, fetched from the server as an image location and loaded into
 * an ImageView, with a header of outlet name, support number and domain. onCreate requests the
 * "main" code. The main and dmr buttons request again with their type and swap the button styling;
 * the dmr pair is visible only when a session preference enables it. Replies come back to this
 * activity's onStatus, which dismisses the progress dialog and shows the image or an error dialog.
 * The download button renders the layout holding the code into a bitmap and saves it; OnClickShare
 * writes the same rendering to a PNG and offers it to other apps.
 */
package com.elledor.usingupi.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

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

public class AcceptPaymentActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = AcceptPaymentActivity.class.getSimpleName();
    
    public static long BACK_PRESS;
    public RequestListener requestListener;
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public RelativeLayout file;
    public ImageView QR_CODE;
    public static final int PERMISSION_WRITE = 0,PERMISSION_REQUEST_CODE = 1;

    /**
     * URL_PATH keeps the last QR image location received in onStatus. type is the current
     * selection, sent as the TYPE parameter, and starts as "main" to match the first request.
     */
    public String URL_PATH = "", type = "main", fileUri;

    public Bitmap bitmap;
    public LinearLayout idForSaveView;
    public TextView outlet, call, web;
    public ImageView log;
    public Button main, dmr;
    public LinearLayout dmr_view;

    static {
        // Runs once at class load, before any instance, so vector drawables referenced from
        // resources can be inflated by compat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_acceptpayment);
        // This activity-scoped session is used only for the display cutout handling. The field is
        // then replaced by one built on the application context, which every later read in this
        // class uses.
        session = new SessionManager(AcceptPaymentActivity.this);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        // Makes this activity the receiver of the request's onStatus callbacks.
        requestListener = AcceptPaymentActivity.this;
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(AcceptPaymentActivity.this);
        // Not cancellable, so it stays up until onStatus dismisses it, on success or error.
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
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
        // Needed before the download case calls buildDrawingCache on this layout.
        file.setDrawingCacheEnabled(true);
        idForSaveView = findViewById(R.id.idForSaveView);
        QR_CODE = findViewById(R.id.QR_CODE);
        outlet = findViewById(R.id.outlet);
        outlet.setText(session.getUSER_FIRST() + " " + session.getUSER_LAST());
        call = findViewById(R.id.call);
        call.setText("Customer Care Number " + session.getPrefSettingsSupportcontact());
        web = findViewById(R.id.web);
        web.setText(AppConfig.DOMAIN_AEPS);
        dmr_view = findViewById(R.id.dmr_view);

        main = findViewById(R.id.main);
        dmr = findViewById(R.id.dmr);
        // The starting styles mark main as selected: black text on the edittext drawable. dmr is
        // unselected: white text on the selector drawable. onClick swaps the two pairs.
        main.setTextColor(Color.BLACK);
        main.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
        dmr.setTextColor(Color.WHITE);
        dmr.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));

        // Only the exact string "true" shows the dmr toggle. Otherwise the view is GONE and only
        // the main code can be requested.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr_view.setVisibility(View.VISIBLE);
        } else {
            dmr_view.setVisibility(View.GONE);
        }

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);

        QR_CODE(type);

        findViewById(R.id.download).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.main:
                    try {
                        // type is set before the request so the TYPE parameter and the highlighted
                        // button agree. The styling runs even when QR_CODE only shows the offline
                        // warning.
                        type = "main";
                        QR_CODE(type);
                        main.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                        dmr.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.dmr:
                    try {
                        type = "dmr";
                        QR_CODE(type);
                        main.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                        dmr.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.download:
                    // The saved file is named from the current time in milliseconds and the app
                    // name, as "<millis>_<app name>", so repeated downloads do not collide.
                    file.buildDrawingCache();
                    SaveAndShare.save(AcceptPaymentActivity.this,
                            getBitmapFromView(file),
                            System.currentTimeMillis() + "_" + CONTEXT.getResources().getString(R.string.app_name),
                            "QR Code",
                            "Please use any UPI app to pay me.",
                            false);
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
        finish();
    }
    /**
     * Every call sends a fresh request, and the reply for either type arrives at this activity's
     * onStatus. When the network check fails, no request is sent: the user sees a warning and the
     * current image stays.
     */
    public final void QR_CODE(String type) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(CONTEXT.getString(R.string.please_wait));
                showDialog();
                // Sends the session API token, the requested type and the JSON format flag. The
                // endpoint is always the GENERATE_MYQR_ICICI_URL constant.
                Map<String, String> posts = new HashMap<String, String>();
                posts.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                posts.put(AppConfig.TYPE, type);
                posts.put(AppConfig.FORMAT, AppConfig.JSON);
                MyQRCodeRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GENERATE_MYQR_ICICI_URL, posts);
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

    @Override
    public void onStatus(String status_code, String status) {
        try {
            hideDialog();
            if (status_code.equals("QR")) {
                if (status.length() > 0) {
                    URL_PATH = status;
                    ImageUtil.displayImageKYC(QR_CODE, status, null);
                }
            } else if (status_code.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(status_code)
                        .setContentText(status)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(status_code)
                        .setContentText(status)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both helpers check isShowing first, so repeated show or hide calls do nothing.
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
     * Renders the same layout as the download button, writes it as a PNG to the app's external
     * cache, and offers it through a chooser with a share text. The cache file name is fixed, app
     * name plus package name plus ".png", so each share overwrites the previous file.
     */
    public void OnClickShare() {
        Bitmap bitmap = getBitmapFromView(file);
        try {
            // This local File shadows the layout field named file, which was already rendered on
            // the line above.
            File file = new File(getExternalCacheDir(), CONTEXT.getResources().getString(R.string.app_name) + getPackageName() + ".png");
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 is ignored by compress.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            file.setReadable(true, false);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The file is exposed as a content URI under the AppConfig.FILE_PROVIDER authority.
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open it.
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
     * Returns a bitmap the size of the view, with the background drawn first, or white when there
     * is none, so transparent areas come out white. A view not yet laid out has zero width or
     * height; createBitmap then throws, and the method returns null after logging.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return bitmap;
    }



    /**
     * Returns true only when read storage access is already granted. Otherwise it starts the
     * system request under PERMISSION_REQUEST_CODE and returns false, and the answer arrives later
     * in onRequestPermissionsResult. An exception also yields false.
     */
    private boolean checkPhonePermission() {
        try {
            int forread_sr = ContextCompat.checkSelfPermission(CONTEXT, READ_EXTERNAL_STORAGE);

            if (forread_sr != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PERMISSION_REQUEST_CODE is handled; other request codes fall through without
        // action.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                try {
                    Map<String, Integer> perms = new HashMap<>();
                    // This seed stays when the result arrays are empty, as after a cancelled
                    // request.
                    perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                    // permissions and grantResults are parallel arrays, so each name is paired
                    // with the result at the same index. For example, [READ_EXTERNAL_STORAGE] with
                    // [-1] overwrites the seed with PERMISSION_DENIED.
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
