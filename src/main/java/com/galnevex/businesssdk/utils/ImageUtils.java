/*
 * Two drawing helpers. A fluent builder collects shape options and turns them into a
 * GradientDrawable. getDomainColor runs Palette on a bitmap and reports the dominant color through
 * a callback, falling back to the caller's default color when the bitmap is missing or any step
 * fails.
 */
package com.galnevex.businesssdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.palette.graphics.Palette;

public class ImageUtils {
    public static class GradientDrawableBuilder {
        public int color = Color.TRANSPARENT;
        public float cornerRadius;
        /**
         * Eight values, an x and a y radius per corner, in the order setCornerRadii expects:
         * top-left, top-right, bottom-right, bottom-left.
         */
        public float[] cornerRadII;
        public int[] colors;
        public int stroke, strokeColor;
        public GradientDrawable.Orientation mOrientation = GradientDrawable.Orientation.LEFT_RIGHT;

        public GradientDrawableBuilder color(int color) {
            this.color = color;
            return this;
        }

        public GradientDrawableBuilder color(int[] colors) {
            this.colors = colors;
            return this;
        }

        public GradientDrawableBuilder cornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * The parameter order differs from the storage order; for example, cornerRadius(8, 0, 8,
         * 0) rounds only the two top corners.
         */
        public GradientDrawableBuilder cornerRadius(float topLeft, float bottomLeft, float topRight, float bottomRight) {
            if (cornerRadII == null) {
                cornerRadII = new float[8];
            }
            cornerRadII[0] = topLeft;
            cornerRadII[1] = topLeft;
            cornerRadII[2] = topRight;
            cornerRadII[3] = topRight;
            cornerRadII[4] = bottomRight;
            cornerRadII[5] = bottomRight;
            cornerRadII[6] = bottomLeft;
            cornerRadII[7] = bottomLeft;
            return this;
        }

        public GradientDrawableBuilder orientation(GradientDrawable.Orientation orientation) {
            mOrientation = orientation;
            return this;
        }

        public GradientDrawableBuilder stroke(int stroke, int strokeColor) {
            this.stroke = stroke;
            this.strokeColor = strokeColor;
            return this;
        }

        public GradientDrawable build() {
            GradientDrawable gd = new GradientDrawable();
            // The single radius is set first, and setCornerRadii then overrides it when per-corner
            // radii exist.
            gd.setCornerRadius(cornerRadius);
            if (cornerRadII != null) {
                gd.setCornerRadii(cornerRadII);
            } else {
                gd.setCornerRadius(cornerRadius);
            }

            if (colors != null)
                gd.setColors(colors);

            // TRANSPARENT serves as "not set", so an explicit transparent color is never applied;
            // because setColor runs after setColors, a non-transparent color takes precedence over
            // the gradient array.
            if (color != Color.TRANSPARENT)
                gd.setColor(color);
            // A stroke width of zero or less skips the border entirely.
            if (stroke > 0)
                gd.setStroke(stroke, strokeColor);

            gd.setOrientation(mOrientation);
            return gd;
        }
    }

    public interface Callback {
        void onMainColorGot(@ColorInt int mainColor);
    }
    /**
     * Reports either the bitmap's dominant color or defaultMainColor through the callback; with a
     * null callback nothing happens.
     */
    public static void getDomainColor(Bitmap bitmap, @ColorInt final int defaultMainColor, Callback callback) {
        if (callback == null) {
            return;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            callback.onMainColorGot(defaultMainColor);
            return;
        }

        try {
            // keeps the ClassNotFoundException handler below legal
            if (false) {
                throw (ClassNotFoundException) null;
            }
			// Software code cannot read pixels from a HARDWARE bitmap, so an immutable ARGB_8888
			// copy is analysed instead; bitmaps in other configs are used directly.
			Palette.from(
					bitmap.getConfig()== Bitmap.Config.HARDWARE?bitmap.copy(Bitmap.Config.ARGB_8888,false):bitmap)
					.maximumColorCount(16)
					.generate(new Palette.PaletteAsyncListener() {
						@Override
						public void onGenerated(Palette palette) {
							try {
								// getDominantColor returns the default when the palette has no
								// dominant swatch.
								int mainColor = palette.getDominantColor(defaultMainColor);
								callback.onMainColorGot(mainColor);
							} catch (Exception e) {
								callback.onMainColorGot(defaultMainColor);
							}
						}
					});
        } catch (ClassNotFoundException e) {
            Logger.w("ImageUtils", "androidx.palette库不存在，无法提取主题色，使用默认颜色");
            callback.onMainColorGot(defaultMainColor);
        } catch (Exception e) {
            Logger.e("ImageUtils", "提取主题色失败: " + e.getMessage());
            callback.onMainColorGot(defaultMainColor);
        }
    }

}
