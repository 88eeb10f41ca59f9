/*
 * Saves a bitmap into the shared DCIM collection through MediaStore, on API 29 and later. It
 * inserts an image record with a name, a MIME type and a relative path, then writes the compressed
 * bitmap to the stream opened for that record. It returns the record's Uri. On an IOException the
 * record is deleted and the exception is rethrown.
 */
package com.elledor.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import java.io.IOException

class FileUtils {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmap(
        context: Context,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        mimeType: String,
        displayName: String
    ): Uri {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        }

        val resolver = context.contentResolver
        // Declared outside try so the catch block can remove a record that was inserted before a
        // later step failed.
        var uri: Uri? = null

        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: throw IOException("Failed to create new MediaStore record.")

            (resolver.openOutputStream(uri) ?: throw IOException("Failed to open output stream.")).use { stream ->
                if (!bitmap.compress(format, 95, stream)) {
                    // A false result from compress, at quality 95, becomes an IOException so the
                    // partly written record is deleted.
                    throw IOException("Failed to save bitmap.")
                }
            }
            return uri
        } catch (e: IOException) {
            uri?.let {
                resolver.delete(it, null, null)
            }
            throw e
        }
    }
}
