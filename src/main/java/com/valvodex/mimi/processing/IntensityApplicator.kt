/*
 * Checks an intensity value before passing it to the shared applicator, which posts it as an
 * event.
 */
package com.valvodex.mimi.processing

import io.mimi.sdk.processing.MimiApplicatorResult

class IntensityApplicator(private val applicator: MimiProcessingApplicator) {

    fun applyIntensity(intensity: Double): MimiApplicatorResult {
        // Both ends are inclusive, so 0.0 and 1.0 pass, while NaN fails.
        return if(intensity in 0.0..1.0) {
            applicator.sendIntensity(intensity)
        } else {
            MimiApplicatorResult.Failure("Intensity must be between 0.0 and 1.0")
        }
    }
}
