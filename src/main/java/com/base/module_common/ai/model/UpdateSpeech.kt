/*
 * Wraps a required output audio setting in an immutable data class.
 */
package com.base.module_common.ai.model

data class UpdateSpeech(
   val `output_audio`: OutputAudio,
)
