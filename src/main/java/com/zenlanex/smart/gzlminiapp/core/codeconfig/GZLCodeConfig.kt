/*
 * Maps entry codes to their CodeConfigInfo in one concurrent map. The map is filled from the saved
 * JSON by init and from cloud answers. The blocking path (getConfigInfo, then getConfigInfos) and
 * the async path (getConfigByCodeAsync) both put answers into the map, then save the whole map
 * again as one JSON string. Call init before any lookup, or saved codes are not found. Failures
 * come back as a GZLCheckResult with success false and code "10009"; an async cloud failure uses
 * the response's own error code when it has one.
 */
package com.zenlanex.smart.gzlminiapp.core.codeconfig

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.TypeReference
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigInfo
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigResult
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import java.util.concurrent.ConcurrentHashMap

/**
 * Entry codes (code plates) and what each opens, asked from the cloud and kept: in memory, and
 * saved so a later start can open a code without asking again.
 */
object GZLCodeConfig {
    /**
     * The whole map is saved under this one key as a JSON object from code to info.
     */
    private const val KEY_CODE_CONFIGS = "gzl_code_configs"
    /**
     * A ConcurrentHashMap lets the blocking path, the async callback and readers use the map at
     * the same time without locking.
     */
    private val configs = ConcurrentHashMap<String, CodeConfigInfo>()

    /** Loads the saved code configs. */
    @JvmStatic
    fun init() {
        // A missing or empty saved value leaves the map as it is.
        val json = GZLMMKVManager.getString(KEY_CODE_CONFIGS)
        if (json.isNullOrEmpty()) return
        // Saved entries overwrite in-memory entries with the same code; JSON that cannot be parsed
        // is dropped and the map is left unchanged.
        runCatching {
            JSON.parseObject(json, object : TypeReference<Map<String, CodeConfigInfo>>() {})
        }.getOrNull()?.let { configs.putAll(it) }
    }

    @JvmStatic
    fun saveCodeConfigs() {
        // The map is copied to a HashMap before it is turned into JSON. Each save rewrites every
        // code, not just the changed one.
        GZLMMKVManager.set(KEY_CODE_CONFIGS, JSON.toJSONString(HashMap(configs)))
    }

    @JvmStatic
    fun setCodeConfig(code: String, info: CodeConfigInfo) {
        // Changes memory only; saveCodeConfigs must follow for the entry to last past this
        // process.
        configs[code] = info
    }

    /** The known config of the code, without asking the cloud. */
    @JvmStatic
    fun getConfigByCode(code: String?): CodeConfigInfo? = code?.let { configs[it] }

    /**
     * Same lookup as getConfigByCode; never asks the cloud.
     */
    @JvmStatic
    fun getLocalConfigInfo(code: String?): CodeConfigInfo? = getConfigByCode(code)

    /** Asks the cloud for the codes (blocking) and keeps what it answers. */
    @JvmStatic
    fun getConfigInfos(vararg codes: String): GZLCheckResult<CodeConfigResult> {
        // The codes go to the cloud as a JSON array, e.g. ("a", "b") becomes ["a","b"].
        val array = JSONArray()
        codes.forEach { array.add(it) }
        val wrapper = GZLAtopRequest().getConfigByCodeSync(array)
        val result = wrapper?.bizResult
        // A null wrapper and a response without a result both end here; the message comes from the
        // response when there is one.
        if (result == null) {
            return GZLCheckResult(false, "10009", wrapper?.bizResponse?.errorMsg)
        }
        // Every code in the answer is stored, even codes not asked for; codes left out of the
        // answer keep their old entries.
        result.configMap?.forEach { (code, info) -> configs[code] = info }
        // Saves even when the answer carried no configMap.
        saveCodeConfigs()
        return GZLCheckResult(true, result)
    }

    /** The config of one code: the known one, else asked from the cloud (blocking). */
    @JvmStatic
    fun getConfigInfo(code: String?): GZLCheckResult<CodeConfigInfo?> {
        // Null and "" are rejected before any lookup.
        if (code.isNullOrEmpty()) return GZLCheckResult(false, "10009", "code is empty")
        // A known code returns at once, with no network call.
        getConfigByCode(code)?.let { return GZLCheckResult(true, it) }
        val result = getConfigInfos(code)
        // The cloud answered but without this code, or the request failed: the failed result's
        // message is used, else "no config for <code>".
        val info = result.data?.configMap?.get(code)
            ?: return GZLCheckResult(false, "10009", result.errorMessage ?: "no config for $code")
        return GZLCheckResult(true, info)
    }

    @JvmStatic
    fun getConfigByCodeAsync(code: String?, callback: IGZLResultCallback<GZLCheckResult<CodeConfigInfo?>>?) {
        if (code.isNullOrEmpty()) {
            callback?.callback(GZLCheckResult(false, "10009", "code is empty"))
            return
        }
        // Always asks the cloud, even for a known code. Only this code's info is stored; other
        // codes in the answer are ignored.
        GZLAtopRequest().getConfigByCode(setOf(code), object : OnResponseListener<CodeConfigResult> {
            override fun onSuccess(bizResponse: BusinessResponseWrapper?, bizResult: CodeConfigResult?, apiName: String?) {
                val info = bizResult?.configMap?.get(code)
                if (info == null) {
                    callback?.callback(GZLCheckResult(false, "10009", "no config for $code"))
                    return
                }
                setCodeConfig(code, info)
                saveCodeConfigs()
                callback?.callback(GZLCheckResult(true, info))
            }

            override fun onFailure(bizResponse: BusinessResponseWrapper?, bizResult: CodeConfigResult?, apiName: String?) {
                // Falls back to "10009" when the response has no error code.
                callback?.callback(GZLCheckResult(false, bizResponse?.errorCode ?: "10009", bizResponse?.errorMsg))
            }
        })
    }
}
