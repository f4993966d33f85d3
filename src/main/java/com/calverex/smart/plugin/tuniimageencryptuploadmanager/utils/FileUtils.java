package com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils;

import java.io.File;

/**
 * Removes the temporary files of encrypted uploads and downloads.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes {@code file} if it is there; a null file is ignored. */
    public static boolean delFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes everything inside the cache folder {@code dir}; the folder itself stays. */
    public static void delCacheFiles(File dir) {
        if (dir == null) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                delCacheFiles(child);
            }
            child.delete();
        }
    }
}
