package io.mimi.sdk.core.controller.tests

/**
 * Set by the app on a connected headphone's [HeadphoneApplicator] so that the hearing test can
 * drive the headphone's volume.
 */
interface MimiHeadphoneApplicatorVolume {
    /**
     * Asks the headphone whether it supports absolute volume.
     */
    suspend operator fun invoke(): IsAbsoluteVolumeSupportedResponse
}
