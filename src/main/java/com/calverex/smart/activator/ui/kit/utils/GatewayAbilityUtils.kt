package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.bean.GatewayAvailableCategoryBean
import com.calverex.smart.uispecs.component.toast.ThingToast
import java.util.concurrent.ConcurrentHashMap

/** Keeps, per gateway id, what the gateway can pair; the pairing home clears it when it closes. */
object GatewayAbilityUtils {
    private val abilityCache = ConcurrentHashMap<String, Any>()

    fun clearAllCache() {
        abilityCache.clear()
    }

    /** Asks what each gateway can pair; the answers are kept per gateway id and handed on. */
    fun fetchGatewayAbilityAsync(
        gateways: List<DeviceGatewayBean>,
        callback: IThingResultCallback<MutableList<GatewayAvailableCategoryBean>>,
    ) {
        val ids = gateways.mapNotNull { it.getUuId() }
        ThingActivatorCoreKit.getCommonBizOpt().getGatewayAvailableCategory(ids,
            object : IResultResponse<List<GatewayAvailableCategoryBean>> {
                override fun onSuccess(result: List<GatewayAvailableCategoryBean>) {
                    result.forEach { bean -> bean.uuid?.let { abilityCache[it] = bean } }
                    callback.onSuccess(result.toMutableList())
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    callback.onError(errorCode, errorMessage)
                }
            })
    }

    /** Tells that the chosen gateway can't pair the device. */
    fun showAbilityUnsupportedToast(context: Context) {
        ThingToast.show(context, context.getString(R.string.thing_activator_gateway_ability_unsupported))
    }
}
