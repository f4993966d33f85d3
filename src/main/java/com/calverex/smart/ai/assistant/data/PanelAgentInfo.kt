package com.calverex.smart.ai.assistant.data

import java.io.Serializable

/**
 * Top-level configuration for panel-level AI agents.
 */
data class PanelAgentInfo(
    val standalone: StandaloneAgent? = null,
    val pullDown: PullDownAgents? = null
) : Serializable
