/*
 * Serializable tuning values: bass and tone default to 3, bass boost to 0, and the EQ list to
 * null.
 */
package com.base.module_common.ai.model

import java.io.Serializable

data class UpdateData(
    val aiTuningBass: Int = 3,
    val aiTuningTone: Int = 3,
    val modelEqList: List<Int>? = null,
    val bassBoostLevel: Int = 0
) : Serializable
