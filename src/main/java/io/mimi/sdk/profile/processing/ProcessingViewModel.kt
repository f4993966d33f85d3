/*
 * Turns processing events into one UI state and sends user actions on to use cases. Five event
 * flows (session activation, the enabled, intensity and preset parameters, and fine-tuning
 * presets) are merged and folded by `reduce`, starting from `UiState.unavailable`, into `uiState`.
 * User actions for enable, intensity and preset selection each pass through their own
 * `DebounceExecutor` before reaching a use case. Parameter events change only an available state.
 * Fine-tuning events apply in either state, so the preset data survives a session becoming
 * available.
 */
package io.mimi.sdk.profile.processing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.MimiProfilePersonalizationConfiguration
import io.mimi.sdk.core.UiControlDebounceBehavior
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.core.launchHandled
import io.mimi.sdk.processing.ProcessingParameterUpdateState
import io.mimi.sdk.profile.asUiStateFlow
import io.mimi.sdk.profile.processing.analytics.TrackProcessingSetEnabledUseCase
import io.mimi.sdk.profile.processing.analytics.TrackProcessingSetIntensityUseCase
import io.mimi.sdk.profile.processing.analytics.TrackProfilePresetTypeSetUseCase
import io.mimi.sdk.profile.processing.analytics.TrackProfilePresetsFetchUseCase
import io.mimi.sdk.profile.processing.usecase.FetchUpDownPresetsUseCase
import io.mimi.sdk.profile.processing.usecase.FetchUpDownPresetsUseCaseImpl
import io.mimi.sdk.profile.processing.usecase.GetActiveProcessingSessionEventFlowUseCase
import io.mimi.sdk.profile.processing.usecase.GetActiveProcessingSessionImplUseCase
import io.mimi.sdk.profile.processing.usecase.GetFineTuningEventFlowUseCase
import io.mimi.sdk.profile.processing.usecase.GetFineTuningEventFlowUseCaseImpl
import io.mimi.sdk.profile.processing.usecase.GetIntensityParameterEventFlowUseCase
import io.mimi.sdk.profile.processing.usecase.GetIntensityParameterEventFlowUseCaseImpl
import io.mimi.sdk.profile.processing.usecase.GetIsEnabledParameterEventFlowUseCase
import io.mimi.sdk.profile.processing.usecase.GetIsEnabledParameterEventFlowUseCaseImpl
import io.mimi.sdk.profile.processing.usecase.GetPresetParameterEventFlowUseCase
import io.mimi.sdk.profile.processing.usecase.GetPresetParameterEventFlowUseCaseImpl
import io.mimi.sdk.profile.processing.usecase.SelectPresetTypeUseCase
import io.mimi.sdk.profile.processing.usecase.SelectPresetTypeUseCaseImpl
import io.mimi.sdk.profile.processing.usecase.SetProcessingEnabledUseCase
import io.mimi.sdk.profile.processing.usecase.SetProcessingEnabledUseCaseImpl
import io.mimi.sdk.profile.processing.usecase.SetProcessingIntensityUseCase
import io.mimi.sdk.profile.processing.usecase.SetProcessingIntensityUseCaseImpl

import kotlin.math.roundToInt
import kotlin.time.Duration

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan

/**
 * Every default is built from `processingController`. The setter use cases and the repository get
 * lambdas that read `stateValue.value` each time they are called. The three parameter event-flow
 * use cases get the value read once, at construction. By default, one `fineTuningPresetRepository`
 * instance backs the fine-tuning event flow, preset selection and preset fetching.
 */
class ProcessingViewModel(
    processingController: ProcessingController = MimiCore.instance.getProcessingController(),
    fineTuningPresetRepository: FineTuningPresetRepository = FineTuningPresetRepositoryImpl { processingController.observable.stateValue.value },
    getActiveProcessingSessionEventFlow: GetActiveProcessingSessionEventFlowUseCase =
        GetActiveProcessingSessionImplUseCase(processingController),
    getIsEnabledParameterEventFlowUseCase: GetIsEnabledParameterEventFlowUseCase =
        GetIsEnabledParameterEventFlowUseCaseImpl(processingController.observable.stateValue.value),
    getIntensityParameterEventFlowUseCase: GetIntensityParameterEventFlowUseCase =
        GetIntensityParameterEventFlowUseCaseImpl(processingController.observable.stateValue.value),
    getPresetParameterEventFlowUseCase: GetPresetParameterEventFlowUseCase =
        GetPresetParameterEventFlowUseCaseImpl(processingController.observable.stateValue.value),
    getFineTuningEventFlowUseCase: GetFineTuningEventFlowUseCase =
        GetFineTuningEventFlowUseCaseImpl(fineTuningPresetRepository),
    setProcessingEnabledUseCase: SetProcessingEnabledUseCase =
        SetProcessingEnabledUseCaseImpl(
            sessionProvider = { processingController.observable.stateValue.value },
            trackProcessingSetEnabledUseCase = TrackProcessingSetEnabledUseCase(),
        ),
    setProcessingIntensityUseCase: SetProcessingIntensityUseCase =
        SetProcessingIntensityUseCaseImpl(
            sessionProvider = { processingController.observable.stateValue.value },
            trackProcessingSetIntensityUseCase = TrackProcessingSetIntensityUseCase(),
        ),
    setPresetTypeSetUseCase: SelectPresetTypeUseCase =
        SelectPresetTypeUseCaseImpl(
            fineTuningPresetRepository = fineTuningPresetRepository,
            trackProfilePresetTypeSetUseCase = TrackProfilePresetTypeSetUseCase(),
        ),
    fetchUpDownPresetsUseCase: FetchUpDownPresetsUseCase =
        FetchUpDownPresetsUseCaseImpl(
            fineTuningPresetRepository = fineTuningPresetRepository,
            trackProfilePresetsFetchUseCase = TrackProfilePresetsFetchUseCase()
        ),
    personalizationConfiguration: MimiProfilePersonalizationConfiguration =
        MimiCore.instance.getConfiguration().mimiProfilePersonalizationConfiguration
) : ViewModel() {
    private val log by MimiLog

    // Only the action use cases are kept as properties. The event-flow use cases are used once, in
    // the `dataEvents` initializer below.
    private val setProcessingEnabledUseCase: SetProcessingEnabledUseCase = setProcessingEnabledUseCase
    private val setProcessingIntensityUseCase: SetProcessingIntensityUseCase = setProcessingIntensityUseCase
    private val selectPresetTypeUseCase: SelectPresetTypeUseCase = setPresetTypeSetUseCase
    private val fetchUpDownPresetsUseCase: FetchUpDownPresetsUseCase = fetchUpDownPresetsUseCase

    // `merge` passes events on in the order they arrive from any source, with no fixed order
    // between flows. Each event is logged before it reaches the reducer.
    private val dataEvents: Flow<DataEvent> =
        merge(
            getActiveProcessingSessionEventFlow(),
            getIsEnabledParameterEventFlowUseCase(),
            getIntensityParameterEventFlowUseCase(),
            getPresetParameterEventFlowUseCase(),
            getFineTuningEventFlowUseCase()
        ).onEach { newEvent ->
            log.error("Received Processing Data Event: $newEvent")
        }

    // `scan` emits the seed `UiState.unavailable` first, then one state per event. For example,
    // `SessionActivated` with enabled true and intensity 0.5 gives Available(isEnabled = true,
    // intensity = 50). A later `IntensityParameterChanged` with value 0.75 then sets intensity to
    // 75.
    val uiState: StateFlow<UiState> = dataEvents
        .scan(UiState.unavailable) { state, event -> reduce(event, state) }
        .asUiStateFlow(viewModelScope, UiState.unavailable, log)

    // Each control has its own executor. All three use the same duration, derived from the
    // configured debounce behavior.
    private val setEnabledDebouncer = DebounceExecutor(
        viewModelScope,
        personalizationConfiguration.uiControlDebounceBehavior.toDebounceDuration(),
    )
    private val setIntensityDebouncer = DebounceExecutor(
        viewModelScope,
        personalizationConfiguration.uiControlDebounceBehavior.toDebounceDuration(),
    )
    private val selectPresetDebouncer = DebounceExecutor(
        viewModelScope,
        personalizationConfiguration.uiControlDebounceBehavior.toDebounceDuration(),
    )

    // The `when` is exhaustive over `DataEvent`, so adding an event type forces a branch here.
    // `SessionDeactivated` replaces any current state with `UiState.unavailable`, whatever it
    // held.
    private fun reduce(dataEvent: DataEvent, state: UiState): UiState {
        return when (dataEvent) {
            is DataEvent.SessionActivated -> reduceSessionActivated(dataEvent, state)
            DataEvent.SessionDeactivated -> UiState.unavailable
            is DataEvent.IsEnabledParameterChanged -> reduceIsEnabledParameterChanged(dataEvent, state)
            is DataEvent.IntensityParameterChanged -> reduceIntensityParameterChanged(dataEvent, state)
            is DataEvent.PresetParameterChanged -> reducePresetParameterChanged(dataEvent, state)
            is DataEvent.FineTuningPresetSettingsChanged -> reduceFineTuningPresetSettingsChanged(dataEvent, state)
        }
    }

    // The use case is launched without debouncing, and nothing is returned here. `uiState` changes
    // only if a matching event later arrives through the merged flows.
    fun fetchUpDownPresets() {
        viewModelScope.launchHandled {
            fetchUpDownPresetsUseCase()
        }
    }

    private fun reduceFineTuningPresetSettingsChanged(
        dataEvent: DataEvent.FineTuningPresetSettingsChanged,
        state: UiState
    ): UiState {
        // Both `UiState` variants carry `fineTuningState`, but `copy` belongs to each concrete
        // class. That is why the variant is matched below instead of copying once.
        val newFineTuningState = state.fineTuningState.copy(
            presetSelection = dataEvent.selection,
            presetAvailability = dataEvent.availability
        )
        return when (state) {
            is UiState.ProcessingSessionUnavailable -> state.copy(fineTuningState = newFineTuningState)
            is UiState.ProcessingSessionAvailable -> state.copy(fineTuningState = newFineTuningState)
        }
    }

    private fun reduceIntensityParameterChanged(
        dataEvent: DataEvent.IntensityParameterChanged,
        state: UiState
    ): UiState {
        // This is null unless the update failed. A later successful or pending update therefore
        // clears an earlier intensity error.
        val throwable = (dataEvent.state.updateState as? ProcessingParameterUpdateState.Failed<*>)?.cause
        // A missing value counts as 0.0, which shows as 0 percent.
        val intensity = (dataEvent.state.value ?: 0.0).toIntensityPercent()
        // While no session is available, the event is dropped. The intensity is rebuilt from the
        // session parameters on activation.
        return when (state) {
            is UiState.ProcessingSessionAvailable -> state.copy(
                intensity = intensity,
                errors = state.errors.copy(intensityFailure = throwable)
            )
            is UiState.ProcessingSessionUnavailable -> state
        }
    }

    private fun reduceIsEnabledParameterChanged(
        dataEvent: DataEvent.IsEnabledParameterChanged,
        state: UiState
    ): UiState {
        // As with intensity, a non-failed update state clears any earlier enabled error.
        val throwable = (dataEvent.state.updateState as? ProcessingParameterUpdateState.Failed<*>)?.cause
        // A missing value counts as disabled.
        val isEnabled = dataEvent.state.value ?: false
        return when (state) {
            is UiState.ProcessingSessionAvailable -> state.copy(
                isEnabled = isEnabled,
                errors = state.errors.copy(isEnabledFailure = throwable)
            )
            is UiState.ProcessingSessionUnavailable -> state
        }
    }

    private fun reducePresetParameterChanged(
        dataEvent: DataEvent.PresetParameterChanged,
        state: UiState
    ): UiState {
        // Only the error is stored. Which preset is selected reaches the state through fine-tuning
        // events, not through this parameter.
        val throwable = (dataEvent.state.updateState as? ProcessingParameterUpdateState.Failed<*>)?.cause
        return when (state) {
            is UiState.ProcessingSessionAvailable -> state.copy(
                errors = state.errors.copy(presetFailure = throwable)
            )
            is UiState.ProcessingSessionUnavailable -> state
        }
    }

    private fun reduceSessionActivated(
        dataEvent: DataEvent.SessionActivated,
        state: UiState
    ): UiState {
        // An available state is built only from an unavailable one. A second activation while
        // already available is ignored, so that session's values arrive only through later
        // parameter events.
        return when (state) {
            is UiState.ProcessingSessionUnavailable -> {
                // A session with no media personalization leaves the state unavailable.
                val processingParameters = dataEvent.session.soundPersonalization
                    ?.mediaPersonalization
                if (processingParameters != null) {
                    // Errors start empty, and the fine-tuning data collected while unavailable is
                    // carried over.
                    UiState.ProcessingSessionAvailable(
                        isEnabled = processingParameters.enabledParameter.value ?: false,
                        intensity = (processingParameters.intensityParameter.value ?: 0.0).toIntensityPercent(),
                        errors = ProcessingParameterErrors(),
                        fineTuningState = state.fineTuningState
                    )
                } else {
                    // The state stays unavailable, including its fine-tuning data.
                    state
                }
            }
            is UiState.ProcessingSessionAvailable -> state
        }
    }

    // The selection is debounced, so a quick series of taps goes through `selectPresetDebouncer`
    // and not straight to the use case.
    fun selectUpDownPreset(presetType: PresetType) {
        selectPresetDebouncer.execute {
            selectPresetTypeUseCase.select(presetType)
        }
    }

    // The toggle is debounced independently of the other controls.
    fun setProcessingEnabled(enabled: Boolean) {
        setEnabledDebouncer.execute {
            setProcessingEnabledUseCase.setEnabled(enabled)
        }
    }

    // The argument is passed through as an integer; no conversion back to a fraction happens here.
    fun setProcessingIntensity(intensity: Int) {
        setIntensityDebouncer.execute {
            // `uiState.value` is read when the debounced block runs, not when this method is
            // called. The preset selection sent is therefore the one current at execution time.
            setProcessingIntensityUseCase.setIntensity(intensity, uiState.value.fineTuningState.presetSelection)
        }
    }

    // `None` maps to a zero duration. `Debounce` uses its configured interval.
    private fun UiControlDebounceBehavior.toDebounceDuration(): Duration =
        when (this) {
            is UiControlDebounceBehavior.None -> Duration.ZERO
            is UiControlDebounceBehavior.Debounce -> interval
        }

    // Rounds to the nearest percent, e.g. 0.29 gives 29, 0.999 gives 100 and 1.0 gives 100.
    private fun Double.toIntensityPercent(): Int =
        (this * 100).roundToInt()
}
