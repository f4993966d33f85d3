/*
 * Serializable pair of a list position and its apply state integer.
 */
package com.valvodex.model.control.ai.tuning

import java.io.Serializable

data class AiTuningApplyData(
    val position:Int,
    val applyState:Int
):Serializable
