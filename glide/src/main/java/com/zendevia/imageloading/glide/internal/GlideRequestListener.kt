/*
 * Adapts Glide's request callbacks to two plain lambdas. A failure passes Glide's exception, which
 * may be null, and a success passes nothing.
 */
package com.zendevia.imageloading.glide.internal

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class GlideRequestListener(
    private val loadFailedCallback: (GlideException?) -> Unit,
    private val loadCompletedCallback: () -> Unit,
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean,
    ): Boolean {
        loadFailedCallback(e)
        // Returning false lets Glide go on with its default handling, such as showing the error
        // drawable.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean,
    ): Boolean {
        loadCompletedCallback()
        // Returning false lets Glide still set the resource on the target.
        return false
    }
}
