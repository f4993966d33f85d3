/*
 * Holds nullable Google and Alexa flags, where only 0 means supported, so null or any other number
 * means unsupported.
 */
package com.valvodex.model.control

data class VoiceControlDto(
    val google: Int?,
    val alexa: Int?
) {
    fun isSupportGoogleControl() = google != null && google == 0

    fun isSupportAlexaControl() = alexa != null && alexa == 0

    /**
     * True when either assistant flag is 0.
     */
    fun isSupportVoiceControl() = isSupportGoogleControl() || isSupportAlexaControl()
}
