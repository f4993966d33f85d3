package com.base.baseus.utils

import android.content.Context
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import java.io.File
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Image loading through Glide. A null view or context loads nothing.
 */
object GlideUtil {

    /** Loads a url, file path or resource id into the view. */
    @JvmStatic
    fun loadImage(context: Context?, model: Any?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(model).into(imageView)
    }

    /** Loads a url, keeping both the original and the decoded image in the disk cache. */
    @JvmStatic
    fun loadWithAllDiskCache(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
    }

    /** Loads a url or file path fresh each time, keeping it in neither the memory nor the disk cache. */
    @JvmStatic
    fun loadWithoutCache(context: Context?, model: Any?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(model).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
    }

    /** Loads a GIF resource, looping. */
    @JvmStatic
    fun loadGifFromResource(context: Context?, resId: Int, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).asGif().load(resId).into(imageView)
    }

    /**
     * Loads an animated WebP resource. With playOnce the animation stops on its last frame,
     * otherwise it loops.
     */
    @JvmStatic
    fun loadWebpFromResource(context: Context?, resId: Int, imageView: ImageView?, playOnce: Boolean) {
        if (context == null || imageView == null) return
        Glide.with(context).load(resId).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && resource is AnimatedImageDrawable) {
                    resource.repeatCount = if (playOnce) 0 else AnimatedImageDrawable.REPEAT_INFINITE
                }
                return false
            }
        }).into(imageView)
    }

    /** Loads a GIF file. With loop it repeats; otherwise it plays once and stays on its last frame. */
    @JvmStatic
    fun loadGifFromFile(context: Context?, file: File?, imageView: ImageView?, loop: Boolean) {
        if (context == null || file == null || imageView == null) return
        Glide.with(context).asGif().load(file).listener(object : RequestListener<GifDrawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<GifDrawable>,
                isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: GifDrawable,
                model: Any,
                target: Target<GifDrawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                resource.setLoopCount(if (loop) GifDrawable.LOOP_FOREVER else 1)
                return false
            }
        }).into(imageView)
    }
}
