// Stand-in for the com.github.dhaval2404:imagepicker library: the builder the app calls,
// starting the system camera or picker intent (no crop, no compression).
package com.imagepicker

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import java.io.File

/**
 * crop, compress, maxResultSize and saveDir change nothing here. The camera intent gets no output
 * Uri, so a photo comes back only as a thumbnail in the "data" extra rather than as a file Uri.
 */
class ImagePicker {

    companion object {
        const val RESULT_ERROR = 64
        const val EXTRA_ERROR = "extra.error"

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        @JvmStatic
        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"
    }

    class Builder(private val activity: Activity) {
        private var camera = true
        private var gallery = true
        private var mimeTypes: Array<String> = emptyArray()

        fun crop(): Builder = this
        fun cameraOnly(): Builder { camera = true; gallery = false; return this }
        fun galleryOnly(): Builder { camera = false; gallery = true; return this }
        fun galleryMimeTypes(types: Array<String>): Builder { mimeTypes = types; return this }
        fun compress(maxSize: Int): Builder = this
        fun maxResultSize(width: Int, height: Int): Builder = this
        fun saveDir(dir: File?): Builder = this

        fun start(requestCode: Int) {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            if (mimeTypes.isNotEmpty()) pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            val intent = when {
                !gallery -> Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                !camera -> pick
                else -> Intent.createChooser(pick, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(Intent(MediaStore.ACTION_IMAGE_CAPTURE)))
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
