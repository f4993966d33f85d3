/*
 * Sends AI assistant statistics events with only a home_top position tag; if the service lookup
 * returns null, events are silently skipped.
 */
package com.calverex.smart.homepage.menu.item

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.common.ktx.serviceOf

internal object AiStat {

    private val aiAssistantEnableService: AIAssistantEnableService? by lazy {
        serviceOf(AIAssistantEnableService::class)
    }

    fun aiEvent(eventId: String, businessEventType: String) {
        aiAssistantEnableService?.statEvent(eventId, businessEventType, mapOf(
            "position_info" to mapOf(
                "position_type" to "home_top"
            )))
    }
}
