/*
 * Wraps the Universal Image Loader singleton for two kinds of display. Both public methods share
 * loader, which initializes the singleton on first use, and they differ only in their caching
 * options.
 */
package com.elledor.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images from URLs into views (Universal Image Loader): icons and banners are cached, KYC
 * photos are always fetched anew since the user replaces them.
 */
public class ImageUtil {
    private static final DisplayImageOptions CACHED = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    private static final DisplayImageOptions FRESH = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).build();

    public static void displayImage(ImageView view, String url, ImageLoadingListener listener) {
        loader(view).displayImage(url, view, CACHED, listener);
    }

    public static void displayImageKYC(ImageView view, String url, ImageLoadingListener listener) {
        loader(view).displayImage(url, view, FRESH, listener);
    }

    /**
     * The first call initializes the shared loader with the application context of the view it was
     * given, and every later call reuses that setup; displayImage needs an initialized loader.
     */
    private static ImageLoader loader(ImageView view) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        return loader;
    }
}
