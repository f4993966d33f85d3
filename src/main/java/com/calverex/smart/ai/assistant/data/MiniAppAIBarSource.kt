package com.calverex.smart.ai.assistant.data

/**
 * A data class that represents the source of a call to the AI Bar from within a Mini App.
 *
 * @property miniAppId The unique identifier (ID) of the Mini App that initiated the AI Bar call.
 */
data class MiniAppAIBarSource(
    val miniAppId: String
) : AIBarSupportSource()
