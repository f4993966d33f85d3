/*
 * Holds whether the floating agent is enabled, plus optional product info.
 */
package com.calverex.smart.panel.common.ai

data class FloatingAgentConfig(
    val enabled: Boolean = false,
    val info: ProductAIAgentInfoBean? = null
)
