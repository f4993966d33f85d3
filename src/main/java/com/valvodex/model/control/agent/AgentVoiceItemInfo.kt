/*
 * Serializable record of one voice entry, whose nullable fields default to an empty string, -1 or
 * false.
 */
package com.valvodex.model.control.agent

import java.io.Serializable

data class AgentVoiceItemInfo(
    val voiceIdToMachine: String? = "",
    val voiceId:Int? = -1,
    val voiceName:String? = "",
    var describes: String? = "",
    var voiceUrl: String? = "",
    var isSelected : Boolean?= false,
    var isPlayAudio : Boolean?= false):Serializable
