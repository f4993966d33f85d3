/*
 * Groups the voice clarity parts: the ambient inputs are wrapped into a personalization module,
 * while the denoiser module arrives already built and is kept as given.
 */
package io.mimi.sdk.processing.features.voiceclarity

import io.mimi.sdk.processing.features.common.PersonalizationModule

internal class VoiceClarityFeature(
    ambientModule: AmbientModule?,
    denoiserModule: DenoiserModule?,
) {
    val ambientPersonalization: PersonalizationModule?
    val denoiserModule: DenoiserModule?

    init {
        this.denoiserModule = denoiserModule
        // A null ambient input leaves this null; otherwise the handlers are set to null explicitly
        // and the tag is ambient.
        ambientPersonalization = ambientModule?.let {
            PersonalizationModule(
                state = ambientModule.state,
                presetDataSource = ambientModule.presetDataSource,
                applicators = ambientModule.applicators,
                onChangedHandlers = null,
                tag = "ambient"
            )
        }
    }
}
