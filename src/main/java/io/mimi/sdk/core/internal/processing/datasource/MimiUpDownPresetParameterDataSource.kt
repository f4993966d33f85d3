/*
 * Fetches the up/down preset bundle for a fitting and picks which preset to apply. loadPreset
 * first updates the bundle through the use case, then resolvePreset keeps the caller's current
 * preset when isPresetInBundle finds it among the bundle's down, default or up payloads, and falls
 * back to the bundle's default otherwise.
 */
package io.mimi.sdk.core.internal.processing.datasource

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.internal.usecase.GetUpDownPresetsStateUseCase
import io.mimi.sdk.core.internal.usecase.UpdateUpDownPresetsUseCase
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset
import io.mimi.sdk.processing.MimiPresetParameterDataSource
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization
import io.mimi.sdk.processing.util.toPreset

@MsdkInternalApi
internal class MimiUpDownPresetParameterDataSource(
    private val fitting: Fitting,
    private val updateUpDownPresetsUseCase: UpdateUpDownPresetsUseCase,
    getUpDownPresetsStateUseCase: GetUpDownPresetsStateUseCase
) : MimiPresetParameterDataSource {

    private val log by MimiLog
    /**
     * Read once, when the data source is constructed, by invoking the state use case.
     */
    val presetsState = getUpDownPresetsStateUseCase()

    private fun resolvePreset(
        fetchedBundle: UpDownPreset,
        currentPreset: Personalization.PersonalizationPreset?
    ): Personalization.PersonalizationPreset? {
        log.error("Fetched Bundle: $fetchedBundle, current: $currentPreset")
        // Without a default payload there is nothing to fall back to, so the current preset, which
        // may be null, is returned unchanged.
        if (fetchedBundle.presets.default?.payload == null) {
            log.warn("Unexpected missing default updown preset payload: using current preset")
            return currentPreset
        }
        return when {
            // use default preset
            currentPreset == null -> {
                // The guard above returned when the default or its payload was null, so both are
                // set here.
                fetchedBundle.presets.default!!.payload!!.toPreset()
            }
            // didn't change preset
            isPresetInBundle(fetchedBundle, currentPreset) -> {
                currentPreset
            }
            // preset not in bundle: use default preset
            else -> {
                fetchedBundle.presets.default!!.payload!!.toPreset()
            }
        }
    }

    private fun isPresetInBundle(upDownPreset: UpDownPreset, preset: Personalization.PersonalizationPreset): Boolean {
        val presets = upDownPreset.presets

        // Matching is by payload equality only; for example, a current preset whose payload equals
        // the up slot's payload is kept as is.
        return presets.down?.payload == preset.payload
                || presets.default?.payload == preset.payload
                || presets.up?.payload == preset.payload
    }

    override suspend fun loadPreset(current: Personalization.PersonalizationPreset?): Personalization.PersonalizationPreset? {
        val fetchedBundle = updateUpDownPresetsUseCase.updateUpDownPresets(fitting)
        return resolvePreset(fetchedBundle, current)
    }
}
