/*
 * Loads the AIHelp settings once, when the object is first used: init reads the aihelp_config JSON
 * string from PackConfig, and parseAihelpConfig builds an AihelpConfig from it, using
 * parseDomainConfig for the two domain parts. Any failure during this step leaves every field
 * empty. The region code is read in the same init step, and getWebDomain and getApiDomain use it
 * to pick the cn, in or default domain. The getters only read the stored config, so later changes
 * to PackConfig or to the user's region are not seen.
 */
package com.calverex.smart.personal.customer.service.common

import android.util.Log
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.thingpackconfig.PackConfig
import org.json.JSONException
import org.json.JSONObject

/**
 * AIHELP配置管理器
 * 统一处理AIHELP相关的所有配置获取
 */
object AIHelpConfigManager{
    private const val TAG = "AIHelpConfigManager"

    /**
     * Fallback used when the JSON string is empty or parsing throws; every value in it is an empty
     * string.
     */
    private val defaultConfig = AihelpConfig(
        appKey = "",
        appId = "",
        entranceId = "",
        webDomain = DomainConfig("", "", ""),
        apiDomain = DomainConfig("", "", "")
    )

    /**
     * 完整的AIHELP配置
     */
    private var aihelpConfig: AihelpConfig
    val region:String?
    init {
        var config: AihelpConfig = defaultConfig
        // Any exception here discards the whole parse, including the JSONException for a missing
        // webDomain or apiDomain, so JSON with a valid appKey but no apiDomain still yields an
        // empty appKey.
        try {
            val jsonString = getStringFromPackConfig()
            if (!jsonString.isNullOrEmpty()) {
                val aihelpObject = JSONObject(jsonString)
                config = parseAihelpConfig(aihelpObject)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize AIHelp config", e)
        }
        aihelpConfig = config
        // Read once; with region "AY" the domain getters return the cn entry, with "IN" the in
        // entry, and with null or any other code the default entry.
        region = UserProxy.getUserInstance()?.user?.domain?.regionCode

    }

    /**
     * 从PackConfig中获取JSON字符串
     */
    private fun getStringFromPackConfig(): String {
        val config = PackConfig.getString("aihelp_config", "")
        Log.d(TAG, "JSON String: $config")
        return config
    }

    /**
     * 解析AIHELP配置
     */
    private fun parseAihelpConfig(aihelpObject: JSONObject): AihelpConfig {
        val webDomain = parseDomainConfig(aihelpObject, "webDomain")
        val apiDomain = parseDomainConfig(aihelpObject, "apiDomain")

        val appKey = aihelpObject.optString("appKey", "")
        val appId = aihelpObject.optString("appId", "")
        val entranceId = aihelpObject.optString("entranceId", "")

        return AihelpConfig(
            appKey = appKey,
            appId = appId,
            entranceId = entranceId,
            webDomain = webDomain,
            apiDomain = apiDomain
        )
    }

    /**
     * 解析域名配置
     */
    private fun parseDomainConfig(parent: JSONObject, domainName: String): DomainConfig {
        // Only the two domain objects are required; a missing key inside one, or a missing appKey,
        // appId or entranceId, becomes an empty string through optString.
        if (!parent.has(domainName)) {
            throw JSONException("Missing '$domainName' field in aihelp_config")
        }

        // getJSONObject throws if the field exists but is not a JSON object, which also sends init
        // to the fallback.
        val domainObject = parent.getJSONObject(domainName)
        val default = domainObject.optString("default", "")
        val cn = domainObject.optString("cn", "")
        val inDomain = domainObject.optString("in", "")

        return DomainConfig(
            default = default,
            cn = cn,
            inDomain = inDomain
        )
    }

    /**
     * 获取配置实例
     */
    fun getConfig(): AihelpConfig {
        return aihelpConfig ?: throw IllegalStateException(
            "AIHelp config not initialized"
        )
    }

    /**
     * 获取Web域名
     */
    fun getWebDomainDefault(): String = getConfig().webDomain.default
    fun getWebDomainCn(): String = getConfig().webDomain.cn
    fun getWebDomainIn(): String = getConfig().webDomain.inDomain

    /**
     * 获取API域名
     */
    fun getApiDomainDefault(): String = getConfig().apiDomain.default
    fun getApiDomainCn(): String = getConfig().apiDomain.cn
    fun getApiDomainIn(): String = getConfig().apiDomain.inDomain

    /**
     * 获取应用标识
     */
    fun getAppKey(): String = getConfig().appKey
    fun getAppId(): String = getConfig().appId

    /**
     * 获取入口ID
     */
    fun getEntranceId(): String = getConfig().entranceId

    /**
     * 获取Web域名（根据地区选择）
     */
    fun getWebDomain(): String = if(region == "AY") getWebDomainCn() else if(region == "IN") getWebDomainIn() else getWebDomainDefault()

    /**
     * 获取API域名（根据地区选择）
     */
    fun getApiDomain(): String = if(region == "AY") getApiDomainCn() else if(region == "IN") getApiDomainIn() else getApiDomainDefault()

}
