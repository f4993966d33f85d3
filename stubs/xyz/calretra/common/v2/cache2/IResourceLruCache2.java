// Stand-in for the ad SDK's resource cache interface, as IBaseLruCache2 implements it.
package xyz.calretra.common.v2.cache2;

import android.content.Context;

import xyz.calretra.common.v2.cache.LruCacheModel;

public interface IResourceLruCache2 {
    void cacheResource(Context context, String url, LruCacheModel cacheType);

    void cacheResource(Context context, String url, LruCacheType cacheType);

    void getCacheResource(Context context, String url, LruCacheModel cacheType, IResourceCacheCallback cacheCallback, IResourceCachingCallback cachingCallback);

    void getCacheResource(Context context, String url, LruCacheType cacheType, IResourceCacheCallback cacheCallback, IResourceCachingCallback cachingCallback);

    void releaseCacheDirMemory(Context context);
}
