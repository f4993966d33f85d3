package io.mimi.sdk.core.controller.tests

/**
 * Set by the app on a connected headphone's [HeadphoneApplicator] so that the hearing test can
 * drive the headphone's noise cancelling.
 */
interface MimiHeadphoneApplicatorCancelNoise {
    /**
     * Ends the test on the headphone and answers with the volume it is left at.
     */
    suspend operator fun invoke(): SendHearingTestEndCommandResponse
}
