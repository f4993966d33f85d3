/*
 * Describes one language option, including whether text-to-speech playback is supported.
 */
package com.valvodex.model.control.ai

import java.io.Serializable

data class LangData(
    val des: String,
    val langKey: String,
    val sort: String,
    val supportTts: Boolean   //是否支持TTS播报功能
): Serializable
