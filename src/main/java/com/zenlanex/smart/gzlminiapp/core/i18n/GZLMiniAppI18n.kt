/*
 * Keeps each app's language texts as a JSON file in the sandbox i18n folder, and the version they
 * were downloaded at in MMKV under a key built from type, app, channel and language.
 * needUpdateI18n reads both the file and that version, so the two must stay in step; saveLangFile
 * writes them together and deleteOldLang removes them together. updateI18n fetches texts from the
 * cloud, either through a listener or on the calling thread, saves them through saveLangFile, and
 * then hands them to setLangData, which holds the parsed texts in memory for the app being opened.
 */
package com.zenlanex.smart.gzlminiapp.core.i18n

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import java.io.File

/**
 * The language texts of mini apps (and function apps): one file per app, channel and language in
 * the app's i18n folder, with the version it was downloaded at; and the texts of the mini app
 * being opened.
 */
object GZLMiniAppI18n {
    /**
     * Written from network callbacks or worker threads and read from elsewhere, so it is volatile.
     */
    @Volatile
    private var langData: JSONObject? = null

    /**
     * For appId "a1", no channel and lang "en", the key ends in "_a1__en": a null channel becomes
     * an empty part, while a null appId or lang becomes "null".
     */
    private fun versionKey(type: ResourceDownloadType, appId: String?, channelId: String?, lang: String?) =
        "gzl_i18n_version_${type.dirName}_${appId}_${channelId ?: ""}_$lang"

    @JvmStatic
    fun getI18nFile(appId: String?, channelId: String?, lang: String?): String =
        getI18nFile(ResourceDownloadType.MINIAPP, appId, channelId, lang)

    /**
     * With channel "c" and lang "en" the file is "c_en.json"; with no channel it is "en.json".
     */
    @JvmStatic
    fun getI18nFile(type: ResourceDownloadType, appId: String?, channelId: String?, lang: String?): String =
        GZLSandboxMiniApp.getInstance().getI18nDir(type, appId ?: "") + File.separator +
            (if (channelId.isNullOrEmpty()) "" else channelId + "_") + lang + ".json"

    @JvmStatic
    fun getMiniAppLangVersion(appId: String?, channelId: String?, langType: String?): String? =
        getMiniAppLangVersion(ResourceDownloadType.MINIAPP, appId, channelId, langType)

    @JvmStatic
    fun getMiniAppLangVersion(type: ResourceDownloadType, appId: String?, channelId: String?, langType: String?): String? =
        GZLMMKVManager.getString(versionKey(type, appId, channelId, langType))

    /** Whether the texts must be downloaded: no file yet, or another version is wanted. */
    @JvmStatic
    fun needUpdateI18n(appId: String?, channelId: String?, version: String?, lang: String?, userId: String?): Boolean {
        if (!File(getI18nFile(appId, channelId, lang)).exists()) return true
        val saved = getMiniAppLangVersion(appId, channelId, lang)
        // An empty or null wanted version always asks for a download, even when a file and a saved
        // version exist.
        return version.isNullOrEmpty() || saved != version
    }

    /** Saves the texts (JSON) with their version; the result carries the texts. */
    @JvmStatic
    fun saveLangFile(
        type: ResourceDownloadType, appId: String?, channelId: String?, content: String?, lang: String?, version: String?
    ): GZLCheckResult<String> {
        // Content that is empty, fails to parse or parses to null is rejected before anything on
        // disk changes.
        if (content.isNullOrEmpty() || runCatching { JSON.parseObject(content) }.getOrNull() == null) {
            return GZLCheckResult(false, "10007", "language data is empty or not JSON")
        }
        return try {
            val file = File(getI18nFile(type, appId, channelId, lang))
            // Creates the app's i18n folder on the first save.
            file.parentFile?.mkdirs()
            file.writeText(content)
            // The version is stored only after the file is written, so a failed write keeps the
            // old version. A null version is stored as "", and needUpdateI18n treats that as
            // needing an update.
            GZLMMKVManager.set(versionKey(type, appId, channelId, lang), version ?: "")
            GZLCheckResult(true, content)
        } catch (e: Exception) {
            GZLCheckResult(false, "10007", e.message)
        }
    }

    /** Downloads the texts of the version from the cloud and saves them. */
    @JvmStatic
    fun updateI18n(
        appId: String?, channelId: String?, version: String?, lang: String?, extraId: String?,
        callback: IGZLResultCallback2<GZLCheckResult<Any>>?
    ) {
        GZLAtopRequest().requestMiniAppLanguage(appId, channelId, lang, version, object : OnResponseListener<String> {
            override fun onSuccess(wrapper: BusinessResponseWrapper?, data: String?, origin: String?) {
                // This callback path always saves under the MINIAPP type.
                val saved = saveLangFile(ResourceDownloadType.MINIAPP, appId, channelId, data, lang, version)
                if (saved.isSuccess) {
                    // The raw JSON string goes to setLangData, which parses it.
                    setLangData(saved.data, appId, extraId)
                    callback?.onSuccess(GZLCheckResult(true, saved.data as Any?))
                } else {
                    callback?.onFail(GZLCheckResult(false, saved.errorCode, saved.errorMessage))
                }
            }

            override fun onFailure(wrapper: BusinessResponseWrapper?, data: String?, origin: String?) {
                // Without a response wrapper the error code falls back to "10007" and the message
                // is null.
                callback?.onFail(GZLCheckResult(false, wrapper?.errorCode ?: "10007", wrapper?.errorMsg))
            }
        })
    }

    /** Downloads the texts of the version from the cloud and saves them, on the calling (worker) thread. */
    @JvmStatic
    fun updateI18n(
        type: ResourceDownloadType, appId: String?, channelId: String?, version: String?, lang: String?, extraId: String?
    ): GZLCheckResult<String> {
        val response = GZLAtopRequest().requestMiniAppLanguageSync(appId, channelId, lang, version)
        // Any answer that is not marked as a success counts as a failure, and so does a missing
        // bizResponse.
        if (response.bizResponse?.success != true) {
            return GZLCheckResult(false, response.bizResponse?.errorCode ?: "10007", response.bizResponse?.errorMsg)
        }
        val saved = saveLangFile(type, appId, channelId, response.bizResult, lang, version)
        // The in-memory texts change only when extraId is given; the callback path updates them on
        // every successful save.
        if (saved.isSuccess && extraId != null) setLangData(saved.data, appId, extraId)
        return saved
    }

    @JvmStatic
    fun deleteOldLang(appId: String?, channelId: String?, lang: String?) =
        deleteOldLang(ResourceDownloadType.MINIAPP, appId, channelId, lang)

    /** Forgets the saved texts, so the next open downloads them again. */
    @JvmStatic
    fun deleteOldLang(type: ResourceDownloadType, appId: String?, channelId: String?, lang: String?) {
        // A missing file is not an error here; the version key is still removed.
        File(getI18nFile(type, appId, channelId, lang)).delete()
        GZLMMKVManager.remove(versionKey(type, appId, channelId, lang))
    }

    /** The texts of the mini app being opened. */
    @JvmStatic
    fun getLangData(): JSONObject? = langData

    @JvmStatic
    fun setLangData(data: Any?, appId: String?, extraId: String?) {
        // A String is parsed, and any other object is first turned into JSON and then parsed.
        // Input that cannot be parsed yields null, which clears the texts held before.
        langData = when (data) {
            null -> null
            is JSONObject -> data
            is String -> runCatching { JSON.parseObject(data) }.getOrNull()
            else -> runCatching { JSON.parseObject(JSON.toJSONString(data)) }.getOrNull()
        }
    }
}
