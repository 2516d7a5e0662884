/*
 * Exposes the Glide-backed ImageLoader to callers outside the internal package, building a new
 * loader on each call.
 */
package com.zendevia.imageloading.glide

import android.content.Context
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.glide.internal.GlideImageLoader

object GlideImageLoaderFactory {
    fun createInstance(context: Context): ImageLoader = GlideImageLoader(context)
}
