/*
 * Declares a static registry of weakly referenced ACacheUtil instances keyed by string, plus an
 * inner manager that bundles a cache directory, atomic file-count and total-size counters, and
 * per-file modification times that CacheSizeTask fills in.
 */
package com.base.valvodex.utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACacheUtil {

    public static Map<String, WeakReference<ACacheUtil>> caches=new HashMap<>();


    public class ACacheManager {
        public AtomicInteger fileCount;
        public AtomicLong totalSize;
        public File cacheDir;
        public Map<File, Long> lastModifiedMap;
        public final long fileLength(File file) {
            return file.length();
        }
    }

    public static class Utils {
    }
}
