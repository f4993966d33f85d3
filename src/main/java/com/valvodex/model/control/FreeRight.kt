/*
 * Immutable serializable record of a right's duration, type, unit and state, plus three boolean
 * flags.
 */
package com.valvodex.model.control

import java.io.Serializable

data class FreeRight(
    val duration: Int,
    val hasRight: Boolean,
    val rightsType: Int,
    val rightsUnit: Int,
    val lifeLong: Boolean,
    val showXmlyBanner: Boolean,
    val state: Int,
) : Serializable
