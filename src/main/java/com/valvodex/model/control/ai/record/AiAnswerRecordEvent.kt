/*
 * Wraps one integer record state in an immutable, serializable event value.
 */
package com.valvodex.model.control.ai.record

import java.io.Serializable

data class AiAnswerRecordEvent(
    val recordState: Int
) : Serializable {
}
