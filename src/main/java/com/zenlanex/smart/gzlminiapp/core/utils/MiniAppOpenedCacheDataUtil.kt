/*
 * Records which mini apps the current user has opened, newest first, as a JSON list in a dedicated
 * MMKV store keyed by the user marker, and keeps a theme value per app in the same store. The
 * public setter builds a MiniAppOpenInfo from a MiniApp, encodes the app's extra bundle, and hands
 * the result to a private writer that merges it into the stored list. getMiniAppOpenedCacheData
 * reads that list back, and clearMiniAppOpenedCache blanks it. The history calls do nothing, or
 * return an empty list, when there is no user marker.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.open.bean.MiniAppOpenInfo
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVManagerWrapper
import com.calverex.smart.api.router.UrlRouter

class MiniAppOpenedCacheDataUtil {
    private val MINI_OPENED_CACHE_DATA = "mini_opened_cache_data_mmkv";

    /**
     * If the wrapper returns no manager, this stays null, the safe calls below skip every read and
     * write, and theme reads fall back to 3.
     */
    private var newMMKVManager: IMMKVManagerWrapper? = null;

    init {
        val application = GZLMiniAppUtil.getApplication();
        newMMKVManager = GZLWrapper.newMMKVManager(application,
            MINI_OPENED_CACHE_DATA)
    }

    companion object {
        private const val TAG: String = "MiniAppOpenedCacheDataUtil";

        /**
         * Creates the object lazily with a double check under the class lock, so the first read
         * makes the single instance.
         */
        @JvmStatic
        var instanceInternal : MiniAppOpenedCacheDataUtil? = null
            get() {
                if (field == null) {
                    synchronized(MiniAppOpenedCacheDataUtil::class.java) {
                        if (field == null) {
                            field = MiniAppOpenedCacheDataUtil()
                        }
                    }
                }
                return field;
            }
            private set

        /**
         * Resolved once, from instanceInternal's getter, when the companion is initialized, so
         * both names refer to the same object.
         */
        @JvmStatic
        val instance: MiniAppOpenedCacheDataUtil = instanceInternal!!;
    }

    private fun setMiniAppOpenedCacheData(openedInfo: MiniAppOpenInfo) {
        val uid = GZLMiniAppUtil.getUserMarker()
        if (TextUtils.isEmpty(uid)) {
            return
        }
        try {
            val cacheValue = newMMKVManager?.getString(uid)
            if (cacheValue != null && !cacheValue.isEmpty()) {
                val cache =
                    JSON.parseObject(cacheValue, object : TypeReference<ArrayList<MiniAppOpenInfo>>() {})
                if (cache != null) {
                    // move an existing entry for this mini app to the front
                    for (info in cache) {
                        if (info.miniprogramId == openedInfo.miniprogramId) {
                            cache.remove(info)
                            break
                        }
                    }
                    // Example: a stored list [A, B, C] with B opened again becomes [B, A, C], and
                    // a new D gives [D, A, B, C]. Only the first entry with a matching id is
                    // removed.
                    cache.add(0, openedInfo)
                    newMMKVManager?.set(uid, JSON.toJSONString(cache))
                }
            } else {
                val cache: MutableList<MiniAppOpenInfo?> = ArrayList<MiniAppOpenInfo?>()
                cache.add(openedInfo)
                newMMKVManager?.set(uid, JSON.toJSONString(cache))
            }
        } catch (e: Exception) {
            // A parse or store failure is only logged, and the stored list stays unchanged.
            e.printStackTrace()
        }
    }

    fun setMiniAppOpenedCacheData(miniApp: MiniApp?) {
        if (miniApp == null) {
            return
        }
        val info = MiniAppOpenInfo()
        info.miniprogramName = miniApp.miniAppInfo?.miniProgramName
        info.miniprogramId = miniApp.miniAppInfo?.miniProgramId
        info.timestamp = System.currentTimeMillis()
        info.miniprogramType = miniApp.devType
        info.miniprogramVersion = miniApp.miniAppInfo?.versionCode
        info.entryCode = miniApp.entryCode
        if (miniApp.extraBundle?.getString("url") != null
            && miniApp.extraBundle?.getString("url")?.isNotEmpty() == true) {
            info.url = (UrlRouter.getScheme()
                + "://" + miniApp.extraBundle?.getString("routeName") + "?url="
                    + miniApp.extraBundle?.getString("url"))
        } else {
            info.url = (UrlRouter.getScheme()
                + "://" + miniApp.extraBundle?.getString("routeName") + "?url="
                    + "godzilla://" + info.miniprogramId)
        }

        val params: MutableMap<String, Any> = HashMap<String, Any>()
        val extraBundle = miniApp.extraBundle
        params["extraBundle"] = bundleToJson(extraBundle)
        // params is a JSON object with a single key, extraBundle, whose value is the bundle
        // already encoded as a JSON string.
        info.params = JSON.toJSONString(params)
        setMiniAppOpenedCacheData(info)
    }

    /**
     * Copies each bundle entry into a JSONObject by key. An entry that put rejects is logged and
     * left out, and the rest are still written.
     */
    private fun bundleToJson(bundle: Bundle): String {
        val json = JSONObject()
        for (key in bundle.keySet()) {
            val value = bundle[key]
            try {
                json.put(key, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return json.toString()
    }

    fun clearMiniAppOpenedCache() {
        val uid = GZLMiniAppUtil.getUserMarker()
        if (TextUtils.isEmpty(uid)) {
            return
        }
        // An empty string is what getMiniAppOpenedCacheData treats as having no history.
        newMMKVManager?.set(uid, "")
        GZLWrapper.removeCache()
    }

    fun getMiniAppOpenedCacheData(): ArrayList<MiniAppOpenInfo?> {
        val uid = GZLMiniAppUtil.getUserMarker()
        if (TextUtils.isEmpty(uid)) {
            return ArrayList<MiniAppOpenInfo?>()
        }
        val cacheValue = newMMKVManager?.getString(uid)
        GZLLog.d(TAG, "getMiniAppOpenedCacheData string = $cacheValue")

        if (cacheValue == null || cacheValue.isEmpty()) {
            return ArrayList<MiniAppOpenInfo?>()
        } else {
            // Malformed stored JSON gives a fresh empty list instead of throwing.
            val cache: ArrayList<MiniAppOpenInfo?> = try {
                JSON.parseObject(
                    cacheValue,
                    object : TypeReference<ArrayList<MiniAppOpenInfo?>>() {})
            } catch (e: Exception) {
                return ArrayList<MiniAppOpenInfo?>()
            }
            return cache
        }
    }

    fun getMiniAppThemeType(miniAppId: String?): Int {
        // The key is the mini app id followed by _theme, and a missing key or a missing store
        // gives 3.
        return if (newMMKVManager != null) {
            newMMKVManager?.getInt(miniAppId + "_theme", 3)!!
        } else {
            3
        }
    }

    fun removeMiniAppThemeType(miniAppId: String) {
        newMMKVManager?.remove("$miniAppId" + "_theme")
    }

    fun setMiniAppThemeType(miniAppId: String?, themeType: Int) {
        newMMKVManager?.set("$miniAppId" + "_theme", themeType)
    }
}
