/*
 * Fetches a mini app's platform configuration from the network, keeps it in an MMKV store, and
 * derives theme CSS, theme maps and theme JS from the stored copy. getAndUpdatePlatformConfig
 * reads the cached entry and its age, then calls one of two PlatformConfigBusiness requests, panel
 * or non-panel. Successful responses go to saveConfigToCacheAndNotify, which either replaces the
 * entry and restamps it or deep-merges the response into the old entry with updateJsonRecursive.
 * Every reader builds the same key through keyFor, so the stored entry and its "_ts" timestamp
 * stay paired per product or app and channel. The theme getters merge the stored JSON over the
 * app's own theme, falling back to that theme when nothing usable is stored.
 */
package com.zenlanex.smart.gzlminiapp.core.platformconfig

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.bean.PanelParamBean
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeReplaceUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.OnPlatformConfigGetListener
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import com.zenlanex.smart.gzlminiapp.webview.cache.GZLJSCache
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService(
    value = "com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService"
)
internal class PlatformConfigServiceImpl : AbsPlatformConfigService(), Loggable by Tag("PlatformConfigService") {
    private val platformConfigBusiness by lazy { PlatformConfigBusiness() }
    /**
     * Opened once per instance on a fixed file name, so every key this class writes, including the
     * "_ts" timestamps, shares one store.
     */
    private val mmkv = GZLWrapper.newMMKVManager(
        GZLMiniAppUtil.getApplication(),
        KEY_CACHE_FILE_NAME
    )

    override fun onCancel() {}

    override fun getAndUpdatePlatformConfig(
        miniAppId: String?, channelId: String?,
        isIgnoreAiPtChannelCache: Boolean, isPanel: Boolean, pid: String?,
        listener: OnPlatformConfigGetListener?
    ): Boolean {
        // No request is made and no listener is called here; the caller still gets true.
        if (miniAppId.isNullOrEmpty()) {
            if (isEnabled(LogType.W))
                logW("getAndUpdatePlatformConfig: miniAppId is null or empty")
            return true
        }
        val cacheKey = keyFor(miniAppId, pid, channelId)
        // A missing key reads back as DEFAULT_NONE_CACHE, so the comparison below is how a stored
        // entry is told apart from none.
        val cachedConfig = getPlatformConfigFromCacheKey(cacheKey, DEFAULT_NONE_CACHE)

        val hasCache = DEFAULT_NONE_CACHE != cachedConfig
        if (hasCache) {
            if (isEnabled(LogType.D))
                logD("Get cached config: miniAppId=$miniAppId, cache=$cachedConfig")
        }

        // Computed once before the request, so both callbacks see the age the entry had when this
        // call started.
        val isCacheExpired = isPlatformCacheExpired(cacheKey)

        if (isPanel) {
            val panelParamBean = PanelParamBean().apply {
                this.options = PARAM_OPTION  // 需要获取的配置内容
                this.productId = pid  // 设备的产品ID
            }

            // Cached timestamps go into the request only for a fresh entry; otherwise the bean
            // keeps its defaults.
            if (!(cachedConfig.isNullOrEmpty()) && !isCacheExpired) {
                readTimestamps(cachedConfig, panelParamBean)
            }

            if (isEnabled(LogType.D))
                logD("Request panel config: miniAppId=$miniAppId, productId=${panelParamBean.productId}, productConfigTimestamp=${panelParamBean.productConfigTimestamp}, productPanelPowerTimestamp=${panelParamBean.productPanelPowerTimestamp}")
            //获取小程序面板配置
            platformConfigBusiness
                .requestPanelMiniAppPlatformConfig(
                    miniAppId,
                    panelParamBean,
                    object : OnResponseListener<String> {

                        override fun onSuccess(
                            bizResponse: BusinessResponseWrapper?,
                            bizResult: String?,
                            apiName: String?
                        ) {
                            if (isEnabled(LogType.D))
                                logD("Request success: $bizResult")
                            if (bizResult != null) {
                                saveConfigToCacheAndNotify(
                                    miniAppId, pid, channelId,
                                    false, bizResult, if (isCacheExpired) null else cachedConfig
                                )
                                // The listener gets hasCache, whether an entry existed before the
                                // request, not whether the response changed anything.
                                listener?.onSuccess(hasCache)
                            } else {
                                listener?.onError(hasCache)
                            }
                        }

                        override fun onFailure(
                            bizResponse: BusinessResponseWrapper?,
                            bizResult: String?,
                            apiName: String?
                        ) {
                            if (isEnabled(LogType.E))
                                logE("Request failed: ${bizResponse?.errorCode}, ${bizResponse?.errorMsg}")
                            listener?.onError(hasCache)
                        }
                    })
        } else {
            if (isEnabled(LogType.D))
                logD("Request panel config: miniAppId=$miniAppId, channelId=$channelId")
            //获取智能小程序智慧业务线配置
            platformConfigBusiness
                .requestSmartMiniAppPlatformConfig(
                    miniAppId,
                    channelId,
                    object : OnResponseListener<String> {
                        override fun onSuccess(
                            bizResponse: BusinessResponseWrapper?,
                            bizResult: String?,
                            apiName: String?
                        ) {
                            if (isEnabled(LogType.D))
                                logD("Request success: $bizResult")
                            if (bizResult != null) {
                                saveConfigToCacheAndNotify(
                                    miniAppId, pid, channelId,
                                    isIgnoreAiPtChannelCache, bizResult, cachedConfig
                                )
                                listener?.onSuccess(hasCache)
                            } else {
                                listener?.onError(hasCache)
                            }
                        }

                        override fun onFailure(
                            bizResponse: BusinessResponseWrapper?,
                            bizResult: String?,
                            apiName: String?
                        ) {
                            if (isEnabled(LogType.E))
                                logE("Request failed: ${bizResponse?.errorCode}, ${bizResponse?.errorMsg}")
                            listener?.onError(hasCache)
                        }
                    })
        }
        // Returned as soon as the request is issued, so it reflects the cache read at call time,
        // not the request's outcome.
        return hasCache
    }

    override fun getAppThemeJs(
        jsName: String,
        miniAppId: String?,
        pid: String?,
        channelId: String?
    ): String {
        val sb = StringBuilder()
        // Computed before the mini app lookup, so the theme merge runs even when the method ends
        // up returning an empty string.
        val themeStyle = getMergeConfigAppThemeCSS(miniAppId, pid, channelId)

        val miniApp = GZLMiniAppManager.getInstance()
            .getMiniApp(miniAppId) ?: return ""
        val replaceByConfig = GZLJSCache.getThemeJsReplaceByConfig(themeStyle)
        sb.append(replaceByConfig).append("\n")

        // All CR, LF and tab runs are removed from the theme script only; the framework script
        // named by jsName is appended unchanged, each part followed by one newline.
        return sb.toString().replace("[\\r\\n\\t]+".toRegex(), "") + "\n" +
                GZLFrameworkManager.getJsByName(miniApp.frameworkInfo, jsName) + "\n"
    }

    override fun getPlatformConfigFromCache(miniAppId: String?,pid: String?,channelId: String?): String? {
        // keyFor needs a non-null id, so a null miniAppId skips the lookup and yields the default.
        val cacheKey = miniAppId?.let { keyFor(it, pid, channelId) }
        if (cacheKey != null) {
            return getPlatformConfigFromCacheKey(cacheKey, DEFAULT_NONE_CACHE)
        }
        return DEFAULT_NONE_CACHE
    }

    private fun getPlatformConfigFromCacheKey(key: String, defaultValue: String): String {
        // Guards against getString returning null, so callers can compare against
        // DEFAULT_NONE_CACHE only.
        return mmkv.getString(key, defaultValue) ?: defaultValue
    }

    override fun getMergeConfigAppThemeCSS(
        miniAppId: String?,
        pid: String?,
        channelId: String?
    ): String {
        val config = getPlatformConfigFromCache(miniAppId, pid, channelId)
        // With no stored entry, the app's own theme CSS is used unchanged.
        if (DEFAULT_NONE_CACHE == config) {
            if (isEnabled(LogType.D))
                logD("getMergeConfigAppThemeCSS config cache is empty,return APP theme")
            return AppThemeUtil.getConfigCSSString(miniAppId)
        }
        val appThemeMap = AppThemeUtil.getConfigMap(miniAppId)

        if (isEnabled(LogType.D))
            logD("getMergeConfigAppThemeCSS config cache is $config replaceThemeColors ...")

        val jsonObject = JSON.parseObject(config)
        // A stored value that parses to null or an empty object also falls back to the app theme.
        if (jsonObject == null || jsonObject.isEmpty()) {
            return AppThemeUtil.getConfigCSSString(miniAppId)
        }

        // Stored config values are applied over the app theme map through the mini app's theme
        // config util; the result is then rendered to CSS.
        val newMap = AppThemeReplaceUtil.replaceThemeColors(
            appThemeMap,
            jsonObject,
            AppThemeUtil.getThemeConfigUtil(miniAppId)
        )
        val styleText: String = AppThemeUtil.getConfigCSSString(newMap)
        return styleText
    }

    override fun getMergeConfigAppThemeMap(
        miniAppId: String?,
        pid: String?,
        channelId: String?
    ): MutableMap<String, Any?>? {
        val config = getPlatformConfigFromCache(miniAppId, pid, channelId)
        if (DEFAULT_NONE_CACHE == config) {
            if (isEnabled(LogType.D))
                logD("getMergeConfigAppThemeMap config cache is empty,return APP theme")
            // Both fallback paths return a mutable copy of the app theme map, or null when the app
            // has none.
            return AppThemeUtil.getConfigMap(miniAppId)?.toMutableMap()
        }
        val appThemeMap = AppThemeUtil.getConfigMap(miniAppId)

        if (isEnabled(LogType.D))
            logD("getMergeConfigAppThemeMap config cache is $config replaceThemeColors ...")

        val jsonObject = JSON.parseObject(config)
        if (jsonObject == null || jsonObject.isEmpty()) {
            return appThemeMap?.toMutableMap()
        }

        val newMap = AppThemeReplaceUtil.replaceThemeColors(
            appThemeMap,
            jsonObject,
            AppThemeUtil.getThemeConfigUtil(miniAppId)
        )
        return newMap
    }

    private fun saveConfigToCacheAndNotify(
        miniAppId: String,
        pid: String?,
        channelId: String?,
        isIgnoreAiPtChannelCache: Boolean,
        config: String,
        oldCache: String?,
    ) {
        val cacheKey = keyFor(miniAppId, pid, channelId)
        var result = config
        val configObject = JSON.parseObject(config)
        // Any one condition means a full replace: no old entry, a response that parses to null or
        // is empty, or the ignore flag set with a non-empty channelId.
        val isExpired =
            (oldCache == null || configObject == null || configObject.isEmpty() || (isIgnoreAiPtChannelCache && !TextUtils.isEmpty(
                channelId
            )))

        if (!isExpired) {
            if (isEnabled(LogType.D))
                logD("Start merging config: original=$oldCache, delta=$config")

            // Despite its name this holds the old stored entry; the response is merged into it.
            val deltaObject = JSON.parseObject(oldCache)
            val mergedJson = updateJsonRecursive(deltaObject, configObject)

            result = mergedJson.toJSONString()
            if (isEnabled(LogType.D))
                logD("Finish merging config: result=$result")
        } else {
            // The timestamp is refreshed only on a full replace, so merges do not extend the
            // two-day lifetime counted from the last replace.
            markPlatformCacheTimestamp(cacheKey)
            if (isEnabled(LogType.D))
                logD("Save new config: $config")
        }
        mmkv.set(cacheKey, result)
    }

    /**
     * A non-empty pid wins over miniAppId, and channelId is inserted as text: pid "p9", channel
     * "c" gives "p9_c"; pid null, app "a1", channel null gives "a1_null".
     */
    private fun keyFor(miniAppId: String, pid: String?, channelId: String?): String {
        return "${pid.orEmpty().ifEmpty { miniAppId }}_$channelId"
    }

    companion object {
        private const val DEFAULT_NONE_CACHE = ""
        /**
         * 24 h × 60 min × 60 s × 1000 ms × 2 = 172,800,000 ms, that is 48 hours.
         */
        private const val CACHE_EXPIRE_DURATION = 24 * 60 * 60 * 1000L * 2
        /**
         * Sections requested for panels; powerCode and uiContent are the two whose timestamps
         * readTimestamps copies back into the request.
         */
        private const val PARAM_OPTION = "uiContent,cloudDp,powerCode,privateCloudDp"
        private const val KEY_CACHE_FILE_NAME = "miniapp_platform_config_mmkv"


        /**
         * Each timestamp is taken from its section's "timestamp" field, and set to 0 when the
         * section is missing or lacks that field.
         */
        private fun readTimestamps(jsonStr: String, panelParamBean: PanelParamBean) {
            val rootObj = JSON.parseObject(jsonStr)
            if (rootObj.isEmpty()) return

            rootObj.getJSONObject("powerCode")
                ?.takeIf { it.containsKey("timestamp") }
                ?.let { panelParamBean.productPanelPowerTimestamp = it.getLongValue("timestamp") }
                ?: run { panelParamBean.productPanelPowerTimestamp = 0 }

            rootObj.getJSONObject("uiContent")
                ?.takeIf { it.containsKey("timestamp") }
                ?.let { panelParamBean.productConfigTimestamp = it.getLongValue("timestamp") }
                ?: run { panelParamBean.productConfigTimestamp = 0 }
        }

        /**
         * Mutates oldJson in place and returns it: nested objects present on both sides are merged
         * recursively, any other value replaces the old one, and old-only keys stay. Example: old
         * {"a":{"x":1,"y":2},"b":[1]} with added {"a":{"y":3},"b":[2]} gives
         * {"a":{"x":1,"y":3},"b":[2]}.
         */
        fun updateJsonRecursive(oldJson: JSONObject?, addedJson: JSONObject): JSONObject {
            // With no old object, the added object itself is returned, not a copy.
            if (oldJson == null) return addedJson
            for (key in addedJson.keys) {
                if (oldJson.containsKey(key)) {
                    val oldValue = oldJson[key]
                    val addedValue = addedJson[key]
                    if (oldValue is JSONObject && addedValue is JSONObject) {
                        val newSubJson = oldJson.getJSONObject(key)
                        val addedSubJson = addedJson.getJSONObject(key)
                        // The recursive call's result is ignored because it edits newSubJson,
                        // which getJSONObject fetched from oldJson, in place.
                        updateJsonRecursive(newSubJson, addedSubJson)
                    } else {
                        oldJson[key] = addedValue
                    }
                } else {
                    oldJson[key] = addedJson[key]
                }
            }
            return oldJson
        }
    }

    private fun isPlatformCacheExpired(cacheKey: String): Boolean {
        // A key never stamped reads 0, so its entry counts as expired.
        val lastTimestamp = mmkv.getLong("${cacheKey}_ts", 0L)
        // Expired once more than CACHE_EXPIRE_DURATION has passed since the last full replace; a
        // clock moved backwards makes the difference negative, so the entry counts as fresh.
        return (System.currentTimeMillis() - lastTimestamp) > CACHE_EXPIRE_DURATION
    }

    private fun markPlatformCacheTimestamp(cacheKey: String) {
        // Stored beside the entry under the same key plus "_ts", the key isPlatformCacheExpired
        // reads.
        mmkv.set("${cacheKey}_ts", System.currentTimeMillis())
    }
}
