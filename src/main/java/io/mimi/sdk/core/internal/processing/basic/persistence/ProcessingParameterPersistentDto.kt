/*
 * Defines the three value types that can be persisted for Basic mode, each wrapping one parameter;
 * the concrete class also serves as its storage key.
 */
package io.mimi.sdk.core.internal.processing.basic.persistence

import io.mimi.sdk.processing.model.Personalization

/** Persistent DTOs for saving basic mode processing states. */
internal sealed class ProcessingParameterPersistentDto {
    data class Intensity(val value: Double) : ProcessingParameterPersistentDto()

    data class IsEnabled(val value: Boolean) : ProcessingParameterPersistentDto()

    data class Preset(val value: Personalization.PersonalizationPreset?) : ProcessingParameterPersistentDto()
}
