package io.mimi.sdk.core.controller.tests

/**
 * Set by the app on a connected headphone's [HeadphoneApplicator] so that the hearing test can
 * drive the headphone's mute.
 */
interface MimiHeadphoneApplicatorMute {
    /**
     * Mutes the headphone's own processing for the test and answers with the volume it was set
     * to.
     */
    suspend operator fun invoke(): SendHearingTestStartCommandResponse
}
