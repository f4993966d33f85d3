/*
 * Wraps Glide image loading into an ImageView as static calls that Java can reach, and each call
 * binds its request to the view's lifecycle through Glide.with(imageView). A null model returns
 * before any request is made, so the view keeps whatever it already shows. clear cancels the
 * view's pending load. The load variants differ only in their request options: none, center crop,
 * circle crop with a placeholder, or center crop followed by rounded corners.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object GZLGlide {
    /**
     * load bitmap,with no placeholder,error
     */
    @JvmStatic
    fun load(imageView: ImageView, model: Any?) {
        if (model == null) return;
        Glide.with(imageView).load(model)
            .into(imageView)
    }

    @JvmStatic
    fun loadCenterCrop(imageView: ImageView, model: Any?) {
        if (model == null) return;
        Glide.with(imageView).load(model)
            .apply(RequestOptions.centerCropTransform())
            .into(imageView);
    }

    @JvmStatic
    fun clear(imageView: ImageView) {
        Glide.with(imageView).clear(imageView)
    }

    @JvmStatic
    fun loadCircle(imageView: ImageView, model: Any?, @DrawableRes placeholder: Int) {
        if (model == null) return;
        val requestOptions =
            RequestOptions().placeholder(placeholder).transform(CircleCrop());
        Glide.with(imageView).load(model)
            .apply(requestOptions)
            .into(imageView);
    }

    @JvmStatic
    fun loadRounded(
        imageView: ImageView, model: Any?, cornerDp: Float,
        @DrawableRes placeholder: Int
    ) {
        if (model == null) return;
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the bitmap after it
        // has been cropped.
        val requestOptions =
            RequestOptions().placeholder(placeholder).
            transform(MultiTransformation(CenterCrop(), RoundedCorners(
                (cornerDp * imageView.resources.displayMetrics.density + 0.5f).toInt())));
        Glide.with(imageView)
            .load(model)
            .dontAnimate()
            .apply(requestOptions)
            .into(imageView)
    }
}
