/*
 * Bundles the settings for one image load: placeholder and error drawable ids, a shape, and three
 * lifecycle callbacks. The nested Builder keeps the same fields as mutable defaults; each setter
 * assigns one and returns the Builder so calls chain, and build() copies the current values into a
 * new read-only config.
 */
package com.zendevia.imageloading

import androidx.annotation.DrawableRes

/**
 * Resource ids default to 0 when none is given; imageViewShape has no default here, so direct
 * construction must pass one, while the Builder supplies None.
 */
class ImageLoaderConfig(
    @DrawableRes val placeholderResId: Int = 0,
    @DrawableRes val errorResId: Int = 0,
    val imageViewShape: ImageViewShape,
    val onLoading: () -> Unit = {},
    val onLoadCompleted: () -> Unit = {},
    val onLoadFailed: (Exception?) -> Unit = {}
) {

    class Builder {
        @DrawableRes
        private var placeholderResId: Int = 0

        @DrawableRes
        private var errorResId: Int = 0

        private var imageViewShape: ImageViewShape = ImageViewShape.None()
        private var onLoading: () -> Unit = {}
        private var onLoadCompleted: () -> Unit = {}
        private var onLoadFailed: (Exception?) -> Unit = {}

        fun placeholder(@DrawableRes placeholderResId: Int) = apply {
            this.placeholderResId = placeholderResId
        }

        fun error(@DrawableRes errorResId: Int) = apply {
            this.errorResId = errorResId
        }

        fun imageViewShape(imageViewShape: ImageViewShape) = apply {
            this.imageViewShape = imageViewShape
        }

        fun onLoading(onLoading: () -> Unit) = apply {
            this.onLoading = onLoading
        }

        fun onLoadCompleted(onLoadCompleted: () -> Unit) = apply {
            this.onLoadCompleted = onLoadCompleted
        }

        fun onLoadFailed(onLoadFailed: (Exception?) -> Unit) = apply {
            this.onLoadFailed = onLoadFailed
        }

        /**
         * Calling build() again after more setters yields a separate config; earlier configs keep
         * their values, though the lambdas are the same objects.
         */
        fun build() = ImageLoaderConfig(
            placeholderResId = placeholderResId,
            errorResId = errorResId,
            imageViewShape = imageViewShape,
            onLoading = onLoading,
            onLoadCompleted = onLoadCompleted,
            onLoadFailed = onLoadFailed
        )
    }
}
