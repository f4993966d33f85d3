/*
 * Loads the language texts of one mini app, taking its id, channel and app handle from the check
 * builder. The version sent and compared is read once, lazily, and is "0" while debug is open.
 * needDownload decides whether a fetch is needed and records the local file path on the app, and
 * downloadSync fetches the texts and stores them on the app.
 */
package com.zenlanex.smart.gzlminiapp.core.i18n

import androidx.annotation.WorkerThread

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

open class GZLBaseMiniAppi18nManager(override var checkBuilder: BaseEntranceCheck.CheckBuilder) : IGZLi18nManager {
    private val appId: String by lazy {
        checkBuilder.miniAppId
    }

    private val channelId: String by lazy {
        checkBuilder.channelId
    }

    private val langType by lazy {
        GZLWrapper.getLang(GZLMiniAppUtil.getAppContext())
    }
    private val i18nVersion: String? by lazy {
        if (GZLWrapper.isDebugOpen()) "0" else GZLMiniAppI18n.getMiniAppLangVersion(appId = appId, channelId = channelId, langType = langType)
    }

    private val miniApp: MiniApp? by lazy {
        checkBuilder.miniApp
    }

    /***---------- i18n ----------***/
    @WorkerThread
    override suspend fun downloadSync(): GZLCheckResult<String> {
        // The version is the lazy one computed on first use, so a later language change does not
        // alter it for this instance.
        val result = downloadSync(ResourceDownloadType.MINIAPP, appId, channelId, i18nVersion)
        if (result.isSuccess) {
            // An empty or null body still counts as success, but leaves the app's existing
            // langData unchanged.
            if (result.data?.isNotEmpty() == true) {
                miniApp?.langData = JSON.parseObject(result.data)
            }
            // A pre-download stores the data but returns before the ready step is tracked.
            if (miniApp?.isPreDownload == true) {
                return result
            }
            StartStepTrack.miniAppI18NReady(miniApp)
        } else {
            GZLMiniAppTrackUtils.gainMiniAppI18nFail(appId, result.errorMessage)
        }
        return result
    }

    @WorkerThread
    private fun downloadSync(
        type: ResourceDownloadType,
        appId: String,
        channelId: String?,
        version: String?,
    ): GZLCheckResult<String> {
        return GZLMiniAppI18n.updateI18n(
            type, appId, channelId, version, langType, null,
        )
    }

    override fun needDownload(): Boolean {
        // The language is read again here rather than taken from the lazy langType, so the path
        // follows the current setting.
        val localI18nFile = GZLMiniAppI18n.getI18nFile(appId, channelId, GZLWrapper.getLang(GZLMiniAppUtil.getAppContext()))
        try {
            // A failure to record the path is logged and ignored, so the decision below still
            // runs.
            miniApp?.extraBundle?.putString("langFilePath", localI18nFile)
        } catch (e: Exception) {
            GZLLog.e("GZLBaseMiniAppi18nManager", "needDownload $e")
        }
        // With debug open, a download is always requested, matching the "0" version used then.
        if (GZLWrapper.isDebugOpen()) {
            return true
        }
        return GZLMiniAppI18n.needUpdateI18n(miniApp?.getMiniAppId(), miniApp?.getChannelId(), i18nVersion, langType, miniApp?.extraId) || isPreview()
    }
}
