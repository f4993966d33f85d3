/*
 * Wraps a non-null list of VerifyBean entries in the eq_sound_mode field.
 */
package com.valvodex.model.control

data class VerifyData(
    val eq_sound_mode: List<VerifyBean>
)
