/*
 * Rotates each decoded bitmap once during Fresco's postprocessing step, by the angle given at
 * construction. It names the result by URI and angle so that rotated copies are cached apart.
 */
package com.calverex.smart.gallery.imageprocess;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Turns a decoded picture upright by the orientation (degrees) that the media store gives it.
 */
public class ImageRotateProcessor extends BasePostprocessor {
    private final Uri mUri;
    private final int mOrientation;

    public ImageRotateProcessor(Uri uri, int orientation) {
        mUri = uri;
        mOrientation = orientation;
    }

    @Override
    public String getName() {
        return "ImageRotateProcessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // The same URI with orientation 90 and with 180 gives two different keys, so neither
        // rotation is served in place of the other.
        return new SimpleCacheKey(mUri + "#rotate=" + mOrientation);
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        // An angle of 0, 360 or -360 needs no turn, so the base class's unrotated copy is
        // returned. An angle of -90 is not caught here and turns the other way.
        if (mOrientation % 360 == 0) {
            return super.process(sourceBitmap, bitmapFactory);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(mOrientation);
        return bitmapFactory.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), matrix, true);
    }
}
