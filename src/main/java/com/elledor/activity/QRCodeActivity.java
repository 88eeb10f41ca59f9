/*
 * Shows the signed-in user's outlet name and username, plus a QR image of a one-field JSON object
 * holding the username. onCreate reads both values from SessionManager, builds the JSON with Gson
 * and hands its text to qr. qr renders that text with ZXing into a square black-and-white bitmap.
 * Any exception while encoding goes to Crashlytics and leaves the image view without a bitmap.
 */
package com.elledor.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * My QR: the user's username as the JSON that ScanPayActivity reads back from a scan, so another
 * user can pay this one wallet to wallet.
 */
public class QRCodeActivity extends AppCompatActivity {
    /**
     * Width and height in pixels of both the ZXing matrix and the bitmap; qr sizes its pixel array
     * as SIZE * SIZE, which is 160,000 entries for 400.
     */
    public static final int SIZE = 400;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqrcode);
        SessionManager session = new SessionManager(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.my_qr));
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.name)).setText(session.getUSER_OUTLETNAME());
        ((TextView) findViewById(R.id.userid)).setText(session.getUSER_NAME());
        // Gson serialises this object as {"username":"<name>"}, and that exact text is what gets
        // encoded in the image.
        JsonObject json = new JsonObject();
        json.addProperty("username", session.getUSER_NAME());
        try {
            ((ImageView) findViewById(R.id.qr_image)).setImageBitmap(qr(json.toString()));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // The buffer is row-major: the module at column x, row y lands at y * SIZE + x, so x = 3,
        // y = 2 goes to index 803.
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                pixels[y * SIZE + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 takes four bytes per pixel, about 640,000 bytes for a 400 by 400 image.
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
