/*
 * Serializable value that pairs whether an apply succeeded with an integer state code.
 */
package com.valvodex.model.control.ai.tuning

import java.io.Serializable

data class ApplyState(val isApplySuccess: Boolean, val applyState: Int) : Serializable
