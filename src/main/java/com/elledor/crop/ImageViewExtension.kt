/*
 * Loads a drawable resource or a content Uri into this ImageView through Glide, optionally cropped
 * to a circle. Each request is bound to the view's own lifecycle and targets the same view.
 */
package com.elledor.crop

import android.annotation.SuppressLint
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

@SuppressLint("CheckResult")
fun ImageView.setDrawableImage(@DrawableRes resId: Int, isCircle: Boolean = false) {
    if (isCircle)
        Glide.with(this).load(resId).apply(RequestOptions.circleCropTransform()).into(this)
    else
        Glide.with(this).load(resId).into(this)
}

@SuppressLint("CheckResult")
fun ImageView.setLocalImage(uri: Uri, isCircle: Boolean = false) {
    if (isCircle)
        Glide.with(this).load(uri).apply(RequestOptions.circleCropTransform()).into(this)
    else
        Glide.with(this).load(uri).into(this)
}
