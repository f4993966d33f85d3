package com.zenlanex.smart.gzlminiapp.core.api.bridge

import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper

/**
 * The service that gives a mini app its RN bridge; it is there only when the RN bridge module is
 * in the app. R and V are the JS engine's runtime and value types.
 */
abstract class AbsRNBridgeService<R, V> : MicroService() {
    abstract fun getRNBridge(miniApp: Any?, jsHelper: JSHelper<R, V>?): RNBridgeProtocol<V>?
}
