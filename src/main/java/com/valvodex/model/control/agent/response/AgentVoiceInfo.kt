/*
 * Describes one voice by its numeric id and voiceId string, name, description, agentColumnId and
 * URL, and implements Serializable, unlike the AgentVoiceBean page that lists it.
 */
package com.valvodex.model.control.agent.response

import java.io.Serializable

data class AgentVoiceInfo(
    val id: Int,
    val voiceId: String,
    val name: String,
    val describes: String,
    val agentColumnId: Int,
    val voiceUrl: String
) : Serializable
