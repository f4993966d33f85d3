/*
 * Captures a view as a bitmap, including what its embedded SurfaceView and TextureView children
 * show. takeScreenshot moves the work to the main thread, posting it and waiting up to five
 * seconds when called from elsewhere. It copies the view's window region with PixelCopy, or draws
 * the view onto a canvas if that fails. It then captures each visible SurfaceView and TextureView
 * inside the view separately and layers them beneath the window image. PixelCopy callbacks run on
 * short-lived HandlerThreads, and each wait is capped at one second.
 */
package com.calverex.smart.plugin.tuniutilsmanager.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ScreenshotUtil {

    /**
     * Upper bound on how long a background caller waits for the main-thread capture; when it
     * expires null is returned, but the posted capture may still run.
     */
    private const val MAIN_THREAD_TIMEOUT_MS = 5000L

    /**
     * Per-request wait for a PixelCopy callback; after it both PixelCopy helpers recycle their
     * bitmap and return null.
     */
    private const val PIXEL_COPY_TIMEOUT_MS = 1000L

    /**
     * A SurfaceView needs PixelCopy; a TextureView reads its own content at its current size;
     * other views give null and the caller skips them.
     */
    private fun captureEmbeddedSurfaceView(view: View): Bitmap? {
        return when (view) {
            is SurfaceView -> takeSurfaceViewScreenshot(view)
            is TextureView -> view.getBitmap(view.width, view.height)
            else -> null
        }
    }

    /**
     * Depth-first walk collecting visible, attached, non-empty surface views; a hidden or
     * zero-size group prunes its whole subtree, and children of a matched surface view are not
     * searched.
     */
    private fun collectEmbeddedSurfaceViews(view: View, result: MutableList<View>) {
        if (view.visibility != View.VISIBLE || !view.isAttachedToWindow) {
            return
        }
        if (view.width <= 0 || view.height <= 0) {
            return
        }
        when (view) {
            is SurfaceView, is TextureView -> result.add(view)
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    collectEmbeddedSurfaceViews(view.getChildAt(i), result)
                }
            }
        }
    }

    private fun compositeWithSurfaceContent(target: View, windowBitmap: Bitmap): Bitmap {
        data class SurfaceCapture(val bitmap: Bitmap, val left: Int, val top: Int)

        val surfaceViews = mutableListOf<View>()
        collectEmbeddedSurfaceViews(target, surfaceViews)
        if (surfaceViews.isEmpty()) {
            return windowBitmap
        }
        val hostLocation = IntArray(2)
        target.getLocationInWindow(hostLocation)
        val captures = mutableListOf<SurfaceCapture>()
        for (surfaceView in surfaceViews) {
            val bitmap = captureEmbeddedSurfaceView(surfaceView) ?: continue
            val location = IntArray(2)
            surfaceView.getLocationInWindow(location)
            captures.add(
                SurfaceCapture(
                    bitmap = bitmap,
                    left = location[0] - hostLocation[0],
                    top = location[1] - hostLocation[1]
                )
            )
        }
        // Every surface capture can fail, and then the base bitmap is returned unchanged.
        if (captures.isEmpty()) {
            return windowBitmap
        }
        val canvasBitmap = Bitmap.createBitmap(
            windowBitmap.width,
            windowBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(canvasBitmap)
        // Surface content goes underneath, the window capture is drawn on top of it
        for (capture in captures) {
            canvas.drawBitmap(capture.bitmap, capture.left.toFloat(), capture.top.toFloat(), null)
        }
        canvas.drawBitmap(windowBitmap, 0f, 0f, null)
        // The captures and the incoming window bitmap are recycled here, so callers may use only
        // the returned bitmap.
        captures.forEach { capture ->
            if (!capture.bitmap.isRecycled) {
                capture.bitmap.recycle()
            }
        }
        windowBitmap.recycle()
        return canvasBitmap
    }

    private fun drawViewToBitmap(target: View): Bitmap {
        val width = target.width
        val height = target.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Shifts by the view's scroll so the scrolled-to region lands at the bitmap's origin.
        canvas.translate(-target.scrollX.toFloat(), -target.scrollY.toFloat())

        target.draw(canvas)
        return bitmap
    }

    private fun takeScreenshotByPixelCopy(activity: Activity, target: View): Bitmap? {
        val bitmap = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
        val locationInWindow = IntArray(2)
        target.getLocationInWindow(locationInWindow)
        val x = locationInWindow[0]
        val y = locationInWindow[1]
        // Target's bounds in window coordinates, so only that part of the window is copied.
        val rect = Rect(x, y, x + target.width, y + target.height)
        val latch = CountDownLatch(1)
        val pixelCopyResult = AtomicInteger(PixelCopy.ERROR_UNKNOWN)
        // The callback goes to a separate thread because this method runs on the main thread and
        // blocks on the latch, so a main-thread callback could not arrive while it waits.
        val callbackThread = HandlerThread("TUNIUtilsScreenshotPixelCopy").apply { start() }
        return try {
            PixelCopy.request(
                activity.window,
                rect,
                bitmap,
                { copyResult ->
                    pixelCopyResult.set(copyResult)
                    latch.countDown()
                },
                Handler(callbackThread.looper)
            )
            // A timeout, a non-SUCCESS result or an IllegalArgumentException each recycle the
            // bitmap and give null; the finally block quits the callback thread in all cases.
            if (!latch.await(PIXEL_COPY_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                bitmap.recycle()
                null
            } else if (pixelCopyResult.get() == PixelCopy.SUCCESS) {
                bitmap
            } else {
                bitmap.recycle()
                null
            }
        } catch (ignored: IllegalArgumentException) {
            bitmap.recycle()
            null
        } finally {
            callbackThread.quitSafely()
        }
    }

    private fun takeScreenshotOnMainThread(activity: Activity, target: View): Bitmap {
        // A missing window, a detached target or a null PixelCopy result falls back to a software
        // draw.
        val windowBitmap = if (activity.window != null && target.isAttachedToWindow) {
            takeScreenshotByPixelCopy(activity, target)
        } else {
            null
        }
        val baseBitmap = windowBitmap ?: drawViewToBitmap(target)
        return compositeWithSurfaceContent(target, baseBitmap)
    }

    /**
     * Same latch and HandlerThread pattern as the window copy, but it copies the SurfaceView's own
     * surface at its full size.
     */
    private fun takeSurfaceViewScreenshot(surfaceView: SurfaceView): Bitmap? {
        val bitmap = Bitmap.createBitmap(surfaceView.width, surfaceView.height, Bitmap.Config.ARGB_8888)
        val latch = CountDownLatch(1)
        val pixelCopyResult = AtomicInteger(PixelCopy.ERROR_UNKNOWN)
        val callbackThread = HandlerThread("TUNIUtilsScreenshotSurfacePixelCopy").apply { start() }
        return try {
            PixelCopy.request(
                surfaceView,
                bitmap,
                { copyResult ->
                    pixelCopyResult.set(copyResult)
                    latch.countDown()
                },
                Handler(callbackThread.looper)
            )
            if (!latch.await(PIXEL_COPY_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                bitmap.recycle()
                null
            } else if (pixelCopyResult.get() == PixelCopy.SUCCESS) {
                bitmap
            } else {
                bitmap.recycle()
                null
            }
        } catch (ignored: IllegalArgumentException) {
            bitmap.recycle()
            null
        } finally {
            callbackThread.quitSafely()
        }
    }

    @Throws(InterruptedException::class)
    fun takeScreenshot(activity: Activity?, target: View?): Bitmap? {
        // Null arguments or a zero-size target, such as one not yet laid out, give null instead of
        // an empty bitmap.
        if (activity == null || target == null || target.height <= 0 || target.width <= 0) {
            return null
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return takeScreenshotOnMainThread(activity, target)
        }

        val latch = CountDownLatch(1)
        var result: Bitmap? = null
        // result is written on the main thread and read after the latch; countDown in finally
        // releases the waiter even if the capture throws, in which case result stays null.
        Handler(Looper.getMainLooper()).post {
            try {
                result = takeScreenshotOnMainThread(activity, target)
            } finally {
                latch.countDown()
            }
        }
        // On timeout any bitmap the posted capture produces later is not returned to this caller.
        return if (latch.await(MAIN_THREAD_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            result
        } else {
            null
        }
    }
}
