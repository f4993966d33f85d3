package com.zenlanex.smart.gzlminiapp.core.api.difflayer

import android.os.Bundle
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.bean.InvokeParams

/**
 * The native views laid over mini app pages (the diff layer) for the kits that draw them: calls on
 * a view, turning off touches to native views, and colours in the mini app's theme.
 */
abstract class AbsMiniAppDiffLayerService : MicroService() {
    abstract fun parseColorInt(color: String): Int

    abstract fun parseColorInt(miniAppId: String, color: String): Int

    /** The bundle names the mini app ("miniAppId", "extraId") and page ("pageId"). */
    abstract fun disableNativeHit(bundle: Bundle)

    abstract fun invoke(
        params: InvokeParams, bundle: Bundle,
        success: ITUNIChannelCallback<ThingPluginResult<in Any>>?, fail: ITUNIChannelCallback<ThingPluginResult<in Any>>?
    )
}
