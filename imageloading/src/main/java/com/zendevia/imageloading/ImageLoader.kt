/*
 * Declares how an image URL is loaded into an ImageView.
 */
package com.zendevia.imageloading

import android.widget.ImageView

interface ImageLoader {
    /**
     * Omitting the config builds a fresh default with a None shape and no-op callbacks.
     */
    fun load(
        imageUrl: String,
        imageView: ImageView,
        imageLoaderConfig: ImageLoaderConfig = ImageLoaderConfig.Builder().build()
    )

    fun invalidateDiskCacheIfNeeded()
}
