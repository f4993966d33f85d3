/*
 * Wraps the optional media and voice call inputs into personalization modules; a null input leaves
 * the matching module null.
 */
package io.mimi.sdk.processing.features.soundpersonalization

import io.mimi.sdk.processing.features.common.PersonalizationModule

internal class SoundPersonalizationFeature(
    mediaModule: MediaModule?,
    voiceCallModule: VoiceCallModule?,
) {
    val mediaPersonalization: PersonalizationModule?
    val voiceCallPersonalization: PersonalizationModule?

    init {
        // Media gets the tag media and its change handlers, so the media parameters carry both.
        mediaPersonalization = mediaModule?.let {
            PersonalizationModule(
                state = mediaModule.state,
                presetDataSource = mediaModule.presetDataSource,
                applicators = mediaModule.applicators,
                onChangedHandlers = mediaModule.onChangedHandlers,
                tag = "media"
            )
        }

        // No handlers are passed here, so the voice call parameters are built with the default
        // null handlers.
        voiceCallPersonalization = voiceCallModule?.let {
            PersonalizationModule(
                state = voiceCallModule.state,
                presetDataSource = voiceCallModule.presetDataSource,
                applicators = voiceCallModule.applicators,
                tag = "voiceCall"
            )
        }
    }
}
