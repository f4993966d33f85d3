/*
 * Pairs the left and right states decoded from one OTA status payload.
 */
package com.galvozo.ccsdk

data class OtaStates(val leftState: Identifiable, val rightState: Identifiable)
