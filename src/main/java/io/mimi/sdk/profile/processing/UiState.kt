package io.mimi.sdk.profile.processing

/**
 * Sealed class representing the overall processing UI state.
 */
sealed class UiState {
    /**
     * Both variants carry fine-tuning state, so it can be read even when no session is available.
     */
    abstract val fineTuningState: FineTuningUiState

    companion object {

        /**
         * Default unavailable state.
         */
        val unavailable: UiState = ProcessingSessionUnavailable(FineTuningUiState.DEFAULT)
    }

    /**
     * Processing session is available.
     */
    data class ProcessingSessionAvailable(
        val isEnabled: Boolean,
        val intensity: Int,
        val errors: ProcessingParameterErrors,
        override val fineTuningState: FineTuningUiState
    ) : UiState()

    /**
     * Processing session is not available.
     */
    data class ProcessingSessionUnavailable(
        override val fineTuningState: FineTuningUiState
    ) : UiState()
}

/**
 * Check if any errors are currently active.
 */
val UiState.ProcessingSessionAvailable.hasErrors: Boolean
    get() {
        // Checks only the intensity, enabled and preset errors. The result is true if any one of
        // them is non-null.
        val errors = this.errors
        return errors.intensityFailure != null || errors.isEnabledFailure != null || errors.presetFailure != null
    }
