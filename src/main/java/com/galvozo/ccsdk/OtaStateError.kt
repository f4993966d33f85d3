/*
 * An OtaEvent carrying the left and right states together.
 */
package com.galvozo.ccsdk

data class OtaStateError(val leftState: Identifiable, val rightState: Identifiable) : OtaEvent
