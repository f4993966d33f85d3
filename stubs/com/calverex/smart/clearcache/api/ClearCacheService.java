// Stand-in for the device SDK's cache-cleaner service; nothing registers one here, so the cache row stays hidden.
package com.calverex.smart.clearcache.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;

public abstract class ClearCacheService extends MicroService {
    public abstract void clearCache(Context context);

    /** The cache size as text, such as "12KB" or "3M". */
    public abstract String getCacheSize(Context context);
}
