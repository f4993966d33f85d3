package com.calverex.smart.personal.customer.service

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.calverex.smart.jsbridge.client.ThingChromeClient
import com.calverex.smart.jsbridge.runtime.HybridContext

/**
 * Custom Chrome Client for Customer Service WebView
 * Handles gallery/video selection for file uploads
 */
class CustomerServiceChromeClient(
    private val context: HybridContext?
) : ThingChromeClient(context) {

    /**
     * Must be set through setMediaPickerLauncher, and its result passed to
     * handleMediaSelectionResult. Otherwise every file request fails.
     */
    private var mediaPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    /**
     * Holds the pending WebView request until the picker returns. It is cleared once answered.
     */
    private var currentFileCallback: ValueCallback<Array<Uri>>? = null
    private val TAG = "CustomerChromeClient"

    /**
     * Returns a blank 50x50 bitmap instead of null for the video poster.
     */
    override fun getDefaultVideoPoster(): Bitmap? {

        return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
    }

    /**
     * Set the activity result launcher for media picker
     * This must be called from the Activity/Fragment before the WebView is used
     */
    fun setMediaPickerLauncher(launcher: ActivityResultLauncher<PickVisualMediaRequest>) {
        this.mediaPickerLauncher = launcher
    }

    /**
     * Handle file chooser request from WebView
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // On each failure path the callback gets null, so the page is not left waiting for a file.
        if (webView == null || filePathCallback == null) {
            Log.e(TAG, "Invalid WebView or file callback")
            filePathCallback?.onReceiveValue(null)
            return false
        }

        // Get the activity from WebView context
        val activity: Activity? = getActivityFromContext(webView.context)
        // A finishing or destroyed activity cannot host the picker.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Log.e(TAG, "No valid activity found")
            filePathCallback.onReceiveValue(null)
            return false
        }

        // Store the callback for later use
        currentFileCallback = filePathCallback

        // Check if we can launch the media picker
        if (mediaPickerLauncher == null) {
            Log.e(TAG, "Media picker launcher not initialized")
            currentFileCallback?.onReceiveValue(null)
            currentFileCallback = null
            return true
        }

        // Create the media picker request
        val request = PickVisualMediaRequest.Builder()
            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
            .build()

        // launch may throw. The stored callback is then answered and cleared so it does not carry
        // over to a later request.
        try {
            // Launch the media picker
            mediaPickerLauncher?.launch(request)

            // true means the callback will be answered later from handleMediaSelectionResult.
            return true

        } catch (e: Exception) {
            Log.e(TAG, "Failed to launch media picker", e)
            currentFileCallback?.onReceiveValue(null)
            currentFileCallback = null
            return true
        }
    }

    /**
     * Handle the result from the media picker
     */
    fun handleMediaSelectionResult(selectedUri: Uri?) {
        val callback = currentFileCallback
        if (callback != null) {
            // Only one URI is passed on. A null URI means the user cancelled.
            if (selectedUri != null) {
                // Single file selected
                callback.onReceiveValue(arrayOf(selectedUri))
            } else {
                // Selection cancelled
                callback.onReceiveValue(null)
            }
            // Clear the callback reference
            currentFileCallback = null
        } else {
            // A result that arrives with no pending request is dropped.
            Log.w(TAG, "No active file callback to handle result")
        }
    }

    /**
     * Get Activity instance from Context
     */
    private fun getActivityFromContext(context: Context?): Activity? {
        if (context == null) return null
        // Unwraps ContextWrapper layers recursively. Any other context yields null.
        return when (context) {
            is Activity -> context
            is ContextWrapper -> getActivityFromContext(context.baseContext)
            else -> null
        }
    }

}
