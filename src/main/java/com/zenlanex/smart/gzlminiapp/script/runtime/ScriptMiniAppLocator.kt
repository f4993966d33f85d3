/*
 * Builds MiniApp instances for the script runtime, either for an explicit mini-app id or for a
 * device or group panel, and returns each one with an environment map describing it.
 * resolveMiniApp reads the ids from the caller's env. resolvePanel first collects panel metadata
 * by probing GZLWrapper across candidate group ids and decides between a mini-app panel and an RN
 * panel. It then picks an id from a running instance, the device cache (reached by reflection),
 * the opened-app cache, the env, or a synthetic "panel_" id. Both paths end in
 * createConstructedMiniApp, which creates the engine, fills the MiniApp fields and bundle, and
 * then resolves its MiniAppInfo.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.app.MiniAppFactory
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppOpenedCacheDataUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.webview.manager.GZLWebViewPageManager
import com.zenlanex.smart.gzlminiapp.webview.service.GZLServiceEnvironment
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.open.bean.MiniAppOpenInfo
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.interior.api.IThingDevicePlugin

/**
 * Keeps no state of its own; each call reads GZLMiniAppManager, GZLStorageManager, GZLWrapper and
 * the opened cache afresh.
 */
internal object ScriptMiniAppLocator {

    /**
     * Result of both resolve paths. In baseEnv the caller's env comes first and the resolved keys
     * are added after it, so they replace any caller value with the same name, including by null.
     */
    data class ResolvedMiniAppTarget(
        val miniApp: MiniApp,
        val miniAppId: String,
        val deviceId: String? = null,
        val groupId: String? = null,
        val baseEnv: Map<String, Any?> = emptyMap(),
    )
    /**
     * Gives, for example, "miniapp:abc" for id "abc".
     */
    fun buildMiniAppContextKey(miniAppId: String): String = "miniapp:$miniAppId"

    /**
     * Null ids become empty segments: device "d1" with no group gives "panel:d1:", and both null
     * give "panel::".
     */
    fun buildPanelContextKey(deviceId: String?, groupId: String?): String =
        "panel:${deviceId ?: ""}:${groupId ?: ""}"

    fun resolveMiniApp(miniAppId: String, env: Map<String, Any?>?, container: Any?): ResolvedMiniAppTarget? {
        val env = env ?: emptyMap()
        // "deviceId" takes precedence; "extraId" is used only when "deviceId" is absent or not a
        // String.
        val deviceId = (env["deviceId"] as? String) ?: (env["extraId"] as? String)
        val groupId = env["groupId"] as? String
        val channelId = env["channelId"] as? String
        val productId = env["productId"] as? String
        // Any Number is accepted, so 3.0 parsed from JSON becomes 3; a missing or non-numeric
        // value defaults to 1.
        val devType = (env["devType"] as? Number)?.toInt() ?: 1
        // Only a real Boolean true counts; the string "true" yields false.
        val ignoreAiPtChannelCache = env["ignoreAiPtChannelCache"] as? Boolean == true

        val miniApp = createConstructedMiniApp(
            miniAppId = miniAppId,
            deviceId = deviceId,
            groupId = groupId,
            channelId = channelId,
            productId = productId,
            devType = devType,
            ignoreAiPtChannelCache = ignoreAiPtChannelCache
        ) ?: return null
        // Because the resolved keys are added last, an env holding only "extraId" = "d1" ends up
        // with "deviceId" = "d1" as well.
        return ResolvedMiniAppTarget(
            miniApp = miniApp,
            miniAppId = miniAppId,
            deviceId = deviceId,
            groupId = groupId,
            baseEnv = env + mapOf(
                "miniAppId" to miniAppId,
                "deviceId" to deviceId,
                "groupId" to groupId,
                "container" to container
            )
        )
    }

    /**
     * Panels are created with devType 3. Unlike resolveMiniApp, which only reads ids, this path
     * decides the panel kind and the mini-app id before constructing anything.
     */
    fun resolvePanel(deviceId: String?, groupId: String?, env: Map<String, Any?>?, container: Any?): ResolvedMiniAppTarget? {
        // A panel needs at least one non-blank id; with neither, nothing is built.
        if (deviceId.isNullOrBlank() && groupId.isNullOrBlank()) return null
        val env = env ?: emptyMap()
        val panelMetadata = resolvePanelMetadata(deviceId, groupId, env)
        val resolvedGroupId = panelMetadata.resolvedGroupId
        val shouldTreatAsMiniAppPanel = shouldTreatAsMiniAppPanel(
            deviceId = deviceId,
            hasDeviceBean = panelMetadata.hasDeviceBean,
            hasPanelBean = panelMetadata.hasPanelBean,
            productId = panelMetadata.productId,
            panelUiString = panelMetadata.panelUiString
        )
        val productId = panelMetadata.productId
        val panelUIString = panelMetadata.panelUiString
        // A blank requested id is treated as absent, so it cannot outrank the synthetic fallback.
        val requestedMiniAppId = (env["miniAppId"] as? String)?.takeIf { it.isNotBlank() }
        val existingMiniApp = findExistingPanelMiniApp(deviceId, resolvedGroupId)
        val deviceCacheMiniAppId = findPanelMiniAppIdFromDeviceCache(deviceId)
        // Null entries in the opened-cache list are dropped before matching.
        val panelOpenedCachePayloads = MiniAppOpenedCacheDataUtil.instance.getMiniAppOpenedCacheData().filterNotNull()
        val openedCacheMiniAppId = findOpenedPanelMiniAppId(deviceId, panelOpenedCachePayloads)
        val uiType = if (shouldTreatAsMiniAppPanel) "miniapp" else "rn"
        // Order of precedence: running panel instance, device cache, opened cache, env, synthetic
        // id. For example, device "d1" with none of the first four gives "panel_d1".
        val miniAppId = if (shouldTreatAsMiniAppPanel) {
            existingMiniApp?.miniAppId
                ?: deviceCacheMiniAppId
                ?: openedCacheMiniAppId
                ?: requestedMiniAppId
                ?: buildPanelMiniAppId(deviceId, resolvedGroupId)
        } else {
            // RN panels always get a synthetic id such as "rn_panel_d1"; the looked-up mini-app
            // ids are used only in the log.
            buildRnPanelId(deviceId, resolvedGroupId)
        }
        // A running instance's channel outranks the env's "channelId".
        val channelId = existingMiniApp?.channelId ?: (env["channelId"] as? String)
        GZLLog.i(
            "ScriptMiniAppLocator",
            "resolvePanel deviceId=$deviceId groupId=$groupId resolvedGroupId=$resolvedGroupId hasDeviceBean=${panelMetadata.hasDeviceBean} hasPanelBean=${panelMetadata.hasPanelBean} usedCurrentHomeFallback=${panelMetadata.usedCurrentHomeFallback} productId=$productId panelUIString=$panelUIString requestedMiniAppId=$requestedMiniAppId deviceCacheMiniAppId=$deviceCacheMiniAppId openedMiniAppId=$openedCacheMiniAppId existingMiniAppId=${existingMiniApp?.miniAppId} resolvedMiniAppId=$miniAppId resolvedUiType=$uiType"
        )
        val ignoreAiPtChannelCache = env["ignoreAiPtChannelCache"] as? Boolean == true

        // devType 3 is the value findExistingPanelMiniApp filters on. Passing the running
        // instance's info lets a later resolve reuse it instead of looking it up again.
        val miniApp = createConstructedMiniApp(
            miniAppId = miniAppId,
            deviceId = deviceId,
            groupId = resolvedGroupId,
            channelId = channelId,
            productId = productId,
            devType = 3,
            ignoreAiPtChannelCache = ignoreAiPtChannelCache,
            existingMiniAppInfo = existingMiniApp?.miniAppInfo
        ) ?: return null
        // Besides the ids, this env carries the product id, the panel UI string and two labels of
        // the chosen kind ("miniapp"/"rn" and "miniapp_panel"/"rn_panel").
        return ResolvedMiniAppTarget(
            miniApp = miniApp,
            miniAppId = miniAppId,
            deviceId = deviceId,
            groupId = resolvedGroupId,
            baseEnv = env + mapOf(
                "miniAppId" to miniAppId,
                "deviceId" to deviceId,
                "groupId" to resolvedGroupId,
                "productId" to productId,
                "panelUIString" to panelUIString,
                "uiType" to uiType,
                "panelMode" to if (shouldTreatAsMiniAppPanel) "miniapp_panel" else "rn_panel",
                "container" to container
            )
        )
    }

    /**
     * Ids built here carry the "panel_" prefix, which isSyntheticConstructedMiniAppId uses to skip
     * the network lookup. "panel_group_7" also matches that prefix.
     */
    private fun buildPanelMiniAppId(deviceId: String?, groupId: String?): String {
        return when {
            !deviceId.isNullOrBlank() -> "panel_$deviceId"
            !groupId.isNullOrBlank() -> "panel_group_$groupId"
            else -> "panel_unknown"
        }
    }

    /**
     * Every result starts with "rn_panel_", which isSyntheticConstructedMiniAppId also recognises.
     */
    private fun buildRnPanelId(deviceId: String?, groupId: String?): String {
        return when {
            !deviceId.isNullOrBlank() -> "rn_panel_$deviceId"
            !groupId.isNullOrBlank() -> "rn_panel_group_$groupId"
            else -> "rn_panel_unknown"
        }
    }

    /**
     * If the V8 engine cannot be created, the exception is swallowed, serviceEnv stays null and
     * both engine updates are skipped. Fields are set before the engine updates and before the
     * info lookup, because the lookup passes this MiniApp to getJsSdkVersion and may overwrite its
     * channelId.
     */
    private fun createConstructedMiniApp(
        miniAppId: String,
        deviceId: String?,
        groupId: String?,
        channelId: String?,
        productId: String?,
        devType: Int,
        ignoreAiPtChannelCache: Boolean,
        existingMiniAppInfo: MiniAppInfo? = null
    ): MiniApp? {
        val serviceEnv: GZLServiceEnvironment<V8, V8Object>? =
            runCatching { GZLServiceEnvironment.createWrapperV8Engine() }.getOrNull()
        val webViewPageManager = GZLWebViewPageManager()
        val miniApp = MiniAppFactory.createMiniApp(
            serviceEnv,
            webViewPageManager,
            null,
            true
        )
        miniApp.extraBundle = buildConstructedMiniAppBundle(
            miniAppId = miniAppId,
            deviceId = deviceId,
            groupId = groupId,
            productId = productId,
            channelId = channelId,
        )
        miniApp.miniAppId = miniAppId
        miniApp.channelId = channelId
        miniApp.productId = productId
        miniApp.extraId = deviceId
        miniApp.devType = devType
        miniApp.isIgnoreAiPtChannelCache = ignoreAiPtChannelCache
        // A non-numeric group such as "home1" leaves the MiniApp's groupId unchanged.
        if (groupId != null) {
            groupId.toLongOrNull()?.let { miniApp.groupId = it }
        }
        serviceEnv?.updateMiniApp(miniApp)
        serviceEnv?.updateJSEngine(miniApp)
        // Runs last, so a channel taken from stored info replaces the one set above.
        miniApp.miniAppInfo = resolveConstructedMiniAppInfo(
            miniApp = miniApp,
            miniAppId = miniAppId,
            channelId = channelId,
            productId = productId,
            deviceId = deviceId,
            devType = devType,
            existingMiniAppInfo = existingMiniAppInfo,
        )
        return miniApp
    }

    /**
     * Returns the first matching entry in allMiniApp's value order. With a non-blank deviceId it
     * matches on extraId only; otherwise it matches on the numeric group id. A group like "abc"
     * parses to null, so it never matches.
     */
    private fun findExistingPanelMiniApp(deviceId: String?, groupId: String?): ExistingPanelMiniAppSnapshot? {
        val targetGroupId = groupId?.toLongOrNull()
        return GZLMiniAppManager.getInstance().allMiniApp.values.firstOrNull { cachedMiniApp ->
            cachedMiniApp != null &&
                cachedMiniApp.devType == 3 &&
                cachedMiniApp.miniAppInfo != null &&
                (
                    (!deviceId.isNullOrBlank() && deviceId == cachedMiniApp.extraId) ||
                        (deviceId.isNullOrBlank() && targetGroupId != null && targetGroupId == cachedMiniApp.groupId)
                    )
        }?.let { cachedMiniApp ->
            ExistingPanelMiniAppSnapshot(
                miniAppId = cachedMiniApp.miniAppId,
                channelId = cachedMiniApp.channelId,
                miniAppInfo = cachedMiniApp.miniAppInfo
            )
        }
    }

    /**
     * Tries sources in order: the passed-in info, local storage by id and channel, versionless
     * storage, a network request, and finally a placeholder. Returned objects are modified in
     * place, so their channelId changes for any other holder of the same instance.
     */
    private fun resolveConstructedMiniAppInfo(
        miniApp: MiniApp,
        miniAppId: String,
        channelId: String?,
        productId: String?,
        deviceId: String?,
        devType: Int,
        existingMiniAppInfo: MiniAppInfo? = null
    ): MiniAppInfo {
        // A null channel becomes "" for both lookup and assignment. Existing info with channel
        // "c1" resolved with a null channel is therefore set to "".
        val resolvedChannelId = channelId.orEmpty()
        existingMiniAppInfo?.also { existing ->
            existing.channelId = resolvedChannelId
            return existing
        }

        // Entries marked removed are skipped, so storage falls through to the next source.
        GZLStorageManager.getLocalMiniAppInfo(miniAppId, resolvedChannelId)
            ?.takeIf { !it.isRemoved }
            ?.also { local ->
                local.channelId = resolvedChannelId
                return local
            }

        val fallbackMiniAppInfo = GZLStorageManager.getMiniAppInfoWithoutVersion(
            ResourceDownloadType.MINIAPP,
            miniAppId,
        )?.takeIf { !it.isRemoved }
        // Here a blank channel keeps the stored one instead of clearing it, and the MiniApp adopts
        // that channel so the two agree.
        if (fallbackMiniAppInfo != null) {
            if (resolvedChannelId.isNotBlank()) {
                fallbackMiniAppInfo.channelId = resolvedChannelId
            }
            miniApp.channelId = fallbackMiniAppInfo.channelId
            return fallbackMiniAppInfo
        }

        // Synthetic "panel_"/"rn_panel_" ids never reach the server and go straight to a
        // placeholder.
        if (!shouldRequestConstructedMiniAppInfo(miniAppId = miniAppId)) {
            return buildConstructedMiniAppInfo(
                miniAppId = miniAppId,
                channelId = channelId,
                devType = devType,
            )
        }

        // A failure to read the SDK version sends "" in the request instead of aborting it.
        val jsSdkVersion = runCatching { GZLMiniAppUtil.getJsSdkVersion(miniApp) }.getOrDefault("")
        val requestedMiniAppInfo = runCatching {
            val response = GZLMiniAppPackage.requestMiniAppInfo(
                null,
                miniAppId,
                resolvedChannelId,
                productId,
                jsSdkVersion,
                null,
                deviceId,
            )
            // A failed request, an exception or a null payload all yield null here and lead to the
            // placeholder below.
            response.data as MiniAppInfo?
        }.getOrNull()
        if (requestedMiniAppInfo != null) {
            requestedMiniAppInfo.channelId = resolvedChannelId
            return requestedMiniAppInfo
        }

        return buildConstructedMiniAppInfo(
            miniAppId = miniAppId,
            channelId = channelId,
            devType = devType,
        )
    }

    /**
     * Candidates are probed lazily, stopping at the first one that qualifies as a mini-app panel;
     * each probe makes three GZLWrapper calls. With a non-blank deviceId, qualifying depends only
     * on hasDeviceBean, which is computed once. So either the first candidate matches or none
     * does.
     */
    private fun resolvePanelMetadata(
        deviceId: String?,
        requestedGroupId: String?,
        env: Map<String, Any?>
    ): ResolvedPanelMetadata {
        val envProductId = env["productId"] as? String
        val envPanelUIString = env["panelUIString"] as? String
        val hasDeviceBean = deviceId?.let { GZLWrapper.hasDeviceBean(it) } ?: false
        // A failed home lookup counts as no home, and a non-positive home id gives no home group.
        val currentHomeId = runCatching { GZLWrapper.getCurrentHomeId() }.getOrNull()
        val currentHomeGroupId = currentHomeId
            ?.takeIf { it > 0 }
            ?.toString()

        val candidates = buildPanelLookupGroupCandidates(requestedGroupId, currentHomeId)
        val matchedCandidate = candidates
            .asSequence()
            .map { candidate ->
                val groupIdLong = candidate?.toLongOrNull()
                ResolvedPanelMetadata(
                    resolvedGroupId = candidate,
                    hasDeviceBean = hasDeviceBean,
                    hasPanelBean = GZLWrapper.hasPanelBean(deviceId, groupIdLong),
                    productId = GZLWrapper.getPanelProductId(deviceId, groupIdLong),
                    panelUiString = GZLWrapper.getPanelUIString(deviceId, groupIdLong),
                    usedCurrentHomeFallback = candidate != null &&
                        requestedGroupId.isNullOrBlank() &&
                        candidate == currentHomeGroupId
                )
            }
            .firstOrNull { candidate ->
                shouldTreatAsMiniAppPanel(
                    deviceId = deviceId,
                    hasDeviceBean = candidate.hasDeviceBean,
                    hasPanelBean = candidate.hasPanelBean,
                    productId = candidate.productId,
                    panelUiString = candidate.panelUiString
                )
            }

        // An explicitly requested group wins, then the current home, then the matched candidate's group.
        val resolvedGroupId = when {
            // With requested "7" and home 42, the candidates are "7", "42" and null. A match on
            // "42" gives "42", while a match on "7", a match on the null candidate or no match at
            // all gives "7".
            !requestedGroupId.isNullOrBlank() -> matchedCandidate?.resolvedGroupId ?: requestedGroupId
            // With no requested group, the current home is chosen even when the match came from
            // the null candidate.
            !currentHomeGroupId.isNullOrBlank() -> currentHomeGroupId
            else -> matchedCandidate?.resolvedGroupId
        }

        // Recomputed from the final group, so this is true only when the home id was actually
        // chosen.
        val usedCurrentHomeFallback =
            requestedGroupId.isNullOrBlank() &&
                !currentHomeGroupId.isNullOrBlank() &&
                resolvedGroupId == currentHomeGroupId

        // Without a match, hasPanelBean is false and the product id and UI string come from the
        // env.
        return ResolvedPanelMetadata(
            resolvedGroupId = resolvedGroupId,
            hasDeviceBean = matchedCandidate?.hasDeviceBean ?: hasDeviceBean,
            hasPanelBean = matchedCandidate?.hasPanelBean ?: false,
            productId = matchedCandidate?.productId ?: envProductId,
            panelUiString = matchedCandidate?.panelUiString ?: envPanelUIString,
            usedCurrentHomeFallback = usedCurrentHomeFallback
        )
    }

}

/**
 * The device id goes under both "deviceId" and "extraId"; putString keeps null values as nulls.
 * The group is stored only when it parses as a Long.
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
    putString("extraId", deviceId)
    putString("productId", productId)
    putString("channelId", channelId)
    groupId?.toLongOrNull()?.let { putLong("groupId", it) }
}

/**
 * Placeholder info: the id doubles as the name, versionCode is empty, and a null channel becomes
 * "".
 */
internal fun buildConstructedMiniAppInfo(
    miniAppId: String,
    channelId: String?,
    devType: Int
): MiniAppInfo = MiniAppInfo().apply {
    miniProgramId = miniAppId
    miniProgramName = miniAppId
    this.channelId = channelId ?: ""
    versionCode = ""
    this.devType = devType
}

/**
 * Requested "7" with home 42 gives ["7","42",null]. Requested "42" with home 42 gives ["42",null].
 * A blank request with home 0 gives [null], since distinct merges the repeated nulls.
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
 * Looks up public methods, inherited ones included, and takes the first zero-argument method with
 * this name. A missing method, a thrown exception and a method that returns null all give null.
 */
private fun Any.callNoArgMethod(name: String): Any? =
    runCatching {
        javaClass.methods.firstOrNull { method ->
            method.name == name && method.parameterCount == 0
        }?.invoke(this)
    }.getOrNull()

/**
 * The single parameter must be exactly String; a method taking CharSequence or Object is not
 * matched.
 */
private fun Any.callStringMethod(name: String, value: String): Any? =
    runCatching {
        javaClass.methods.firstOrNull { method ->
            method.name == name &&
                method.parameterCount == 1 &&
                method.parameterTypes[0] == String::class.java
        }?.invoke(this, value)
    }.getOrNull()

/**
 * Both arguments must be non-blank, or no lookup is attempted.
 */
private fun Any.callStringPairMethod(
    name: String,
    first: String?,
    second: String?
): Any? {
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
 * The JSONObject branch comes first because fastjson's JSONObject is also a Map; its getString
 * also turns a non-string bizClientId into text. Blank ids become null.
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

/**
 * The three getter names are tried in order, and the first non-null result is used.
 */
private fun Any.findDeviceBean(deviceId: String): Any? {
    return callStringMethod("getDevBean", deviceId)
        ?: callStringMethod("getDeviceBean", deviceId)
        ?: callStringMethod("getDevRespBean", deviceId)
}

/**
 * Each entry's params must be a JSON object whose "extraBundle" is itself a JSON string. The
 * device matches if it equals that bundle's extraId, deviceId or extra_panel_dev_id. The log shows
 * at most three entries, with bundles cut to 200 characters.
 */
internal fun findOpenedPanelMiniAppId(
    deviceId: String?,
    openedData: List<MiniAppOpenInfo>
): String? {
    if (deviceId.isNullOrBlank()) return null
    GZLLog.i(
        "ScriptMiniAppLocator",
        "findOpenedPanelMiniAppId deviceId=$deviceId openedCount=${openedData.size} sample=${
            openedData.take(3).mapIndexed { index, info ->
                val rawExtraBundle = info.params?.let { JSON.parseObject(it) }?.get("extraBundle")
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
    // Returns the first matching entry in list order; entries without a mini-app id are skipped.
    return openedData.firstOrNull { info ->
        !info.miniprogramId.isNullOrBlank() &&
            run {
                val rawExtraBundle = info.params?.let { JSON.parseObject(it) }?.get("extraBundle") ?: return@run false
                // A bundle stored as a nested object rather than a string is not matched.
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

/**
 * Takes the device bean from the list cache manager, or else from the smart-device instance. It
 * then looks for a panel bean by product id and version, first with
 * getDeviceProductPanelInfoBeanByVer and then with the local variant. Its bizClientId wins over
 * the one in the product bean's UI info.
 */
private fun panelMiniAppIdFromDeviceCache(deviceId: String): String? {
    // The device plugin is resolved reflectively so no compile-time dependency on its API is needed.
    val pluginManager = PluginManager::class.java
        .getMethod("service", Class::class.java)
        .invoke(null, IThingDevicePlugin::class.java)
        ?: return null
    val cacheManager = pluginManager.callNoArgMethod("getDevListCacheManager")
    val devBean = cacheManager?.findDeviceBean(deviceId)
        ?: pluginManager.callNoArgMethod("getThingSmartDeviceInstance")
            ?.findDeviceBean(deviceId)
        ?: return null
    val deviceInstance = pluginManager.callNoArgMethod("getThingSmartDeviceInstance")
    val productId = devBean.callNoArgMethod("getProductId") as? String
    val productVer = devBean.callNoArgMethod("getProductVer") as? String
    // A missing product id or version skips both panel lookups, so only the product-bean fallback
    // remains.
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
    // A blank id from the panel bean falls through to the product bean rather than being returned.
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
    // Any reflective failure, including a missing plugin class or method, becomes null.
    return runCatching { panelMiniAppIdFromDeviceCache(deviceId) }.getOrNull()
}

/**
 * Any id with these prefixes counts as synthetic, including "panel_group_" ids and any real id
 * that happens to start this way.
 */
internal fun isSyntheticConstructedMiniAppId(miniAppId: String): Boolean =
    miniAppId.startsWith("panel_") || miniAppId.startsWith("rn_panel_")

internal fun shouldRequestConstructedMiniAppInfo(miniAppId: String): Boolean =
    !isSyntheticConstructedMiniAppId(miniAppId)

/**
 * With a device id, only the device bean decides. Without one, any of a panel bean, a product id
 * or a UI string qualifies. For example, a group with product id "p1" but no panel bean still
 * counts as a mini-app panel.
 */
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
