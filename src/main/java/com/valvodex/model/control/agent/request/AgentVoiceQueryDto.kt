/*
 * Serializable paged query holding a column id, a page number and a page size.
 */
package com.valvodex.model.control.agent.request

import java.io.Serializable

data class AgentVoiceQueryDto(
    val agentColumnId: Int,
    val page: Int,
    val size: Int
):Serializable
