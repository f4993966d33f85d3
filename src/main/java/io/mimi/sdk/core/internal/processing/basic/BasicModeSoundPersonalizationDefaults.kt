package io.mimi.sdk.core.internal.processing.basic

import io.mimi.sdk.processing.model.Personalization

/**
 * Default sound personalization settings applied in Basic processing mode.
 */
object BasicModeSoundPersonalizationDefaults {
    /**
     * Default personalization preset used when no preset has been persisted.
     *
     * `null` means that no preset is selected.
     */
    val defaultPreset: Personalization.PersonalizationPreset? = null
}
