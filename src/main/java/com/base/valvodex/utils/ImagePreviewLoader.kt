/*
 * Loads images for the zoomable preview library with Glide, implementing its IZoomMediaLoader
 * contract. Still images are fit-centred, while GIFs are cached on disk as decoded resources and
 * shown without transition animation. Both loaders fall back to ic_default_bill on error. Both
 * also call simpleTarget.onLoadFailed(null) on success and on failure alike, and return false so
 * that Glide still sets the result on the ImageView. onStop and clearMemory forward lifecycle and
 * memory requests straight to Glide.
 */
package com.base.valvodex.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.base.valvodex.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

class ImagePreviewLoader :IZoomMediaLoader{
    override fun onStop(context: Fragment) {
        // Pauses the requests that Glide tracks for this fragment's request manager.
        Glide.with(context).onStop()
    }

    override fun displayImage(
        context: Fragment,
        path: String,
        imageView: ImageView,
        simpleTarget: MySimpleTarget
    ) {
        // A failed load falls back to ic_default_bill, and fitCenter scales the image to fit
        // inside the ImageView.
        Glide.with(context)
            .load(path)
            .error(R.mipmap.ic_default_bill)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Hides the preview's loading state; Glide still displays the image
                    simpleTarget.onLoadFailed(null)
                    // Returning false leaves Glide to put the drawable into the ImageView; true
                    // would mean the listener had handled it.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    simpleTarget.onLoadFailed(null)
                    // Returning false lets Glide show the ic_default_bill error drawable.
                    return false
                }
            })
            .fitCenter().into(imageView)
    }

    override fun displayGifImage(
        context: Fragment,
        path: String,
        imageView: ImageView,
        simpleTarget: MySimpleTarget
    ) {
        Glide.with(context)
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(R.mipmap.ic_default_bill)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Hides the preview's loading state; Glide still displays the image
                    simpleTarget.onLoadFailed(null)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    simpleTarget.onLoadFailed(null)
                    return false
                }
            })
            .dontAnimate().into(imageView)
    }

    override fun clearMemory(c: Context) {
        // Glide requires this call to run on the main thread.
        Glide.get(c).clearMemory()
    }
}
