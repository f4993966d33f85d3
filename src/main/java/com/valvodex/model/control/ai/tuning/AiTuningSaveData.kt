/*
 * Serializable save payload; isSameTuning defaults to false when not given.
 */
package com.valvodex.model.control.ai.tuning

import java.io.Serializable

data class AiTuningSaveData(
    val content: String,
    val recordType: Int,
    val originTuning:String,
    val isSameTuning:Boolean = false
):Serializable
