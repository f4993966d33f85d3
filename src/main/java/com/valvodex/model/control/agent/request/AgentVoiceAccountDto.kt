/*
 * Serializable request carrying a voice id, with pitch and speed held as strings.
 */
package com.valvodex.model.control.agent.request

import java.io.Serializable

data class AgentVoiceAccountDto(
    val agentVoiceId:Int,
    val pitch:String,
    val soundSpeed: String
):Serializable
