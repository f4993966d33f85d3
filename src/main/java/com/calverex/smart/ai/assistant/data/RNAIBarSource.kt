/*
 * Marks an AI bar source that is identified by a pid string.
 */
package com.calverex.smart.ai.assistant.data

/**
 * Equality and hashing use only pid, so sources with equal pids compare equal.
 */
data class RNAIBarSource(val pid: String): AIBarSupportSource()
