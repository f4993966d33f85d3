/*
 * Serializable request that wraps a list of integers as customEq, with no length enforced.
 */
package com.valvodex.model.control.ai.tuning.request

import java.io.Serializable

data class RadarEqParam(
    val customEq: List<Int>
) : Serializable
