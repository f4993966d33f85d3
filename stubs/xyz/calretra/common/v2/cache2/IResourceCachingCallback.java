// Stand-in for the ad SDK's callback told that a resource is still being cached.
package xyz.calretra.common.v2.cache2;

public interface IResourceCachingCallback {
    void onResourceCaching(String url);
}
