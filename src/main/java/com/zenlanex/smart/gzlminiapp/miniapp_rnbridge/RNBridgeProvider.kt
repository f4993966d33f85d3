/*
 * Supplies the RN bridge service: getRNBridge builds an RNBridgeCore from a MiniApp and a non-null
 * JSHelper.
 */
package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import com.zenlanex.smart.gzlminiapp.core.api.bridge.AbsRNBridgeService
import com.zenlanex.smart.gzlminiapp.core.api.bridge.RNBridgeProtocol
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 *  GZL 小程序 RN桥接服务 的提供者。
 */
@ThingService(
    "com.zenlanex.smart.gzlminiapp.core.api.bridge.AbsRNBridgeService"
)
class RNBridgeProvider<T, V>: AbsRNBridgeService<T, V>() {

    override fun getRNBridge(miniApp: Any?, jsHelper: JSHelper<T, V>?): RNBridgeProtocol<V>? {
        // A miniApp of any other type, including null, or a null jsHelper yields null rather than
        // an exception.
        return if (miniApp is MiniApp && jsHelper != null) {
            RNBridgeCore(miniApp, jsHelper)
        } else {
            null
        }
    }
}
