/*
 * Sends AI assistant statistics events tagged as coming from the home top upgrade button,
 * optionally carrying a random tracking id produced by getUtmRTid.
 */
package com.calverex.smart.homepage.menu.item

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.common.ktx.serviceOf

internal object AiPlusStat {
    private val aiAssistantEnableService: AIAssistantEnableService? by lazy {
        serviceOf(AIAssistantEnableService::class)
    }

    fun aiEvent(eventId: String, businessEventType: String, utmRtId: String = "") {
        val extend = mutableMapOf<String, Any>(
            "position_info" to mapOf<String, String>(
                "position_type" to "home_top"
            ),
            "utm_medium" to "home_upgrade_btn"
        )
        // An empty utmRtId, which is the default, leaves utm_rtid out of the map entirely.
        if (utmRtId.isNotEmpty()) {
            extend.put("utm_rtid", utmRtId)
        }
        aiAssistantEnableService?.statEvent(eventId, businessEventType, extend)
    }

    fun getUtmRTid(): String {
        // The result is 16 characters drawn from 36 symbols (a–z and 0–9), so two calls can repeat
        // a value, though rarely.
        val chars = ('a'..'z') + ('0'..'9')
        return (1..16).map { chars.random() }.joinToString("")
    }
}
