/*
 * Builds the denoiser's enabled and intensity parameters from its start state and applicators,
 * with both sharing one timeout.
 */
package io.mimi.sdk.processing.features.voiceclarity

import io.mimi.sdk.processing.MimiProcessingParameter
import io.mimi.sdk.processing.internal.MimiProcessingParameterImpl

internal class DenoiserModule(
    state: DenoiserModuleState,
    applicators: DenoiserModuleApplicators,
) {
    /**
     * Unlike the personalization modules, these parameters have no change handler, preset or
     * suspension view, and their tags are fixed to denoiser.
     */
    val enabledParameter: MimiProcessingParameter<Boolean> = MimiProcessingParameterImpl(
        initialValue = state.isEnabled,
        applicator = applicators.isEnabled,
        timeout = applicators.timeout,
        tag = "isEnabledProcessingParameter|denoiser",
    )

    val intensityParameter: MimiProcessingParameter<Double> = MimiProcessingParameterImpl(
        initialValue = state.intensity,
        applicator = applicators.intensity,
        timeout = applicators.timeout,
        tag = "intensityProcessingParameter|denoiser",
    )
}
