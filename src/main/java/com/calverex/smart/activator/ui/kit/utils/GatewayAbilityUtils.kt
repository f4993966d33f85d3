package com.calverex.smart.activator.ui.kit.utils

import java.util.concurrent.ConcurrentHashMap

/** Keeps, per gateway id, what the gateway can pair; the pairing home clears it when it closes. */
object GatewayAbilityUtils {
    private val abilityCache = ConcurrentHashMap<String, Any>()

    fun clearAllCache() {
        abilityCache.clear()
    }
}
