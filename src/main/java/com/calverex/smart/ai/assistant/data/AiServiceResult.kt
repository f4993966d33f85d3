/*
 * Outcome of a task request: Success carries the task id, and Error carries an integer code and a
 * message.
 */
package com.calverex.smart.ai.assistant.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
sealed class AiServiceResult : Serializable {
    data class Success(val taskId: String) : AiServiceResult()
    data class Error(val code: Int, val message: String) : AiServiceResult()
}
