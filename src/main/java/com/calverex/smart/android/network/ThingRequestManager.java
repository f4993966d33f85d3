/*
 * Removes cached request responses for one request, for one API name and version, or entirely, by
 * delegating to the RequestCacheManager singleton built from the network module's application
 * context.
 */
package com.calverex.smart.android.network;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.network.cache.RequestCacheManager;

/**
 * 管理请求缓存的帮助类
 */
@Keep
public class ThingRequestManager {

    public void removeCacheForApiName(@NonNull ThingApiParams params) {
        getCacheManager().removeCache(params);
    }

    public void removeCacheForApiName(@NonNull String apiName, @Nullable String apiVersion) {
        getCacheManager().removeCache(apiName, apiVersion);
    }

    private RequestCacheManager getCacheManager() {
        return RequestCacheManager.getInstance(ThingSmartNetWork.getAppContext());
    }

    public void removeAllCache() {
        getCacheManager().clearAll();
    }
}
