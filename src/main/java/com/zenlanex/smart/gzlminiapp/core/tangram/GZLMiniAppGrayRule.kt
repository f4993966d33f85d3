/*
 * Collects feature switches for the Android mini-app runtime under the miniApp:AndroidGrayStrategy
 * config path. Some switches are fixed to true. The raw data channel, new WebView pool and
 * pre-download switches come from gray seeds, and each has an override that wins over the remote
 * value.
 */
package com.zenlanex.smart.gzlminiapp.core.tangram

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

object GZLMiniAppGrayRule : GZLBaseRule(
    configPath = "miniApp:AndroidGrayStrategy"
), Loggable by Tag("GZLMiniAppGrayRule") {

    private const val KEY_USE_NEW_WEBVIEW_POOL = "useNewWebViewPoolGray"
    private const val KEY_PRE_DOWNLOAD_ENABLED = "preDownloadGray"
    private const val KEY_USE_RAW_DATA_CHANNEL = "useRawDataChannelGray"

    const val useNewStoreDir = true
    fun isJsFrameworkEagerInit(): Boolean {
        return true
    }

    fun isViewInjectParallel(): Boolean {
        return true
    }

    fun useNewLauncher(): Boolean {
        return true
    }

    fun useApiManagerV2(): Boolean {
        return true
    }

    /*
    强制启用
    如果定义，true-启用，false-禁用
    与远程配置无关!
    */
    var forceRawDataChannelEnabled: Boolean? = null

    /**
     * Order of precedence: forceRawDataChannelEnabled first, then the debug setting, then the
     * user's gray hit.
     */
    fun shouldUseRawDataChannel(): Boolean {
        val forceEnable = forceRawDataChannelEnabled
        if (forceEnable != null) {
            return forceEnable
        }
        return useRawDataChannel()
    }

    fun useRawDataChannel(): Boolean {
        //debug setting takes precedence over remote config
        val debugEnable = GZLDebugUtil.useRawDataChannel()
        val enable = debugEnable ?: getConfigIntGrayHit(KEY_USE_RAW_DATA_CHANNEL)
        if (isEnabled(LogType.D)) logD("useRawDataChannel=$enable")
        return enable
    }

    fun useNewWebViewPool(): Boolean {
        // A debug build of the app always enables this; otherwise the user's gray hit for
        // useNewWebViewPoolGray decides.
        val enable = forceEnable || getConfigIntGrayHit(KEY_USE_NEW_WEBVIEW_POOL)
        if (isEnabled(LogType.D)) logD("useNewWebViewPool=$enable")
        return enable
    }

    /**
     * Read once when the object is first initialised, so the value stays fixed for the object's
     * lifetime.
     */
    private val forceEnable: Boolean = GZLWrapper.isAppDebug()

    fun isPreDownloadEnabled(): Boolean {
        val enable = forceEnable || getConfigIntGrayHit(KEY_PRE_DOWNLOAD_ENABLED)
        if (isEnabled(LogType.D)) logD("preDownloadGray=$enable")
        return enable
    }
}
