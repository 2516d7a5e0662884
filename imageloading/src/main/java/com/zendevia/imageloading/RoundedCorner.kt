/*
 * Holds four per-corner rounding flags; each defaults to true, so all corners round.
 */
package com.zendevia.imageloading

data class RoundedCorner(
    val roundTopLeftCorner: Boolean = true,
    val roundTopRightCorner: Boolean = true,
    val roundBottomRightCorner: Boolean = true,
    val roundBottomLeftCorner: Boolean = true
)
