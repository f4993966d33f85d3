package com.zenlanex.smart.gzlminiapp.core.compliance.permission

import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.PermissionKitBean
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

/**
 * The permission rules of the container's kits, from the cloud (kept for the next start): which
 * scope each API ("module.method") needs, which APIs ask the user for a scope, the scopes and their
 * texts, and the scopes whose APIs still go on to the kit after they are granted (tttScopeInfo).
 */
class PermissionConfigLoader private constructor() {
    class ScopeInfo {
        var scopes: List<String>? = null
    }

    @Volatile
    private var config: JSONObject? = null

    val tttScopeInfo: ScopeInfo?
        get() = config?.getJSONObject("tttScopeInfo")?.toJavaObject(ScopeInfo::class.java)

    /** The scope an API needs, "" when it needs none. */
    fun getApiScope(method: String?, module: String?): String =
        config?.getJSONObject("apiScopes")?.getString("$module.$method") ?: ""

    fun isAuthorizeApi(method: String?, module: String?): Boolean =
        config?.getJSONArray("authorizeApis")?.contains("$module.$method") ?: false

    fun getScopeConfig(scope: String?): JSONObject? = scope?.let { config?.getJSONObject("scopes")?.getJSONObject(it) }

    fun queryConfigFromCloud() {
        if (config == null) {
            config = GZLMMKVManager.getString(KEY_CONFIG)?.takeIf { it.isNotEmpty() }?.let {
                runCatching { JSONObject.parseObject(it) }.getOrNull()
            }
        }
        val kits = ArrayList<PermissionKitBean>()
        GZLMiniAppVersion.getCBTGroupVersion()?.forEach { (name, version) -> kits.add(PermissionKitBean(name, version)) }
        GZLAtopRequest().queryPermissionConfig(kits, object : OnResponseListener<JSONObject> {
            override fun onSuccess(wrapper: BusinessResponseWrapper?, data: JSONObject?, origin: String?) {
                data ?: return
                config = data
                GZLMMKVManager.set(KEY_CONFIG, data.toJSONString())
            }

            override fun onFailure(wrapper: BusinessResponseWrapper?, data: JSONObject?, origin: String?) {
                GZLLog.w(TAG, "permission config request failed: ${wrapper?.errorMsg}")
            }
        })
    }

    companion object {
        private const val TAG = "PermissionConfigLoader"
        private const val KEY_CONFIG = "gzl_permission_config"
        private val instance = PermissionConfigLoader()

        @JvmStatic
        fun getInstance(): PermissionConfigLoader = instance
    }
}
