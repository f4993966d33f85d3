package io.mimi.sdk.core.controller.tests

/**
 * Entrypoint for setting fixed hardcoded values on Mimi headphones while testing.
 *
 */
class HeadphoneApplicator {

    /**
     * See [MimiHeadphoneApplicatorVolume].
     */
    lateinit var volumeApplicator: MimiHeadphoneApplicatorVolume

    /**
     * See [MimiHeadphoneApplicatorMute].
     *
     */
    lateinit var muteApplicator: MimiHeadphoneApplicatorMute

    /**
     * See [MimiHeadphoneApplicatorCancelNoise].
     *
     */
    lateinit var noiseApplicator: MimiHeadphoneApplicatorCancelNoise
}
