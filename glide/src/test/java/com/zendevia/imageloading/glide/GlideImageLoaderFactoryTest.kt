/*
 * Robolectric tests for the loader from GlideImageLoaderFactory, fetching a red 200x100 PNG from a
 * local HTTP server. Config callbacks append "loading", "completed" or the failure exception to
 * the shared events list. awaitUntil then runs main-looper tasks until the expected events or
 * drawable appear. The last test checks that invalidateDiskCacheIfNeeded deletes Glide's photo
 * cache only when the CacheWindowManager registered in GlobalDiScope reports an expired window.
 */
package com.zendevia.imageloading.glide

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.sun.net.httpserver.HttpServer
import com.zendevia.di.GlobalDiScope
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape
import com.zendevia.storage.CacheWindowManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GlideImageLoaderFactoryTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The image is twice as wide as it is tall, so fitting it into a 100x100 view gives 100x50,
     * which the aspect test asserts.
     */
    private val widePng = ByteArrayOutputStream().also {
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
    /**
     * Port 0 lets the system choose a free port, which wideUrl reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Only this path has a handler, so the missing.png URL in the failure test gets no image.
        createContext("/wide.png") { exchange ->
            exchange.sendResponseHeaders(200, widePng.size.toLong())
            exchange.responseBody.use { it.write(widePng) }
        }
        start()
    }
    private val wideUrl = "http://127.0.0.1:${server.address.port}/wide.png"

    // Created before anything is registered in GlobalDiScope, as a host app may do.
    private val loader = GlideImageLoaderFactory.createInstance(context)
    /**
     * Shared by every load in a test, so loops and loadShaped clear it before each load.
     */
    private val events = mutableListOf<Any?>()

    /**
     * A delay of 0 stops the server at once instead of waiting for open exchanges.
     */
    @After
    fun stopServer() = server.stop(0)

    @Test
    fun loadShowsPlaceholderThenImageAndCallsBack() {
        val imageView = imageView()
        loader.load(wideUrl, imageView, recording().placeholder(android.R.drawable.ic_menu_gallery).build())
        // onLoading has already fired and the placeholder is set before load returns, without
        // pumping the looper.
        assertEquals(listOf("loading"), events)
        assertNotNull(imageView.drawable)

        awaitUntil { events.size == 2 }
        assertEquals(listOf("loading", "completed"), events)
        // (50, 25) is the centre of the 100x50 fitted bitmap.
        assertEquals(Color.RED, (imageView.drawable as BitmapDrawable).bitmap.getPixel(50, 25))
    }

    @Test
    fun failedLoadsCallBackWithExceptionAndShowErrorDrawable() {
        // One builder, built once for each load.
        val builder = recording().error(android.R.drawable.ic_delete)
        // An empty URL and a path the server does not serve must both end in onLoadFailed.
        for (imageUrl in listOf("", wideUrl.replace("wide", "missing"))) {
            events.clear()
            val imageView = imageView()
            loader.load(imageUrl, imageView, builder.build())
            awaitUntil { events.size == 2 }
            assertEquals("loading", events[0])
            assertTrue(events[1] is Exception)
            assertNotNull(imageView.drawable)
        }
    }

    @Test
    fun roundedCornerRoundsOnlySelectedCornersAndCircularCutsAllFour() {
        // Corners in the order top left, top right, bottom right, bottom left.
        val top = ImageViewShape.RoundedCorner(roundBottomRightCorner = false, roundBottomLeftCorner = false, radius = 30)
        assertEquals(listOf(true, true, false, false), transparentCorners(loadShaped(top)))
        val left = ImageViewShape.RoundedCorner(roundTopRightCorner = false, roundBottomRightCorner = false, radius = 30)
        assertEquals(listOf(true, false, false, true), transparentCorners(loadShaped(left)))
        // The image is cut to a circle, so all four corner pixels are transparent.
        assertEquals(listOf(true, true, true, true), transparentCorners(loadShaped(ImageViewShape.Circular())))
    }

    @Test
    fun noneKeepsAspectUnlessCenterCropIsAsked() {
        val imageView = imageView()
        loader.load(wideUrl, imageView)
        awaitUntil { imageView.drawable != null }
        val fitted = (imageView.drawable as BitmapDrawable).bitmap
        assertEquals(100 to 50, fitted.width to fitted.height)

        // With centerCrop the bitmap fills the whole 100x100 view instead of keeping the 2:1
        // ratio.
        val cropped = loadShaped(ImageViewShape.None(centerCrop = true))
        assertEquals(100 to 100, cropped.width to cropped.height)
    }

    @Test
    fun invalidateDiskCacheDeletesPhotoCacheOnlyWhenWindowExpired() {
        // No window start is stored yet, so the first check counts as expired and deletes the
        // file.
        GlobalDiScope.register { CacheWindowManager(context, TimeUnit.DAYS.toMillis(1)) }
        val old = File(Glide.getPhotoCacheDir(context), "old").apply { writeText("old") }
        loader.invalidateDiskCacheIfNeeded()
        assertFalse(old.exists())

        val new = File(Glide.getPhotoCacheDir(context), "new").apply { writeText("new") }
        // The window started on the previous call and lasts a day, so this file survives.
        loader.invalidateDiskCacheIfNeeded()
        assertTrue(new.exists())

        // A loader made after a restart reads the window's start back; with no length it has expired.
        GlobalDiScope.register { CacheWindowManager(context, 0) }
        // With a length of 0, the elapsed time is always at least the length.
        GlideImageLoaderFactory.createInstance(context).invalidateDiskCacheIfNeeded()
        assertFalse(new.exists())
    }

    /**
     * Left unbuilt so that each test can add a placeholder, error drawable or shape.
     */
    private fun recording() = ImageLoaderConfig.Builder()
        .onLoading { events += "loading" }
        .onLoadCompleted { events += "completed" }
        .onLoadFailed { events += it }

    /**
     * The layout gives the view a 100x100 size, which the size assertions depend on.
     */
    private fun imageView() = ImageView(context).apply { layout(0, 0, 100, 100) }

    private fun loadShaped(imageViewShape: ImageViewShape): Bitmap {
        events.clear()
        val imageView = imageView()
        loader.load(wideUrl, imageView, recording().imageViewShape(imageViewShape).build())
        awaitUntil { "completed" in events }
        return (imageView.drawable as BitmapDrawable).bitmap
    }

    /**
     * Returns true for each corner whose pixel has zero alpha.
     */
    private fun transparentCorners(bitmap: Bitmap) =
        listOf(0 to 0, bitmap.width - 1 to 0, bitmap.width - 1 to bitmap.height - 1, 0 to bitmap.height - 1)
            .map { (x, y) -> Color.alpha(bitmap.getPixel(x, y)) == 0 }

    // Glide decodes on its own threads and calls back through the paused main looper.
    private fun awaitUntil(condition: () -> Boolean) {
        // After 10 seconds the loop simply returns, and the caller's assertions report the
        // failure.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Runs the callbacks posted to the paused main looper.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
