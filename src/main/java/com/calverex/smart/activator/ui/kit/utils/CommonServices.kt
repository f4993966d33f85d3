package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.listener.IResultResponse

/** Asks the cloud for the pairing flow's common services (its config as JSON). */
fun getCommonServices(callback: IResultResponse<String>) {
    ThingActivatorCoreKit.getCommonBizOpt().getCommonServices(callback)
}
