package com.galvozo.ccsdk

/**
 * Pairs the left and right OTA states parsed from one status packet.
 */
data class OtaStates(val leftState: OtaState, val rightState: OtaState)
