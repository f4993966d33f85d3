/*
 * An image view whose image setters go through ThingImageLoader, which uses Glide, and which
 * accepts resource ids, Drawables, Strings and Uris. A tint read from the XML tintColor attribute
 * is applied once at construction, and the color overloads replace it with an SRC_IN filter in the
 * given color.
 */
package com.calverex.smart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.calverex.smart.baseuicomponents.R;

public class ThingGlideImageView extends ThingImageView {

    @ColorInt
    private int mXmlTintColor;

    public ThingGlideImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ThingGlideImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThingGlideImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCompatAttrs(context, attrs);
    }

    public ThingGlideImageView(Context context, String themeId) {
        super(context, null, 0, themeId);
        initCompatAttrs(context, null);
    }

    /**
     * Transparent is both the default and the "no tint" value, so an explicitly transparent tint
     * applies no filter.
     */
    private void initCompatAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThingGlideImageView);
        mXmlTintColor = typedArray.getColor(R.styleable.ThingGlideImageView_tintColor, Color.TRANSPARENT);
        typedArray.recycle();
        if (mXmlTintColor != Color.TRANSPARENT) {
            setColorFilter(mXmlTintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setActualImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
    }

    /**
     * The args parameter is ignored.
     */
    public void setActualImageResource(@DrawableRes int resId, @Nullable Object args) {
        setActualImageResource(resId);
    }

    /**
     * The color goes to the parent setter and is also applied as an SRC_IN filter, which tints
     * every opaque pixel with that color.
     */
    public void setActualImageResource(@DrawableRes int resId, @ColorInt int color) {
        super.setImageResource(resId, color);
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setActualImageResource(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public void setActualImageResource(@Nullable Drawable drawable, @ColorInt int color) {
        super.setImageDrawable(drawable, color);
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void clearImage() {
        ThingImageLoader.clear(this);
    }

    public void setCircle() {
        setDisplayType(DisplayType.CIRCLE);
    }

    /**
     * Takes the first value of each x/y pair from an eight-value radii array, in the order 0, 2,
     * 6, 4; shorter or null arrays are ignored.
     */
    public void setCornersRadii(@Nullable float[] cornersRadii) {
        if (cornersRadii != null && cornersRadii.length >= 8) {
            setCornerRadius(cornersRadii[0], cornersRadii[2], cornersRadii[6], cornersRadii[4]);
        }
    }

    /**
     * Null or empty strings clear the view instead of starting a load.
     */
    public void setImageURI(@Nullable String uri) {
        // 检查URI有效性
        if (TextUtils.isEmpty(uri)) {
            clearImage();
            return;
        }
        ThingImageLoader.load(ThingGlideImageView.this, uri);
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        // 检查URI有效性
        if (uri == null) {
            clearImage();
            return;
        }
        ThingImageLoader.load(ThingGlideImageView.this, uri);
    }

    /**
     * The callerContext parameter is ignored in both overloads.
     */
    public void setImageURI(@Nullable String uri, @Nullable Object callerContext) {
        setImageURI(uri);
    }

    public void setImageURI(@Nullable Uri uri, @Nullable Object callerContext) {
        setImageURI(uri);
    }
}
