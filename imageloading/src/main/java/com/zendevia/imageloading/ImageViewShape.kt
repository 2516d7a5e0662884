/*
 * Models the shape requested for an image view as a closed set of three variants, each carrying a
 * centerCrop flag.
 */
package com.zendevia.imageloading

sealed interface ImageViewShape {
    val centerCrop: Boolean

    data class Circular(override val centerCrop: Boolean = false) : ImageViewShape

    /**
     * All four corners default to rounded, but the radius defaults to 0.
     */
    data class RoundedCorner(
        val roundTopLeftCorner: Boolean = true,
        val roundTopRightCorner: Boolean = true,
        val roundBottomRightCorner: Boolean = true,
        val roundBottomLeftCorner: Boolean = true,
        val radius: Int = 0,
        override val centerCrop: Boolean = false
    ) : ImageViewShape

    data class None(override val centerCrop: Boolean = false) : ImageViewShape
}
