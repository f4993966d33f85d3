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

internal object ScriptMiniAppLocator {

    data class ResolvedMiniAppTarget(
        val miniApp: MiniApp,
        val miniAppId: String,
        val deviceId: String? = null,
        val groupId: String? = null,
        val baseEnv: Map<String, Any?> = emptyMap(),
    )
    fun buildMiniAppContextKey(miniAppId: String): String = "miniapp:$miniAppId"

    /**
     * Null and empty parts give the same key: deviceId "d1" with no group gives "panel:d1:".
     */
    fun buildPanelContextKey(deviceId: String?, groupId: String?): String =
        "panel:${deviceId ?: ""}:${groupId ?: ""}"

    fun resolveMiniApp(miniAppId: String, env: Map<String, Any?>?, container: Any?): ResolvedMiniAppTarget? {
        val env = env ?: emptyMap()
        // Falls back to extraId when deviceId is absent or not a string.
        val deviceId = (env["deviceId"] as? String) ?: (env["extraId"] as? String)
        val groupId = env["groupId"] as? String
        val channelId = env["channelId"] as? String
        val productId = env["productId"] as? String
        // Accepts any Number, e.g. 3.0 becomes 3. A missing or non-numeric value gives 1.
        val devType = (env["devType"] as? Number)?.toInt() ?: 1
        // Only a real Boolean true counts. The string "true" does not.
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

    fun resolvePanel(deviceId: String?, groupId: String?, env: Map<String, Any?>?, container: Any?): ResolvedMiniAppTarget? {
        // At least one of device or group is required.
        if (deviceId.isNullOrBlank() && groupId.isNullOrBlank()) return null
        val env = env ?: emptyMap()
        val panelMetadata = resolvePanelMetadata(deviceId, groupId, env)
        val resolvedGroupId = panelMetadata.resolvedGroupId
        val shouldTreatAsMiniAppPanel = shouldTreatAsMiniAppPanel(
            deviceId = deviceId,
            hasDeviceBean = panelMetadata.hasDeviceBean,
            hasPanelBean = panelMetadata.hasPanelBean,
            productId = panelMetadata.productId,
            panelUIString = panelMetadata.panelUiString
        )
        val productId = panelMetadata.productId
        val panelUIString = panelMetadata.panelUiString
        val requestedMiniAppId = (env["miniAppId"] as? String)?.takeIf { it.isNotBlank() }
        val existingMiniApp = findExistingPanelMiniApp(deviceId, resolvedGroupId)
        val deviceCacheMiniAppId = findPanelMiniAppIdFromDeviceCache(deviceId)
        val panelOpenedCachePayloads = MiniAppOpenedCacheDataUtil.getInstance().miniAppOpenedCacheData
        val openedCacheMiniAppId = findOpenedPanelMiniAppId(deviceId, panelOpenedCachePayloads)
        val uiType = if (shouldTreatAsMiniAppPanel) "miniapp" else "rn"
        // Priority: a running panel app, then the device cache, then the opened-app cache, then
        // the caller's request, then a generated id.
        val miniAppId = if (shouldTreatAsMiniAppPanel) {
            existingMiniApp?.miniAppId
                ?: deviceCacheMiniAppId
                ?: openedCacheMiniAppId
                ?: requestedMiniAppId
                ?: buildPanelMiniAppId(deviceId, resolvedGroupId)
        } else {
            buildRnPanelId(deviceId, resolvedGroupId)
        }
        // A running panel app's channel overrides the caller's.
        val channelId = existingMiniApp?.channelId ?: (env["channelId"] as? String)
        GZLLog.i(
            "ScriptMiniAppLocator",
            "resolvePanel deviceId=$deviceId groupId=$groupId resolvedGroupId=$resolvedGroupId hasDeviceBean=${panelMetadata.hasDeviceBean} hasPanelBean=${panelMetadata.hasPanelBean} usedCurrentHomeFallback=${panelMetadata.usedCurrentHomeFallback} productId=$productId panelUIString=$panelUIString requestedMiniAppId=$requestedMiniAppId deviceCacheMiniAppId=$deviceCacheMiniAppId openedMiniAppId=$openedCacheMiniAppId existingMiniAppId=${existingMiniApp?.miniAppId} resolvedMiniAppId=$miniAppId resolvedUiType=$uiType"
        )
        val ignoreAiPtChannelCache = env["ignoreAiPtChannelCache"] as? Boolean == true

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
     * Example: deviceId "d1" gives "panel_d1". With a blank device and group "42" it gives
     * "panel_group_42".
     */
    private fun buildPanelMiniAppId(deviceId: String?, groupId: String?): String {
        return when {
            !deviceId.isNullOrBlank() -> "panel_$deviceId"
            !groupId.isNullOrBlank() -> "panel_group_$groupId"
            else -> "panel_unknown"
        }
    }

    private fun buildRnPanelId(deviceId: String?, groupId: String?): String {
        return when {
            !deviceId.isNullOrBlank() -> "rn_panel_$deviceId"
            !groupId.isNullOrBlank() -> "rn_panel_group_$groupId"
            else -> "rn_panel_unknown"
        }
    }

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
        // Engine creation may fail. The app is then built without a service environment, and both
        // update calls below are skipped.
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
        miniApp.ignoreAiPtChannelCache = ignoreAiPtChannelCache
        // A non-numeric group id is dropped, leaving the app's default groupId.
        if (groupId != null) {
            groupId.toLongOrNull()?.let { miniApp.groupId = it }
        }
        // Runs after every field is set, so the environment receives the configured app. Info
        // resolution follows, and its SDK-version lookup sees the updated app.
        serviceEnv?.updateMiniApp(miniApp)
        serviceEnv?.updateJSEngine(miniApp)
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

    private fun findExistingPanelMiniApp(deviceId: String?, groupId: String?): ExistingPanelMiniAppSnapshot? {
        val targetGroupId = groupId?.toLongOrNull()
        // Matches by device when a device id is given, and by group only when it is blank. If
        // several cached apps match, map iteration order picks one.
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

    private fun resolveConstructedMiniAppInfo(
        miniApp: MiniApp,
        miniAppId: String,
        channelId: String?,
        productId: String?,
        deviceId: String?,
        devType: Int,
        existingMiniAppInfo: MiniAppInfo? = null
    ): MiniAppInfo {
        val resolvedChannelId = channelId.orEmpty()
        // Preference order: the running app's info, then the local entry for this channel, then
        // any local version, then a network request, then a built default.
        existingMiniAppInfo?.also { existing ->
            existing.channelId = resolvedChannelId
            return existing
        }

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
        if (fallbackMiniAppInfo != null) {
            // Without a requested channel the stored info keeps its own channel, and the app
            // adopts it on the next line. No other branch changes miniApp.channelId.
            if (resolvedChannelId.isNotBlank()) {
                fallbackMiniAppInfo.channelId = resolvedChannelId
            }
            miniApp.channelId = fallbackMiniAppInfo.channelId
            return fallbackMiniAppInfo
        }

        if (!shouldRequestConstructedMiniAppInfo(miniAppId = miniAppId)) {
            return buildConstructedMiniAppInfo(
                miniAppId = miniAppId,
                channelId = channelId,
                devType = devType,
            )
        }

        val jsSdkVersion = runCatching { GZLMiniAppUtil.getJsSdkVersion(miniApp) }.getOrDefault("")
        // A failed request or a data payload of another type gives null and leads to the built
        // default.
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
            response.data as MiniAppInfo?
        }.getOrNull()
        if (requestedMiniAppInfo != null) {
            requestedMiniAppInfo.channelId = resolvedChannelId
            return requestedMiniAppInfo
        }

        // Passes the nullable channelId, not the empty-string form used for lookups.
        return buildConstructedMiniAppInfo(
            miniAppId = miniAppId,
            channelId = channelId,
            devType = devType,
        )
    }

    private fun resolvePanelMetadata(
        deviceId: String?,
        requestedGroupId: String?,
        env: Map<String, Any?>
    ): ResolvedPanelMetadata {
        val envProductId = env["productId"] as? String
        val envPanelUIString = env["panelUIString"] as? String
        val hasDeviceBean = deviceId?.let { GZLWrapper.hasDeviceBean(it) } ?: false
        // A throwing wrapper yields null, and a non-positive home id is ignored as a group.
        val currentHomeId = runCatching { GZLWrapper.getCurrentHomeId() }.getOrNull()
        val currentHomeGroupId = currentHomeId
            ?.takeIf { it > 0 }
            ?.toString()

        val candidates = buildPanelLookupGroupCandidates(requestedGroupId, currentHomeId)
        // The sequence is lazy, so the wrapper lookups stop at the first candidate that qualifies
        // as a mini app panel.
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
                    panelUIString = candidate.panelUiString
                )
            }

        // An explicitly requested group wins, then the current home, then the matched candidate's group.
        val resolvedGroupId = when {
            !requestedGroupId.isNullOrBlank() -> matchedCandidate?.resolvedGroupId ?: requestedGroupId
            // Without a requested group, the current home id wins even when a different candidate
            // matched, yet product id, UI string and bean flags below still come from that matched
            // candidate.
            !currentHomeGroupId.isNullOrBlank() -> currentHomeGroupId
            else -> matchedCandidate?.resolvedGroupId
        }

        // Recomputed from the final group rather than taken from the matched candidate, so it is
        // true whenever the current home was chosen by the rule above.
        val usedCurrentHomeFallback =
            requestedGroupId.isNullOrBlank() &&
                !currentHomeGroupId.isNullOrBlank() &&
                resolvedGroupId == currentHomeGroupId

        // When no candidate matched, the panel bean is treated as absent and product id and UI
        // string fall back to the values passed in env.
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
