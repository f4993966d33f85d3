package com.zenlanex.smart.gzlminiapp.open.api.platformconfig

import com.calverex.smart.api.service.MicroService

/** Told whether a mini app's platform config (its theme) was got, and whether a cached one exists. */
interface OnPlatformConfigGetListener {
    fun onSuccess(hasCache: Boolean)

    fun onError(hasCache: Boolean)
}

/**
 * The platform config of mini apps (the host's theme for them): got from the cloud and kept, and
 * turned into the theme's CSS, map and script for a mini app.
 */
abstract class AbsPlatformConfigService : MicroService() {
    /** The service is being let go. */
    abstract fun onCancel()

    /** Asks the cloud for the config; returns whether a cached one is already there. */
    abstract fun getAndUpdatePlatformConfig(
        miniAppId: String?, channelId: String?, isIgnoreAiPtChannelCache: Boolean, isPanel: Boolean, pid: String?,
        listener: OnPlatformConfigGetListener?
    ): Boolean

    abstract fun getPlatformConfigFromCache(miniAppId: String?, pid: String?, channelId: String?): String?

    abstract fun getAppThemeJs(jsName: String, miniAppId: String?, pid: String?, channelId: String?): String

    abstract fun getMergeConfigAppThemeCSS(miniAppId: String?, pid: String?, channelId: String?): String

    abstract fun getMergeConfigAppThemeMap(miniAppId: String?, pid: String?, channelId: String?): MutableMap<String, Any?>?
}
