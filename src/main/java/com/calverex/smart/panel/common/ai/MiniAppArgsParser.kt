package com.calverex.smart.panel.common.ai

import android.os.Bundle

/**
 * Reads the device, product and home that a mini-app panel was opened for from its extra bundle
 * (the arguments the add-ons are bound with).
 */
class MiniAppArgsParser(private val args: Bundle?) {

    /** The bundle as it was handed in. */
    val originalArgs: Bundle?
        get() = args

    val deviceId: String?
        get() = args?.getString("deviceId")

    val pid: String?
        get() = args?.getString("productId")

    /** 0 when the bundle names no home. A home id given as text is read as a number. */
    val homeId: Long
        get() = when (val value = args?.get("homeId")) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull() ?: 0L
            else -> 0L
        }
}
