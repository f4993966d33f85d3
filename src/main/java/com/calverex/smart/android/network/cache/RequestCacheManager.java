/*
 * Caches response strings in a dedicated MMKV store under SHA-256 keys built from request
 * parameters, with a companion "_meta" entry holding the expiry time in milliseconds and a per-API
 * prefix set listing every key stored for that API. put writes all three, get checks expiry lazily
 * and drops stale entries, and the removal methods clean data, meta and prefix sets through
 * ThingExecutor. Read-modify-write of prefix sets happens under this instance's monitor so
 * concurrent puts and removals do not lose keys.
 */
package com.calverex.smart.android.network.cache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.mmkv.manager.MMKVManager;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SHA256Util;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.ThingSmartNetWork;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * MMKV-backed cache for request responses with a TTL.
 * Each cached key is also tracked in a per-API prefix set so that all entries of an API can be removed.
 */
public class RequestCacheManager {

    private static final String TAG = "RequestCacheManager";

    private static final String MMKV_ID = "thing_network_cache";
    private static final String META_KEY_SUFFIX = "_meta";

    /**
     * volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile RequestCacheManager INSTANCE;

    private final MMKVManager mmkv;

    private static final String PREFIX_KEY_PREFIX = "prefix_";

    /**
     * The key is recomputed from the params, so blacklist and language must match those used when
     * the entry was stored, or the entry stays.
     */
    public void removeCache(@NonNull final ThingApiParams thingApiParams) {
        ThingExecutor.getInstance().excutorCallerRunsPolicy(() -> {
            final String requestKey = generateKey(thingApiParams);
            final String prefixKey = generatePrefixKey(thingApiParams.getApiName(), thingApiParams.getApiVersion());
            //删除缓存的数据
            mmkv.remove(requestKey);
            //删除过期时间的数据
            mmkv.remove(requestKey + META_KEY_SUFFIX);

            //删除prefix中的数据
            synchronized (RequestCacheManager.this) {
                // When the removed key was the last one for the API, the prefix set is deleted
                // instead of being stored empty.
                Set<String> keys = mmkv.getStringSet(prefixKey, null);
                if(keys != null){
                    keys.remove(requestKey);
                    if(keys.isEmpty()){
                        mmkv.remove(prefixKey);
                    }else{
                        mmkv.putStringSet(prefixKey, keys);
                    }
                }
            }
        });
    }

    /**
     * Deletes every key listed in the API's prefix set with its meta entry, then the set itself;
     * entries stored under a different prefixKey are not touched.
     */
    public void removeCache(@NonNull final String apiName, @Nullable final String apiVer) {
        ThingExecutor.getInstance().excutorCallerRunsPolicy(() -> {
            final String prefixKey = generatePrefixKey(apiName, apiVer);
            synchronized (RequestCacheManager.this) {
                Set<String> keys = mmkv.getStringSet(prefixKey, null);
                if(keys != null){
                    for (String key : keys) {
                        mmkv.remove(key);
                        mmkv.remove(key + META_KEY_SUFFIX);
                    }
                }
                mmkv.remove(prefixKey);
            }
        });
    }

    private RequestCacheManager(Context context) {
        mmkv = new MMKVManager(context, MMKV_ID);
    }

    /**
     * Get the singleton instance of the RequestCacheManager.
     * This uses the Double-Checked Locking pattern for performance and thread safety.
     *
     * @param context The application context.
     * @return The singleton instance of RequestCacheManager.
     */
    public static RequestCacheManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (RequestCacheManager.class) {
                if (INSTANCE == null) {
                    // Only the application context is kept, and contexts passed on later calls are
                    // ignored.
                    INSTANCE = new RequestCacheManager(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    private String getSync(String key) {
        if (key == null) {
            return null;
        }

        final String metaKey = key + META_KEY_SUFFIX;
        try {
            // Data without a meta entry counts as a miss. Example: put at 1,000,000 ms with ttl 60
            // gives 1,060,000; a read at 1,060,001 deletes both entries and returns null.
            if (mmkv.contains(metaKey)) {
                long expiresAt = mmkv.getLong(metaKey, 0);

                if (System.currentTimeMillis() > expiresAt) {
                    L.w(TAG, "Cache expired in MMKV for key: " + key + ". Returning null data.");
                    mmkv.remove(key);
                    mmkv.remove(metaKey);
                    return null;
                }
                return mmkv.getString(key, null);
            }
        } catch (Exception e) {
            // Any MMKV read failure is logged and reported as a miss.
            L.e(TAG, "Failed to get/decrypt data from MMKV for key: " + key, e);
        }
        return null;
    }


    public void clearAll() {
        ThingExecutor.getInstance().excutorCallerRunsPolicy(()->{
            // Wipes the whole store, including meta entries and prefix sets.
            mmkv.clear();
        });
    }

    //--- Key Generation ---

    // 增加 一个 黑名单 用于生成 key 的时候需要排除的字段 （可选）
    public String generateKey(ThingApiParams params) {

        // Parameter names in this set are left out of the key, so requests differing only in them
        // share one cache entry.
        Set<String> blackList = params.getCacheKeyBlacklist();


        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(params.getApiName());
        keyBuilder.append(params.getApiVersion());

        // 使用 TreeMap 来自动排序，确保 key-value 的组合是稳定的
        Map<String, Object> allParamsSorted = new TreeMap<>();

        JSONObject postData = params.getPostData();
        if (postData != null && !postData.isEmpty()) {
            allParamsSorted.putAll(postData.getInnerMap());
        }

        JSONObject businessParams = params.getBusinessParams();
        if (businessParams != null && !businessParams.isEmpty()) {
            // Business params are added after post data, so a name present in both keeps the
            // business value.
            allParamsSorted.putAll(businessParams.getInnerMap());
        }

        if (!allParamsSorted.isEmpty()) {
            // 遍历排序后的 map，并将字段和值都拼接进去
            for (Map.Entry<String, Object> entry : allParamsSorted.entrySet()) {
                String key = entry.getKey();
                // 从黑名单里面排除
                if(key != null && blackList != null && blackList.contains(key)){
                    continue;
                }

                Object value = entry.getValue();
                // Length prefixes keep field boundaries unambiguous: key "id" with value 42 adds
                // "2:id2:42", and a null value adds "-".
                keyBuilder.append(key.length()).append(':').append(key);
                if(value != null){
                    String valueStr = String.valueOf(value);
                    keyBuilder.append(valueStr.length()).append(':').append(valueStr);
                } else {
                    keyBuilder.append('-');
                }
            }
        }

        // The string from getLang is appended, so the same request in different languages is
        // cached separately.
        String appVersion = ThingUtil.getLang(ThingSmartNetWork.mAppContext);
        if (!TextUtils.isEmpty(appVersion)) keyBuilder.append(appVersion);

        return SHA256Util.sha256(keyBuilder.toString());
    }

    public String generatePrefixKey(@NonNull String apiName, @Nullable String apiVersion){
        StringBuilder keyBuilder = new StringBuilder();
        // Example: "user.get" with version "1.0" gives "prefix_user.get_1.0"; a null version gives
        // "prefix_user.get_null".
        keyBuilder.append(PREFIX_KEY_PREFIX).append(apiName).append("_").append(apiVersion == null ? "null" : apiVersion);
        return keyBuilder.toString();
    }

    public interface CacheCallback {
        void onResult(String cachedData);
    }

    /**
     * Runs on the caller's thread and invokes the callback before returning, with null on a miss,
     * expiry or read error.
     */
    public void get(String key, @NonNull CacheCallback callback) {
        String data = getSync(key);
        callback.onResult(data);
    }

    public void put(String key, String prefixKey, String value, long ttlSeconds) {
        mmkv.putString(key, value);
        // ttlSeconds is converted to milliseconds; zero makes the entry stale from the next
        // millisecond.
        long expiresAt = System.currentTimeMillis() + (ttlSeconds * 1000);
        mmkv.putLong(key + META_KEY_SUFFIX, expiresAt);

        // writing prefix
        synchronized (this) {
            // The empty default starts a fresh set on the first put for an API; adding to an
            // existing set keeps earlier keys.
            Set<String> keySet = mmkv.getStringSet(prefixKey, new HashSet<>());
            if(keySet != null){
                keySet.add(key);
                mmkv.putStringSet(prefixKey, keySet);
            }
        }
    }

}
