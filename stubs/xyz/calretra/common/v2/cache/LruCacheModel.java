// Stand-in for the ad SDK's older cache kinds, mapped onto LruCacheType by the cache.
package xyz.calretra.common.v2.cache;

public enum LruCacheModel {
    PERMANENT,
    TEMPORARY
}
