package com.calverex.smart.ai.assistant.data

import java.io.Serializable

/**
 * Pull down agent model.
 */
data class PullDownAgents(
    /** Pull down prompt text. */
    val text: String? = null,
    /** Agent list. */
    val agents: List<PanelAgentDetail>
) : Serializable
