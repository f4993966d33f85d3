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
     * miniApp may be null. Then onIde becomes the text "null", because toString() is called on a
     * nullable Boolean.
     */
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> {
        val absPlatformConfigService =
            MicroServiceManager.getInstance().findServiceByInterface<AbsPlatformConfigService>(
                AbsPlatformConfigService::class.java.name
            )

        // If the service is not found, themeMap is null and themeInfo gets fastjson's output for
        // null.
        val themeMap = absPlatformConfigService?.getMergeConfigAppThemeMap(miniApp?.miniAppId, miniApp?.productId, miniApp?.channelId)

        // themeInfo swaps double quotes for single ones, so {"a":"b"} becomes {'a':'b'}.
        // largeScreenDisplayMode falls back to "contained".
        return arrayOf(
            replaceChar("mode") to if (GZLMiniAppUtil.isAppDebug()) "debug" else "release",
            replaceChar("onIde") to miniApp?.miniAppInfo?.isIDEType().toString(),
            replaceChar("devType") to GZLConstantEnv.getInstance().devType.toString(),
            replaceChar("device") to DeviceUtil.getLevel(GZLWrapper.getApplication()).name,
            replaceChar("startUpDuration") to GZLMiniAppTrackUtils.getMiniAppPreProcessTime(
                miniApp?.miniAppId
            ).toString(),
            replaceChar("launchType") to if (GZLMiniAppTrackUtils.getMiniAppHasCache(miniApp?.miniAppId))
                "cached" else "uncached",
            replaceChar("debugLangOn") to GZLWrapper.isDebugOpen().toString(),
            replaceChar("referrer") to MiniAppStackUtil.instance(
                miniApp?.miniAppId,
                miniApp?.extraId
            ).getPreviousPage(),
            replaceChar("themeInfo") to JSON.toJSONString(themeMap).replace("\"", "'"),
            replaceChar("time") to GZLMiniAppTrackUtils.getMiniAppStartTimeMap(miniApp?.miniAppId)
                .toString(),
            replaceChar("largeScreenDisplayMode") to (miniApp?.config?.largeScreenDisplayMode?.value ?: "contained")
        )
    }


    override fun jsAssetsName(): String? = "mini_app_js/gzlDynamicConstant.js"

    override fun jsContent(): String? =null

}
