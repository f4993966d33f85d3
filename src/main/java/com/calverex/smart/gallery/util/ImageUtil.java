/*
 * Saves a bitmap as a quality-90 JPEG under a time-stamped name in the cache folder, and returns
 * the file, or null when it cannot.
 */
package com.calverex.smart.gallery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a JPEG file in the app's cache folder.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    public static File getFile(Context context, Bitmap bitmap) {
        // Two calls within one millisecond get the same name, and the later one overwrites the
        // earlier.
        File file = new File(context.getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress returned false");
            }
        } catch (IOException e) {
            Log.e(TAG, "write frame failed", e);
            // When opening or compressing fails, any partial file is removed before null is
            // returned.
            file.delete();
            return null;
        }
        return file;
    }
}
