/*
 * Carries a mutable voice id and speech rate pair.
 */
package com.base.module_common.ai.model

data class RtcConfig(var voiceID: String, var speechRate: Int)
