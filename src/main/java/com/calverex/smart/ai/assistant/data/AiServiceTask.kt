/*
 * Pairs a task id with its config, its lifecycle state and an optional chat id.
 */
package com.calverex.smart.ai.assistant.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AiServiceTask(
    val taskId: String,
    val config: AiServiceConfig,
    val state: AiTaskState,
    val chatId: Long? = null
) : Serializable
