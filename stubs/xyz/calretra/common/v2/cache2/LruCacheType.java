// Stand-in for the ad SDK's cache kinds: kept files and files that may be cleared.
package xyz.calretra.common.v2.cache2;

public enum LruCacheType {
    PERMANENT,
    TEMPORARY
}
