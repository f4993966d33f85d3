/*
 * Builds the placeholder replacements for the gzlDynamicConstant.js asset, filling it with runtime
 * values about the build mode, the mini app, device level, launch timing, navigation and theme.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.DeviceUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.api.service.MicroServiceManager

/**
 * gzlDynamicConstant.js
 */
class GZLJSDynamicConstantContent : IGZLJSInjectContent {
    /**
     * A null miniApp is allowed: every id passed on becomes null, and onIde, for one, then reads
     * "null", since Kotlin's toString() on a null gives that text.
     */
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> {
        val absPlatformConfigService =
            MicroServiceManager.getInstance().findServiceByInterface<AbsPlatformConfigService>(
                AbsPlatformConfigService::class.java.name
            )

        // The theme map stays null when the service lookup returns null.
        val themeMap = absPlatformConfigService?.getMergeConfigAppThemeMap(miniApp?.miniAppId, miniApp?.productId, miniApp?.channelId)

        // Each key goes through replaceChar() before it is paired with its value; every value is a
        // string built from the current state at call time.
        return arrayOf(
            "mode".replaceChar() to if (GZLMiniAppUtil.isAppDebug()) "debug" else "release",
            "onIde".replaceChar() to miniApp?.miniAppInfo?.isIDEType().toString(),
            "devType".replaceChar() to GZLConstantEnv.getInstance().devType.toString(),
            "device".replaceChar() to DeviceUtil.getLevel(GZLWrapper.getApplication()).name,
            "startUpDuration".replaceChar() to GZLMiniAppTrackUtils.getMiniAppPreProcessTime(
                miniApp?.miniAppId
            ).toString(),
            "launchType".replaceChar() to if (GZLMiniAppTrackUtils.getMiniAppHasCache(miniApp?.miniAppId))
                "cached" else "uncached",
            "debugLangOn".replaceChar() to GZLWrapper.isDebugOpen().toString(),
            "referrer".replaceChar() to MiniAppStackUtil.instance(
                miniApp?.miniAppId,
                miniApp?.extraId
            ).previousPage,
            "themeInfo".replaceChar() to JSON.toJSONString(themeMap).replace("\"", "'"),
            "time".replaceChar() to GZLMiniAppTrackUtils.getMiniAppStartTimeMap(miniApp?.miniAppId)
                .toString(),
            "largeScreenDisplayMode".replaceChar() to (miniApp?.config?.largeScreenDisplayMode?.value ?: "contained")
        )
    }


    override fun jsAssetsName(): String? = "mini_app_js/gzlDynamicConstant.js"

    override fun jsContent(): String? =null

}
