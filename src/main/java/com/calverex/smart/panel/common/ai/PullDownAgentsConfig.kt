/*
 * Pull-down agent state, disabled and empty by default.
 */
package com.calverex.smart.panel.common.ai

data class PullDownAgentsConfig(
    val enabled: Boolean = false,
    val tip: String? = null,
    val info: List<ProductAIAgentInfoBean>? = null
)
