/*
 * Glide calls transform with a bitmap pool. The picture is centre-cropped, then painted through a
 * BitmapShader into a rounded-rect path on a pooled bitmap, so only the inside of the path is
 * drawn. The corner flags feed the radii and also the key string that updateDiskCacheKey, equals
 * and hashCode all derive from. As a result, two instances with the same radius and flags count as
 * the same transformation for Glide's caches.
 */
package com.base.baseus.widget.shapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crops the picture to the target size and rounds its corners with the
 * given radius in pixels. {@link #configureCorners} keeps chosen corners square (left-top,
 * right-top, left-bottom, right-bottom), e.g. a picture on top of a card rounds only its top.
 */
public class CornerTransform extends BitmapTransformation {

    private static final String ID = "com.base.baseus.widget.shapview.CornerTransform";

    private final float radius;
    private boolean squareLeftTop;
    private boolean squareRightTop;
    private boolean squareLeftBottom;
    private boolean squareRightBottom;

    /**
     * The context is not used; only the radius is kept.
     */
    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * A true argument makes that corner square. All flags start false, so every corner is rounded
     * until this is called.
     */
    public void configureCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        squareLeftTop = leftTop;
        squareRightTop = rightTop;
        squareLeftBottom = leftBottom;
        squareRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the rounding applies at the final output size.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A corner's radius is 0 when its square flag is set. For example, configureCorners(false,
        // false, true, true) with radius 16 gives lt=16, rt=16, lb=0, rb=0.
        float lt = squareLeftTop ? 0 : radius;
        float rt = squareRightTop ? 0 : radius;
        float lb = squareLeftBottom ? 0 : radius;
        float rb = squareRightBottom ? 0 : radius;
        Path path = new Path();
        // The radii come in x,y pairs clockwise from top-left (top-left, top-right, bottom-right,
        // bottom-left), which is why rb comes before lb.
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    private String key() {
        // Joining every field makes the key differ whenever the output would. For example, radius
        // 16 with no square corners ends in 16.0falsefalsefalsefalse.
        return ID + radius + squareLeftTop + squareRightTop + squareLeftBottom + squareRightBottom;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Comparing keys keeps equals consistent with hashCode below.
        return o instanceof CornerTransform && ((CornerTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
