// Stand-in for the ad SDK's cache result callback: the cached file, its stream, or a failure, by task key.
package xyz.calretra.common.v2.cache2;

import java.io.File;
import java.io.InputStream;

public interface IResourceCacheCallback {
    void onCacheFile(String taskKey, File file);

    void onCacheInputStream(String taskKey, InputStream inputStream, File file);

    void onCacheException(String taskKey);
}
