package com.base.valvodex.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

/**
 * View and image helpers of the screens.
 */
object ViewUtils {

    /**
     * Saves the bitmap as a JPEG into the shared Pictures collection, so it shows in the gallery.
     * Returns false when the media store refuses the entry or the write fails.
     */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        return try {
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } == true
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            false
        }
    }
}
