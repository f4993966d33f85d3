/*
 * Static Glide helpers for loading into an ImageView, each tied to the view through Glide.with.
 * Null or empty-string models clear the view instead of loading, and clear is also what the view
 * classes use to reset an image.
 */
package com.calverex.smart.widget;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public final class ThingImageLoader {// 设计为不可实例化类
    private ThingImageLoader() {
    }

    public static void load(@NonNull ImageView imageView, @Nullable Object model) {
        if (isEmptyModel(model)) {
            clear(imageView);
            return;
        }
        Glide.with(imageView)
                .load(model)
                .into(imageView);
    }


    /**
     * On an empty model the view is cleared before the placeholder is set, because clear sets a
     * null drawable. Otherwise the placeholder and error drawables are added to the options only
     * when they are given.
     */
    public static void load(@NonNull ImageView imageView,
                            @Nullable Object model,
                            @Nullable Drawable placeholder,
                            @Nullable Drawable error) {
        if (isEmptyModel(model)) {
            clear(imageView);
            if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            }
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != null) {
            options = options.placeholder(placeholder);
        }
        if (error != null) {
            options = options.error(error);
        }
        Glide.with(imageView).load(model).apply(options).into(imageView);
    }


    /**
     * Same as the Drawable version, but a zero resource id means "none".
     */
    public static void load(@NonNull ImageView imageView,
                            @Nullable Object model,
                            @DrawableRes int placeholderResId,
                            @DrawableRes int errorResId) {
        if (isEmptyModel(model)) {
            clear(imageView);
            if (placeholderResId != 0) {
                imageView.setImageResource(placeholderResId);
            }
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholderResId != 0) {
            options = options.placeholder(placeholderResId);
        }
        if (errorResId != 0) {
            options = options.error(errorResId);
        }
        Glide.with(imageView).load(model).apply(options).into(imageView);
    }


    /**
     * Empty strings clear the view here, and then the Object overload checks again.
     */
    public static void load(@NonNull ImageView imageView, @Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            clear(imageView);
            return;
        }
        load(imageView, (Object) url);
    }


    public static void load(@NonNull ImageView imageView, @Nullable Uri uri) {
        load(imageView, (Object) uri);
    }


    /**
     * The resource id is passed to Glide without an empty check.
     */
    public static void load(@NonNull ImageView imageView, @DrawableRes int resId) {
        Glide.with(imageView).load(resId).into(imageView);
    }


    /**
     * Only null counts as empty here, so an empty string still goes to Glide. Circle crop is
     * applied through the request options.
     */
    public static void loadCircle(@NonNull ImageView imageView, @Nullable Object model) {
        if (model == null) {
            clear(imageView);
            return;
        }

        Glide.with(imageView)
                .load(model)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    /**
     * Cancels any pending Glide request for the view, then removes its drawable; a null view is
     * ignored.
     */
    public static void clear(@Nullable ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Null or an empty String counts as empty; other model types are never empty.
     */
    private static boolean isEmptyModel(@Nullable Object model) {
        return model == null
                || (model instanceof String && TextUtils.isEmpty((String) model));
    }
}
