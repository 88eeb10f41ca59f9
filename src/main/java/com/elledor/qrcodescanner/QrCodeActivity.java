/*
 * onCreate launches the camera app once. onActivityResult turns the returned picture into a result
 * for the caller through decode, then finishes. The activity sets no view of its own.
 */
package com.elledor.qrcodescanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * In-app QR scanner: takes a picture with the camera app and decodes the QR code in it. The text
 * goes back under "got_qr_scan_relult"; an unreadable picture comes back cancelled with
 * "error_decoding_image". The caller holds the camera permission.
 */
public class QrCodeActivity extends AppCompatActivity {
    public static final String GOT_RESULT = "got_qr_scan_relult";
    public static final String ERROR_DECODING_IMAGE = "error_decoding_image";
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on re-creation, such as after rotation, so the camera is not launched twice.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        // Without an output file, the camera app returns a small thumbnail under "data". A
        // cancelled capture or missing data leaves photo null.
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (photo == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                setResult(RESULT_OK, new Intent().putExtra(GOT_RESULT, decode(photo)));
            } catch (Exception e) {
                // decode throws when no QR code is found, e.g. in a blurred thumbnail; the
                // exception text goes back under ERROR_DECODING_IMAGE.
                setResult(RESULT_CANCELED, new Intent().putExtra(ERROR_DECODING_IMAGE, String.valueOf(e)));
            }
        }
        finish();
    }

    public static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Holds one ARGB int per pixel, row by row; a 160x120 thumbnail gives 19200 ints for
        // RGBLuminanceSource.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
