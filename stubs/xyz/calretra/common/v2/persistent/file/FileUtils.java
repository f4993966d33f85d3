// Stand-in for the ad SDK's file helpers used by its cache: presence, age filter and folder size.
package xyz.calretra.common.v2.persistent.file;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
    public static boolean hasFile(File dir, String name) {
        return dir != null && !TextUtils.isEmpty(name) && new File(dir, name).isFile();
    }

    /** The files of dir last changed before the given time. */
    public static File[] filterFileByExpire(File dir, long expireTime) {
        if (dir == null) {
            return null;
        }
        return dir.listFiles(f -> f.lastModified() < expireTime);
    }

    public static long getFolderSizeByte(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSizeByte(f);
            }
        }
        return size;
    }
}
