/*
 * Connects a processing session's personalization modules to fine-tuning preset selection: it
 * writes a chosen preset's payload into the modules, fetches presets to report which ones exist,
 * and exposes a stream of settings. The session comes from the provider on every read, so each
 * call sees whatever session exists at that moment. The settings stream merges two event sources,
 * the media module's up/down preset state and that module's preset parameter value, and folds them
 * through the reducer starting from FineTuningSettings.DEFAULT. Both event flows are built when
 * the instance is constructed, so a session missing at that point leaves the stream with only the
 * default value.
 */
package io.mimi.sdk.profile.processing

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.internal.processing.datasource.MimiUpDownPresetParameterDataSource
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset
import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.processing.features.common.PersonalizationModule
import io.mimi.sdk.processing.model.Personalization.PersonalizationPreset
import io.mimi.sdk.processing.util.toPreset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan

internal class FineTuningPresetRepositoryImpl(
    private val processionSessionProvider: () -> ProcessingSession?
) : FineTuningPresetRepository {

  private val log by MimiLog

  /**
   * Not cached; every access calls the provider again.
   */
  private val session: ProcessingSession?
    get() = processionSessionProvider()

  override val selection: Flow<FineTuningSettings>
    get() = settings

  /** Applies the selected [PresetType] to every available personalization module */
  override suspend fun selectPresetType(presetType: PresetType) {
    log.info("Executing request to selectPreset: $presetType")
    // Reads the provider once so all three modules come from the same session.
    val session = session
    session?.soundPersonalization?.mediaPersonalization?.applyPreset(presetType)
    session?.soundPersonalization?.voiceCallPersonalization?.applyPreset(presetType)
    // Any missing session or module is skipped by the null-safe chain without error.
    session?.voiceClarity?.ambientPersonalization?.applyPreset(presetType)
  }

  /** Fetches the presets and reports which of them are available */
  override suspend fun fetchPresets(): PresetAvailability {
    log.info("Executing request to fetchPresets")

    // Without a session, all three presets are reported as unavailable.
    val session = session ?: return PresetAvailability(false, false, false)

    // Only the media personalization module decides availability; the voice call and ambient
    // modules are not consulted here.
    val module =
        session.controllingPersonalizationModule() ?: return PresetAvailability(false, false, false)
    log.info("fetchPresets - using ${module.presetDataSource}")
    // Fetches before reading the presets state; a data source that is not an up/down source makes
    // presetOf return null, so all three flags come back false.
    module.presetParameter.fetch()
    val availability = module.upDownDataSource().presetOf().toAvailability()
    log.info("fetchPresets - returning back availability: $availability")

    return availability
  }

  /**
   * Each flag is true only when its preset exists; a null receiver gives all false.
   */
  private fun UpDownPreset?.toAvailability(): PresetAvailability {
    return PresetAvailability(
        softer = this?.presets?.down != null,
        recommended = this?.presets?.default != null,
        richer = this?.presets?.up != null,
    )
  }

  private fun ProcessingSession.controllingPersonalizationModule(): PersonalizationModule? =
      soundPersonalization?.mediaPersonalization

  private fun PersonalizationModule.upDownDataSource(): MimiUpDownPresetParameterDataSource? =
      (presetDataSource as? MimiUpDownPresetParameterDataSource)

  private fun ProcessingSession.controllingPersonalizationDataSource():
      MimiUpDownPresetParameterDataSource? =
      controllingPersonalizationModule()?.upDownDataSource()

  private fun MimiUpDownPresetParameterDataSource?.presetOf(): UpDownPreset? =
      this?.presetsState?.stateValue?.value

  /**
   * Checks default, then up, then down, so if default and up share a payload the result is
   * RECOMMENDED; null input or no match gives null.
   */
  private fun toPresetType(
      upDownPreset: UpDownPreset?,
      presetParameterPayload: String?
  ): PresetType? {
    if (upDownPreset == null || presetParameterPayload == null) return null
    val presets = upDownPreset.presets
    return when {
      presets.default?.payload == presetParameterPayload -> PresetType.RECOMMENDED
      presets.up?.payload == presetParameterPayload -> PresetType.RICHER
      presets.down?.payload == presetParameterPayload -> PresetType.SOFTER
      else -> null
    }
  }

  /**
   * Recomputes both selection and availability, reading the module's current parameter value from
   * the session at reduce time rather than from the event.
   */
  private fun FineTuningPresetRepositoryImpl.FineTuningDataEvent.UpDownPresetChanged
      .applyUpDownPreset(
      settings: FineTuningSettings
  ): FineTuningSettings {
    return settings.copy(
        selectedPresetType =
            toPresetType(
                this.upDownPreset,
                (session?.controllingPersonalizationModule()?.presetParameter?.value
                        as PersonalizationPreset?)
                    ?.payload),
        availability = this.upDownPreset.toAvailability(),
    )
  }

  /**
   * Only the selection changes; availability is carried over from the previous settings.
   */
  private fun FineTuningPresetRepositoryImpl.FineTuningDataEvent.PresetParameterChanged
      .applyPresetParameter(
      settings: FineTuningSettings
  ): FineTuningSettings {
    return settings.copy(
        selectedPresetType =
            toPresetType(session?.controllingPersonalizationDataSource().presetOf(), payload),
    )
  }

  private val reducer:
      (
          FineTuningPresetRepositoryImpl.FineTuningDataEvent,
          FineTuningSettings,
      ) -> FineTuningSettings =
      { event, state ->
        when (event) {
          is FineTuningPresetRepositoryImpl.FineTuningDataEvent.UpDownPresetChanged ->
              event.applyUpDownPreset(state)
          is FineTuningPresetRepositoryImpl.FineTuningDataEvent.PresetParameterChanged ->
              event.applyPresetParameter(state)
        }
      }

  /**
   * Evaluated on access; presetFlow reads it once during construction.
   */
  private val upDownPresetFlow: Flow<FineTuningDataEvent>
    get() =
        session?.controllingPersonalizationDataSource()?.presetsState?.asFlow()?.map {
          FineTuningPresetRepositoryImpl.FineTuningDataEvent.UpDownPresetChanged(it.value)
        }
            ?: run {
              log.warn("upDownPresetFlow - no Processing Session")
              emptyFlow()
            }

  private val presetPayloadFlow: Flow<FineTuningDataEvent>
    get() =
        session?.controllingPersonalizationModule()?.presetParameter?.asValueFlow()?.map {
          FineTuningPresetRepositoryImpl.FineTuningDataEvent.PresetParameterChanged(
              (it as PersonalizationPreset?)?.payload)
        }
            ?: run {
              log.warn("presetPayloadFlow - no Processing Session")
              emptyFlow()
            }

  /**
   * Events from either source are interleaved in arrival order, with no ordering between the two
   * sources.
   */
  private val presetFlow: Flow<FineTuningDataEvent> = merge(upDownPresetFlow, presetPayloadFlow)

  /**
   * scan emits DEFAULT first and then one settings value per event, and each collector runs its
   * own fold from DEFAULT.
   */
  private val _fineTuningSettings =
      presetFlow
          .scan(FineTuningSettings.DEFAULT) { settings, event -> reducer(event, settings) }
          .onEach { log.info("FineTuningSettings changed: $it") }

  private val settings: Flow<FineTuningSettings> = _fineTuningSettings

  /** Events that update the fine-tuning settings */
  private sealed class FineTuningDataEvent {
    data class UpDownPresetChanged(val upDownPreset: UpDownPreset?) : FineTuningDataEvent()
    data class PresetParameterChanged(val payload: String?) : FineTuningDataEvent()
  }

  /** Apply preset type to parameters */
  private suspend fun PersonalizationModule.applyPreset(presetType: PresetType) {
    // A data source that is not an up/down source yields a null preset, so every branch below
    // gives a null payload.
    val presetDataSource = this.presetDataSource as? MimiUpDownPresetParameterDataSource
    val upDownPreset = presetDataSource.presetOf()
    val presetParameterPayload =
        when (presetType) {
          PresetType.SOFTER -> upDownPreset?.presets?.down?.payload
          PresetType.RECOMMENDED -> upDownPreset?.presets?.default?.payload
          PresetType.RICHER -> upDownPreset?.presets?.up?.payload
        }
    // A missing payload sets the parameter to null instead of leaving it unchanged.
    presetParameter.setValue(presetParameterPayload?.toPreset())
  }
}
