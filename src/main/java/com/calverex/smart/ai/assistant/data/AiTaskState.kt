/*
 * Lifecycle states of a task; isActiveState is true for CREATED through ACTIVE and false for
 * DISPOSING, RELEASED and ERROR.
 */
package com.calverex.smart.ai.assistant.data

enum class AiTaskState {
    CREATED,
    STARTING,
    CONNECTED,
    ACTIVE,
    DISPOSING,
    RELEASED,
    ERROR;

    val isActiveState: Boolean
        get() = when (this) {
            CREATED, STARTING, CONNECTED, ACTIVE -> true
            else -> false
        }
}
