/*
 * Returns the app's cache folder, or a folder in it: the external cache when storage is mounted
 * and the system provides one, otherwise the internal cache. A null context gives null.
 */
package com.zenlanex.smart.gzlminiapp.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The app's cache folder (external when mounted, else internal), or a folder in it. */
public final class TYPathUtils {
    private TYPathUtils() {
    }

    public static File getCacheDirectory(Context context, String subDir) {
        if (context == null) {
            return null;
        }
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        if (subDir == null || subDir.isEmpty()) {
            return base;
        }
        File dir = new File(base, subDir);
        // When the sub folder can't be created, the base cache folder is returned instead.
        if (!dir.exists() && !dir.mkdirs()) {
            return base;
        }
        return dir;
    }
}
