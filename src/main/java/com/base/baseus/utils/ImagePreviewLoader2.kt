/*
 * Adapts Glide to the preview library's IZoomMediaLoader so the zoomable preview can load still
 * and animated images, pause loading and drop the memory cache. Each display method builds a Glide
 * request tied to the given Fragment's lifecycle and shows R.mipmap.ic_default_bill when the load
 * fails. Each also attaches a listener that reports to simpleTarget through onLoadFailed(null).
 * Both listener callbacks return false, so Glide itself still puts the loaded drawable or the
 * error drawable into the ImageView.
 */
package com.base.baseus.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.base.baseus.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

class ImagePreviewLoader2 : IZoomMediaLoader {
    override fun onStop(context: Fragment) {
        // Pauses the in-progress Glide loads owned by this Fragment's request manager without
        // clearing them.
        Glide.with(context).onStop()
    }

    override fun displayImage(
        context: Fragment,
        path: String,
        imageView: ImageView,
        simpleTarget: MySimpleTarget
    ) {
        Glide.with(context)
             .load(path)
             .error(R.mipmap.ic_default_bill)
             .listener(object : RequestListener<Drawable?> {
                 override fun onLoadFailed(
                     e: GlideException?,
                     model: Any?,
                     target: Target<Drawable?>,
                     isFirstResource: Boolean
                 ): Boolean {
                     simpleTarget.onLoadFailed(null)
                     // Returning false lets Glide go on and show the error drawable in the target.
                     return false
                 }

                 override fun onResourceReady(
                     resource: Drawable,
                     model: Any,
                     target: Target<Drawable?>,
                     dataSource: DataSource,
                     isFirstResource: Boolean
                 ): Boolean {
                     simpleTarget.onLoadFailed(null)
                     // False leaves Glide to set the drawable into imageView as usual.
                     return false
                 }
             })
             .fitCenter()
             .into(imageView)
    }

    override fun displayGifImage(
        context: Fragment,
        path: String,
        imageView: ImageView,
        simpleTarget: MySimpleTarget
    ) {
        // Only the decoded resource is cached on disk, not the source bytes, and dontAnimate skips
        // the fade so the image appears without a transition.
        Glide.with(context)
             .load(path)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(R.mipmap.ic_default_bill)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    simpleTarget.onLoadFailed(null)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    simpleTarget.onLoadFailed(null)
                    return false
                }
            })
            .dontAnimate()
            .into(imageView)
    }

    override fun clearMemory(c: Context) {
        Glide.get(c).clearMemory() // 清除内存缓存⚠️ 必须放在 UI 线程（主线程）
    }
}
