package com.calverex.smart.ai.assistant.data

import java.io.Serializable

/**
 * Describes a mini-program binding for the panel agent.
 */
data class PanelAgentDetail(
    val miniProgramId: String,
    val aiPtChannel: String? = null,
    val icon: String? = null,
    val name: String? = null,
    val link: String? = null,
    val agentKey: String? = null
) : Serializable
