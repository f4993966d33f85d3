/*
 * Holds one formatted log entry: its priority level, tag and message text.
 */
package io.mimi.sdk.common.logging

public data class LogMsg(val priority: Int, val tag: String, val message: String)
