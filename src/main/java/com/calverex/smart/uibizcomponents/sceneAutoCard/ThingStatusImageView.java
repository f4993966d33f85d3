/*
 * Shows a main image with a small status badge over it, both inflated from a layout into this
 * FrameLayout. The main image can come from a resource, a drawable, a URL, or a URL drawn white on
 * a rounded coloured tile. Every overload but the coloured one first calls resetMainImageStyle,
 * which clears the tint and restores the background chosen by setBackgroundStyle. Placeholder and
 * failure drawables for URL loads come from XML attributes and setFailureMainImage.
 */
package com.calverex.smart.uibizcomponents.sceneAutoCard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.calverex.smart.native_uibizcomponents.R;
import com.calverex.smart.widget.ThingGlideImageView;
import com.calverex.smart.widget.ThingImageLoader;

public class ThingStatusImageView extends FrameLayout {
    /**
     * Values for setBackgroundStyle and the siv_backgroundStyle attribute; any other value is
     * stored but changes nothing.
     */
    public static final int BACKGROUND_STYLE_NONE = 0;
    public static final int BACKGROUND_STYLE_WHITE = 1;
    public static final int BACKGROUND_STYLE_GREY = 2;
    /**
     * Read once from siv_mainImagePlaceholderRes; null when the attribute is absent.
     */
    private final Drawable mPlaceholderDrawable;
    private final ThingGlideImageView mSdvMainImage;
    private final ThingGlideImageView mSdvStatusIcon;
    /**
     * Shown when a URL load fails; while null, URL loads fall back to the placeholder.
     */
    private Drawable mFailureDrawable;
    private int mBackgroundStyle;

    public ThingStatusImageView(@NonNull Context context) {
        this(context, null);
    }

    public ThingStatusImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThingStatusImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusImageView);
        // Defaults to the white style when the attribute is missing, including when attrs is null.
        this.mBackgroundStyle = typedArray.getInt(R.styleable.StatusImageView_siv_backgroundStyle, 1);
        Drawable mainImageDrawable = typedArray.getDrawable(R.styleable.StatusImageView_siv_mainImageRes);
        Drawable statusIconDrawable = typedArray.getDrawable(R.styleable.StatusImageView_siv_statusIconRes);
        this.mPlaceholderDrawable = typedArray.getDrawable(R.styleable.StatusImageView_siv_mainImagePlaceholderRes);
        // Recycled before inflation; the drawables have already been read out.
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.thing_ui_biz_scene_widget_view_status_icon, this, true);
        this.mSdvMainImage = this.findViewById(R.id.sdv_main_image);
        this.mSdvStatusIcon = this.findViewById(R.id.sdv_status_icon);
        // Placed after the lookups because the background is set on mSdvMainImage.
        this.setBackgroundStyle(this.mBackgroundStyle);
        if (statusIconDrawable != null) {
            this.mSdvStatusIcon.setImageDrawable(statusIconDrawable);
        }

        if (mainImageDrawable != null) {
            this.setMainImage(mainImageDrawable);
        }

    }

    public void setMainImage(int mainImageRes) {
        this.resetMainImageStyle();
        this.mSdvMainImage.setImageResource(mainImageRes);
    }

    public void setMainImage(Drawable mainImageDrawable) {
        this.resetMainImageStyle();
        this.mSdvMainImage.setImageDrawable(mainImageDrawable);
    }

    private void resetMainImageStyle() {
        this.mSdvMainImage.clearColorFilter();
        this.setBackgroundStyle(this.mBackgroundStyle);
    }

    public void setMainImage(String url) {
        this.resetMainImageStyle();
        Drawable failureDrawable = this.mFailureDrawable;
        if (failureDrawable == null) {
            failureDrawable = this.mPlaceholderDrawable;
        }

        ThingImageLoader.load(this.mSdvMainImage, url, this.mPlaceholderDrawable, failureDrawable);
    }

    public void setMainImage(String url, String color) {
        // The colour may come with or without a leading #, so FF5722 becomes #FF5722;
        // Color.parseColor throws IllegalArgumentException for text it can't parse.
        StringBuilder colorSb = new StringBuilder(color);
        if (!color.startsWith("#")) {
            colorSb.insert(0, "#");
        }

        GradientDrawable drawable = new GradientDrawable();
        // 0 is GradientDrawable.RECTANGLE, with its corners rounded to 8dp below.
        drawable.setShape(0);
        float radius = this.getResources().getDimension(com.calverex.dimencompat.R.dimen.thing_dp_8);
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.parseColor(colorSb.toString()));
        // Replaces the style background without changing mBackgroundStyle, so the next
        // resetMainImageStyle restores the stored style.
        this.mSdvMainImage.setBackground(drawable);
        // -1 is opaque white; SRC_IN paints the loaded image's visible pixels white while keeping
        // its transparency.
        this.mSdvMainImage.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        Drawable failureDrawable = this.mFailureDrawable;
        if (failureDrawable == null) {
            failureDrawable = this.mPlaceholderDrawable;
        }

        ThingImageLoader.load(this.mSdvMainImage, url, this.mPlaceholderDrawable, failureDrawable);
    }

    public void setStatusIcon(String url) {
        ThingImageLoader.load(this.mSdvStatusIcon, url);
    }

    public void setStatusIcon(int statusIconRes) {
        this.mSdvStatusIcon.setImageResource(statusIconRes);
    }

    public void setFailureMainImage(int failureRes) {
        // A 0 resource id is ignored, keeping the earlier failure drawable.
        if (failureRes != 0) {
            this.mFailureDrawable = AppCompatResources.getDrawable(this.getContext(), failureRes);
        }
    }

    public void setBackgroundStyle(int backgroundStyle) {
        this.mBackgroundStyle = backgroundStyle;
        if (backgroundStyle == BACKGROUND_STYLE_NONE) {
            this.mSdvMainImage.setBackgroundResource(R.drawable.thing_ui_biz_scene_status_view_transparent_bg);
        } else if (backgroundStyle == BACKGROUND_STYLE_WHITE) {
            this.mSdvMainImage.setBackgroundResource(R.drawable.thing_ui_biz_scene_status_view_white_bg);
        } else if (backgroundStyle == BACKGROUND_STYLE_GREY) {
            this.mSdvMainImage.setBackgroundResource(R.drawable.thing_ui_biz_scene_status_view_grey_bg);
        }

    }

    public void setMainImageScaleType(@Nullable ImageView.ScaleType scaleType) {
        if (scaleType != null) {
            this.mSdvMainImage.setScaleType(scaleType);
        }

    }

    public void setStatusVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
        this.mSdvStatusIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
