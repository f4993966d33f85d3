/*
 * Names the string keys for mini app launch parameters, such as page path, product id, timestamp,
 * device type, launch icon and animation settings.
 */
package com.zenlanex.smart.gzlminiapp.core.constant

object GZLInnerParamsConstants {
    const val PARAMS_OPEN_MINIAPP_EXTRAID = "extraId"
    const val PARAMS_OPEN_MINIAPP_PAGEPATH = "miniPagePath"
    const val PARAMS_OPEN_MINIAPP_PRODUCTID = "productId"
    const val PARAMS_OPEN_MINIAPP_TIMESTAMP = "timestamp"
    const val PARAMS_OPEN_MINIAPP_DEVTYPE = "devType"
    const val PARAMS_OPEN_MINIAPP_LAUNCH_ICON = "launchIcon"
    const val PARAMS_OPEN_MINIAPP_ANIMATION_TYPE = "animationType"
    const val PARAMS_OPEN_MINIAPP_ANIMATION_TRANSITION = "miniAppTransition"
}
