/*
 * Causes attached to abort and interruption analytics events. Each value carries the name that
 * withReason or withInterruption puts into the event properties.
 */
package io.mimi.sdk.testflow.steps.analytics

internal enum class Reason(internal val propertyName: String) {
    HEADPHONE_LOAD_FAILURE ("headphoneLoadFailure"),
    FAILED_SUBMISSION ("failedSubmission"),
    HEADPHONE_DISCONNECTION_INTERRUPTION ("headphoneDisconnectionInterruption"),
    HARD_INACTIVITY_INTERRUPTION ("hardInactivityInterruption"),
    AMBIENT_NOISE_INTERRUPTION ("ambientNoiseInterruption"),
    AUDIO_AVAILABILITY_INTERRUPTION ("audioAvailabilityInterruption"),
    /**
     * Unlike most of its neighbours, this property name does not end in Interruption.
     */
    VOLUME_INTERRUPTION ("volumeChange"),
    PAUSE_INTERRUPTION ("pauseInterruption"),
    SOFT_INACTIVITY_INTERRUPTION ("softInactivityInterruption");
}
