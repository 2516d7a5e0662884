/*
 * Loads an image URL into an ImageView through Glide and can wipe Glide's photo disk cache. The
 * config's shape is turned into crop or corner transforms, placeholder and error drawables are
 * attached only when their resource ids are nonzero, and the outcome reaches the config's
 * callbacks through GlideRequestListener. onLoading is called before the request is built. A
 * lazily created CacheWindowManager decides when the whole photo cache directory is deleted, and
 * the window is renewed after each deletion.
 */
package com.zendevia.imageloading.glide.internal

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zendevia.di.common.ParametersHolder
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape
import com.zendevia.storage.CacheWindowManager

internal class GlideImageLoader(private val context: Context) : ImageLoader {

    /**
     * Resolved only on first use, so a loader that never invalidates the cache never touches the
     * DI scope.
     */
    private val cacheWindowManager: CacheWindowManager by lazy(CacheWindowManagerProvider(ParametersHolder()))

    override fun load(imageUrl: String, imageView: ImageView, imageLoaderConfig: ImageLoaderConfig) {
        // Announce status of the image
        with(imageLoaderConfig) {
            onLoading()
        }

        val requestOptions = when (val imageViewShape = imageLoaderConfig.imageViewShape) {
            is ImageViewShape.Circular -> RequestOptions().circleCrop()

            is ImageViewShape.None -> if (imageViewShape.centerCrop) RequestOptions().centerCrop() else RequestOptions()

            is ImageViewShape.RoundedCorner -> RequestOptions().transform(
                CenterCrop(),
                GranularRoundedCorners(
                    (if (imageViewShape.roundTopLeftCorner) 1f else 0f) * imageViewShape.radius,
                    (if (imageViewShape.roundTopRightCorner) 1f else 0f) * imageViewShape.radius,
                    (if (imageViewShape.roundBottomRightCorner) 1f else 0f) * imageViewShape.radius,
                    (if (imageViewShape.roundBottomLeftCorner) 1f else 0f) * imageViewShape.radius,
                ),
            )
        }

        Glide
            .with(context)
            .load(imageUrl)
            .listener(
                GlideRequestListener(
                    imageLoaderConfig.onLoadFailed, imageLoaderConfig.onLoadCompleted
                )
            )
            .apply(requestOptions)
            .let { requestBuilder -> // Add placeholder if any
                if (imageLoaderConfig.placeholderResId != 0) {
                    requestBuilder.placeholder(imageLoaderConfig.placeholderResId)
                } else {
                    requestBuilder
                }
            }
            .let { requestBuilder ->
                if (imageLoaderConfig.errorResId != 0)
                    requestBuilder.error(imageLoaderConfig.errorResId)
                else
                    requestBuilder
            }
            // Finally load the image into the imageView
            .into(imageView)
    }

    override fun invalidateDiskCacheIfNeeded() {
        if (cacheWindowManager.isCacheWindowExpired().not()) return
        // The deletion result is ignored, and a null directory skips deletion while the window is
        // still renewed.
        Glide.getPhotoCacheDir(context)?.deleteRecursively()
        cacheWindowManager.updateCacheWindow()
    }
}
