// Stand-in for the SDK's file utilities: plain java.io checks.
package com.calverex.smart.base.utils;

import java.io.File;

public final class ThingFileUtils {
    private ThingFileUtils() {
    }

    public static boolean isFileExists(String path) {
        return path != null && !path.trim().isEmpty() && new File(path).exists();
    }
}
