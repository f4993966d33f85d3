/*
 * Wraps a nullable list of AdditionalProperties1 in the eq_sound_mode field.
 */
package com.valvodex.model.control

data class WallPaperResponseBean(
    val eq_sound_mode: List<AdditionalProperties1>?
)
