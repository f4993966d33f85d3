package com.zenlanex.smart.gzlminiapp.script.runtime

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.open.bean.MiniAppOpenInfo
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.interior.api.IThingDevicePlugin

/**
 * Builds the launch arguments for a mini app that is constructed locally rather than taken from an
 * opened-app record.
 */
internal fun buildConstructedMiniAppBundle(
    miniAppId: String,
    deviceId: String?,
    groupId: String?,
    productId: String?,
    channelId: String?
): Bundle = Bundle().apply {
    putString("miniAppId", miniAppId)
    putString("deviceId", deviceId)
    // The device id is stored under "extraId" as well, because findOpenedPanelMiniAppId matches
    // opened apps on either key.
    putString("extraId", deviceId)
    putString("productId", productId)
    putString("channelId", channelId)
    // The "groupId" key is written only when the value parses as a Long; null or non-numeric input
    // leaves it out.
    groupId?.toLongOrNull()?.let { putLong("groupId", it) }
}

internal fun buildConstructedMiniAppInfo(
    miniAppId: String,
    channelId: String?,
    devType: Int
): MiniAppInfo = MiniAppInfo().apply {
    miniProgramId = miniAppId
    miniProgramName = miniAppId
    // A null channel becomes an empty string, and the version code is always empty for constructed
    // entries.
    this.channelId = channelId ?: ""
    versionCode = ""
    this.devType = devType
}

/**
 * Lookup order is the requested group, then the current home, then null. For example, ("12", 34)
 * gives ["12", "34", null], while (" ", 0) gives [null]; distinct() drops the repeated null.
 */
internal fun buildPanelLookupGroupCandidates(
    requestedGroupId: String?,
    currentHomeId: Long?
): List<String?> {
    val requested = requestedGroupId?.takeIf { it.isNotBlank() }
    val currentHome = currentHomeId?.takeIf { it > 0L }?.toString()?.takeIf { it != requested }
    return listOf(requested, currentHome, null).distinct()
}

/**
 * Takes the first public method that matches. Any failure, including an exception thrown by the
 * invoked method, returns null, so null can mean absent, failed or a real null result.
 */
private fun Any.callNoArgMethod(name: String): Any? =
    runCatching {
        javaClass.methods.firstOrNull { method ->
            method.name == name && method.parameterCount == 0
        }?.invoke(this)
    }.getOrNull()

private fun Any.callStringMethod(name: String, value: String): Any? =
    runCatching {
        javaClass.methods.firstOrNull { method ->
            method.name == name &&
                method.parameterCount == 1 &&
                method.parameterTypes[0] == String::class.java
        }?.invoke(this, value)
    }.getOrNull()

private fun Any.callStringPairMethod(
    name: String,
    first: String?,
    second: String?
): Any? {
    // A null or blank argument skips reflection entirely.
    if (first.isNullOrBlank() || second.isNullOrBlank()) {
        return null
    }
    return runCatching {
        javaClass.methods.firstOrNull { method ->
            method.name == name &&
                method.parameterCount == 2 &&
                method.parameterTypes[0] == String::class.java &&
                method.parameterTypes[1] == String::class.java
        }?.invoke(this, first, second)
    }.getOrNull()
}

/**
 * Accepts a fastjson object, a plain Map, or any object exposing getBizClientId(); a blank id
 * becomes null.
 */
internal fun extractMiniAppIdFromPanelUiInfo(panelUiInfo: Any?): String? {
    val miniAppId = when (panelUiInfo) {
        is JSONObject -> panelUiInfo.getString("bizClientId")
        is Map<*, *> -> panelUiInfo["bizClientId"] as? String
        else -> runCatching {
            panelUiInfo?.javaClass?.methods?.firstOrNull { method ->
                method.name == "getBizClientId" && method.parameterCount == 0
            }?.invoke(panelUiInfo)
        }.getOrNull() as? String
    }
    return miniAppId?.takeIf { it.isNotBlank() }
}

private fun Any.findDeviceBean(deviceId: String): Any? {
    // Getter names are tried in order, and the first non-null bean wins.
    return callStringMethod("getDevBean", deviceId)
        ?: callStringMethod("getDeviceBean", deviceId)
        ?: callStringMethod("getDevRespBean", deviceId)
}

internal fun findOpenedPanelMiniAppId(
    deviceId: String?,
    openedData: List<MiniAppOpenInfo>
): String? {
    // A blank device id returns before the diagnostic log is written.
    if (deviceId.isNullOrBlank()) return null
    GZLLog.i(
        "ScriptMiniAppLocator",
        "findOpenedPanelMiniAppId deviceId=$deviceId openedCount=${openedData.size} sample=${
            openedData.take(3).mapIndexed { index, info ->
                val rawExtraBundle = info.params?.get("extraBundle")
                val extraBundle = rawExtraBundle as? String
                val parsed = extraBundle?.let {
                    runCatching { JSON.parseObject(it, JSONObject::class.java) }.getOrNull()
                }
                mapOf(
                    "index" to index,
                    "miniAppId" to info.miniprogramId,
                    "url" to info.url,
                    "extraBundleType" to (rawExtraBundle?.javaClass?.name ?: "null"),
                    "extraBundleRaw" to (if (extraBundle != null) extraBundle.take(200) else rawExtraBundle?.toString()?.take(200)),
                    "bundleExtraId" to parsed?.getString("extraId"),
                    "bundleDeviceId" to parsed?.getString("deviceId"),
                    "bundlePanelDeviceId" to parsed?.getString("extra_panel_dev_id")
                )
            }
        }"
    )
    // Returns the first match in list order. An entry counts only when it has an id and its
    // "extraBundle" is a JSON string whose extraId, deviceId or extra_panel_dev_id equals the
    // device id.
    return openedData.firstOrNull { info ->
        !info.miniprogramId.isNullOrBlank() &&
            run {
                val rawExtraBundle = info.params?.get("extraBundle") ?: return@run false
                val extraBundle = rawExtraBundle as? String ?: return@run false
                val parsed = runCatching {
                    JSON.parseObject(extraBundle, JSONObject::class.java)
                }.getOrNull() ?: return@run false
                deviceId == parsed.getString("extraId") ||
                    deviceId == parsed.getString("deviceId") ||
                    deviceId == parsed.getString("extra_panel_dev_id")
            }
    }?.miniprogramId
}

private fun panelMiniAppIdFromDeviceCache(deviceId: String): String? {
    // The device plugin is resolved reflectively so no compile-time dependency on its API is needed.
    val pluginManager = PluginManager::class.java
        .getMethod("service", Class::class.java)
        .invoke(null, IThingDevicePlugin::class.java)
        ?: return null
    // The list cache is tried first, and the device instance only when the cache lacks the bean.
    val cacheManager = pluginManager.callNoArgMethod("getDevListCacheManager")
    val devBean = cacheManager?.findDeviceBean(deviceId)
        ?: pluginManager.callNoArgMethod("getThingSmartDeviceInstance")
            ?.findDeviceBean(deviceId)
        ?: return null
    val deviceInstance = pluginManager.callNoArgMethod("getThingSmartDeviceInstance")
    val productId = devBean.callNoArgMethod("getProductId") as? String
    val productVer = devBean.callNoArgMethod("getProductVer") as? String
    // Both panel lookups need a non-blank productId and productVer. Without them the code goes
    // straight to the product-bean fallback.
    val panelBean = deviceInstance?.callStringPairMethod(
        "getDeviceProductPanelInfoBeanByVer",
        productId,
        productVer
    ) ?: deviceInstance?.callStringPairMethod(
        "getDeviceProductPanelInfoBeanLocalByVer",
        productId,
        productVer
    )
    val panelMiniAppId = panelBean
        ?.callNoArgMethod("getUiInfo")
        ?.let { extractMiniAppIdFromPanelUiInfo(it) }
    if (!panelMiniAppId.isNullOrBlank()) {
        return panelMiniAppId
    }
    // Fall back to the UI info attached to the device's product bean.
    val productBean = devBean.callNoArgMethod("getProductBean") ?: return null
    val uiInfo = productBean.callNoArgMethod("getUiInfo") ?: return null
    return extractMiniAppIdFromPanelUiInfo(uiInfo)
}

internal fun findPanelMiniAppIdFromDeviceCache(deviceId: String?): String? {
    if (deviceId.isNullOrBlank()) return null
    // Reflection errors, such as a missing plugin service method, resolve to null instead of
    // propagating.
    return runCatching { panelMiniAppIdFromDeviceCache(deviceId) }.getOrNull()
}

internal fun isSyntheticConstructedMiniAppId(miniAppId: String): Boolean =
    miniAppId.startsWith("panel_") || miniAppId.startsWith("rn_panel_")

internal fun shouldRequestConstructedMiniAppInfo(miniAppId: String): Boolean =
    !isSyntheticConstructedMiniAppId(miniAppId)

internal fun shouldTreatAsMiniAppPanel(
    deviceId: String?,
    hasDeviceBean: Boolean,
    hasPanelBean: Boolean,
    productId: String?,
    panelUiString: String?
): Boolean = if (!deviceId.isNullOrBlank()) {
    hasDeviceBean
} else {
    hasPanelBean || !productId.isNullOrBlank() || !panelUiString.isNullOrBlank()
}
