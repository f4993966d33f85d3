/*
 * Shows each RxJava-emitted Bitmap in the ImageView given at construction.
 */
package com.valvodex.my.view.adapter

import android.graphics.Bitmap
import android.widget.ImageView
import io.reactivex.rxjava3.functions.Consumer

internal class ThumbnailConsumer constructor(private val view: ImageView) : Consumer<Any> {
    private fun showBitmap(bitmap: Bitmap) {
        view.setImageBitmap(bitmap)
    }

    @Throws(Exception::class)
    override fun accept(o: Any) {
        // The value must be a Bitmap; anything else throws ClassCastException before the view
        // changes.
        showBitmap(o as Bitmap)
    }
}
