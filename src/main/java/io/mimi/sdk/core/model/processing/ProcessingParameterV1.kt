package io.mimi.sdk.core.model.processing

import io.mimi.sdk.core.model.personalization.Personalization

/**
 * This class represents the various parameters which can be used to instruct 
 * MIMI on how to process audio.
 */
sealed class ProcessingParameterV1 {
    /**
     * Processing preset you want MIMI to apply to your audio.
     */
    data class Preset(val value: Personalization.PersonalizationPreset?) : ProcessingParameterV1()

    /**
     * Configure how strong MIMI should process audio.
     *
     * Default value is 1.0.
     */
    data class Intensity(val value: Double) : ProcessingParameterV1() {
        /**
         * Holds the documented default intensity, 1.0, as a shared instance.
         */
        companion object {
            /**
             * Any Intensity(1.0) equals DEFAULT, because data class equality compares value.
             */
            val DEFAULT = Intensity(1.0)
        }
    }

    /**
     * Set the processing engine on or off.
     */
    data class IsEnabled(val value: Boolean) : ProcessingParameterV1()
}
