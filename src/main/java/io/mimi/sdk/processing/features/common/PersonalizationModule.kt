/*
 * Builds the three live parameters of one personalization channel (enabled, intensity and preset)
 * from a starting state snapshot and a set of suspend applicators. Each parameter takes its start
 * value from the state, and its applicator and the shared timeout from the applicators. Each also
 * gets an optional change handler and a tag made of the parameter name, a bar and the channel tag.
 * Only the preset parameter also receives the preset data source, which is kept as a field too.
 */
package io.mimi.sdk.processing.features.common

import io.mimi.sdk.processing.MimiPresetParameterDataSource
import io.mimi.sdk.processing.MimiProcessingParameter
import io.mimi.sdk.processing.features.soundpersonalization.OnChangedHandlers
import io.mimi.sdk.processing.internal.MimiProcessingParameterImpl
import io.mimi.sdk.processing.internal.suspension.Suspendable
import io.mimi.sdk.processing.internal.suspension.SuspendableIsEnabledProcessingParameter
import io.mimi.sdk.processing.model.Personalization

internal class PersonalizationModule(
    state: PersonalizationModuleState,
    presetDataSource: MimiPresetParameterDataSource? = null,
    applicators: PersonalizationModuleApplicators,
    onChangedHandlers: OnChangedHandlers? = null,
    tag: String,
) {
    /**
     * Held privately so that one object serves as both the suspension view and the boolean
     * parameter below; the two views share its value.
     */
    private val isEnabledParameter = SuspendableIsEnabledProcessingParameter(
        initialValue = state.isEnabled,
        applicator = applicators.isEnabled,
        applicatorTimeout = applicators.timeout,
        onChanged = onChangedHandlers?.enabledHandler,
        tag = "isEnabledProcessingParameter|$tag",
    )

    // The enabled parameter, seen through its suspension interface
    val suspendableEnabledParameter: Suspendable
        get() = isEnabledParameter

    val enabledParameter: MimiProcessingParameter<Boolean> = isEnabledParameter

    val intensityParameter: MimiProcessingParameter<Double> = MimiProcessingParameterImpl(
        initialValue = state.intensity,
        applicator = applicators.intensity,
        timeout = applicators.timeout,
        onChangedHandler = onChangedHandlers?.intensityHandler,
        tag = "intensityProcessingParameter|$tag",
    )

    val presetParameter: MimiProcessingParameter<Personalization.PersonalizationPreset?> = MimiProcessingParameterImpl(
        initialValue = state.preset,
        applicator = applicators.preset,
        timeout = applicators.timeout,
        onChangedHandler = onChangedHandlers?.presetHandler,
        presetDataSource = presetDataSource,
        tag = "presetProcessingParameter|$tag",
    )

    val presetDataSource: MimiPresetParameterDataSource? = presetDataSource
}
