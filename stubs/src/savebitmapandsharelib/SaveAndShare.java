// Stand-in for the JitPack library "savebitmapandsharelib" (SaveAndShare): saves a bitmap to the gallery and shares it.
package savebitmapandsharelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public final class SaveAndShare {
    private SaveAndShare() { }

    /**
     * Saves the bitmap as a picture named fileName and sends it with the subject and text. With
     * share true the user picks the app from a chooser titled subject; otherwise the plain send
     * intent goes out.
     */
    public static void save(Activity activity, Bitmap bitmap, String fileName, String subject, String text, boolean share) {
        String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, fileName, subject);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        if (saved != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
        }
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(share ? Intent.createChooser(send, subject) : send);
    }
}
