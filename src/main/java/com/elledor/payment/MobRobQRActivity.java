/*
 * Loads a link from the launching intent into a web view, waits for the first page to finish and
 * captures the rendered view as a bitmap. It saves the bitmap as a JPEG in shared media storage,
 * sends it with ACTION_SEND to one fixed app package, and closes once that app returns. PAGE_LOAD
 * is set by callPaymentIntent and cleared by onPageFinished, so only the first finished load
 * triggers a capture. onPageStarted keeps a progress popup in the dialog field. hideDialog
 * dismisses it before the capture or on the error, download and external-page callbacks. A back
 * press finishes the screen.
 */
package com.elledor.payment;

import android.annotation.SuppressLint;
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

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.popupdialoglib.PopupDialog;
import com.elledor.popupdialoglib.Styles;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MobRobQRActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    public static final String TAG = MobRobQRActivity.class.getSimpleName();
    public Context CONTEXT;
    public SessionManager session;
    public PopupDialog dialog;
    /**
     * Compared with GPAY in onPageStarted and onPageFinished; only that value turns on the popup
     * and the capture.
     */
    public String SELECT = "GPAY";
    public AdvancedWebView webview;
    public static long BACK_PRESS;
    public String LINK = "";
    /**
     * Set by callPaymentIntent and cleared on the first onPageFinished, so only that first
     * finished page is captured.
     */
    public boolean PAGE_LOAD = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mobrobqr);
        // This local SessionManager only applies the display cutout handling; the field set below
        // is a separate instance, used for the progress popup.
        SessionManager session = new SessionManager(MobRobQRActivity.this);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = MobRobQRActivity.this;
        //initialize
        this.session = new SessionManager(CONTEXT);

        //initialize
        webview = findViewById(R.id.webview);
        webview.setDrawingCacheEnabled(true);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The link comes from the intent extra under PaymentSession.TYPE. With no extras
                // or a null value nothing loads, and a non-String value throws a
                // ClassCastException that the catch logs.
                LINK = (String) extras.get(PaymentSession.TYPE);
                if (LINK != null) {
                    callPaymentIntent(LINK);
                }
            }

            //to override on back button
            onBackPressed(new Runnable() {
                @Override
                public void run() {
                    MobRobQRActivity.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    //to override on back button
    public void onBackPressed(final Runnable callback) {
        try {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    callback.run();
                }
            });
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            return;
        }
    }

    //dialog dismiss
    private void hideDialog() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void callPaymentIntent(String link) {
        try {
            // Must be set before loadUrl, because the listener callbacks fired by that load check
            // it to show the popup and start the capture.
            PAGE_LOAD = true;
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setDomStorageEnabled(true);
            webview.setListener(this, this);
            webview.setMixedContentAllowed(false);
            webview.loadUrl(link);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        try {
            if (SELECT.equals("GPAY") && PAGE_LOAD) {
                // Each page start while PAGE_LOAD is set stores a new popup in dialog, which
                // hideDialog later dismisses.
                dialog = session.showProgressPopup(CONTEXT, Styles.PROGRESS, 0, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(String url) {
        try {
            if (SELECT.equals("GPAY") && PAGE_LOAD) {
                PAGE_LOAD = false;
                Timer timer = new Timer();
                // capture the loaded page on the UI thread after a short delay and share it as an image
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the timer's background thread, but dismissing the
                        // popup and drawing the web view must run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                webview.buildDrawingCache();
                                Bitmap bitmap = getBitmapFromView(webview);
                                // getBitmapFromView returns null when the view has no size, and
                                // then nothing is saved or sent.
                                if (bitmap != null) {
                                    GPAY_OPEN(bitmap);
                                }
                            }
                        });
                        // Cancels the one-shot timer so its background thread ends after this
                        // task.
                        timer.cancel();
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error, download and external-page callbacks only dismiss the progress popup; none of
     * them captures or saves anything.
     */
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

    //gpay
    public void GPAY_OPEN(Bitmap bitmap) {
        try {
            // The name is the current epoch milliseconds, an underscore and the app name, so
            // captures made in different milliseconds get different names.
            String mFileName = System.currentTimeMillis() + "_" + CONTEXT.getResources().getString(R.string.app_name);
            // From Android 10 the image goes through MediaStore under the DCIM relative path at
            // JPEG quality 95. Older versions write a file straight into an app-named folder on
            // external storage at quality 90.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, mFileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                ContentResolver resolver = CONTEXT.getContentResolver();
                Uri uri = null;
                try {
                    // A null Uri, a null stream or a failed compress each raise IOException, so
                    // the cleanup below runs.
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri == null) {
                        throw new IOException("Failed to create new MediaStore record.");
                    }
                    try (final OutputStream stream = resolver.openOutputStream(uri)) {
                        if (stream == null) {
                            throw new IOException("Failed to open output stream.");
                        }
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)) {
                            throw new IOException("Failed to save bitmap.");
                        }
                    }
                    // The share intent is limited to one fixed package, and startActivityForResult
                    // with request code 4400 brings control back to onActivityResult.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/*");
                    sendIntent.setPackage("com.google.android.apps.nbu.paisa.user");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivityForResult(sendIntent, 4400);
                } catch (IOException e) {
                    if (uri != null) {
                        resolver.delete(uri, null, null);
                    }
                    throw e;
                }
            } else {
                String mPath = Environment.getExternalStorageDirectory().toString();
                File mFolder = new File(mPath + "/" + CONTEXT.getString(R.string.app_name));
                if (!mFolder.exists()) {
                    mFolder.mkdirs();
                }
                File file = new File(mFolder.getAbsolutePath() + "/" + mFileName + ".jpg");
                try (FileOutputStream outStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                    outStream.flush();
                }
                // The file is written and closed before getImageContent runs, because
                // getImageContent reads the file's length for _size.
                ContentValues values = getImageContent(file, mFileName);
                Uri uri = CONTEXT.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent gpayShareIntent = new Intent(Intent.ACTION_SEND);
                gpayShareIntent.setType("image/*");
                gpayShareIntent.setPackage("com.google.android.apps.nbu.paisa.user");
                gpayShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivityForResult(gpayShareIntent, 4400);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the MediaStore row for a file that is already written. The parent argument is the
     * image file itself, so BUCKET_ID is the hash of its lowercased full path and
     * BUCKET_DISPLAY_NAME is its lowercased file name.
     */
    public ContentValues getImageContent(File parent, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Galley Image - by " + getString(R.string.app_name));
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parent.toString().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName().toLowerCase());
        values.put("_size", parent.length());
        values.put(MediaStore.Images.Media.DATA, parent.getAbsolutePath());
        return values;
    }

    private Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            // Sized to the view's current width and height at 4 bytes per pixel, so a 1080 by 1920
            // view takes 8,294,400 bytes. A zero width or height makes createBitmap throw; the
            // catch logs it and null is returned.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The background, or white when there is none, is drawn before the view, so areas the
            // page leaves transparent come out opaque in the JPEG, which has no alpha channel.
            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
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
     * Finishes this screen whatever the request and result codes are, so returning from the share
     * target closes the capture screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            finish();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
