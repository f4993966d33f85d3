/*
 * Runs the headphone commands that bracket a hearing test and, when the headphones lack absolute
 * volume, saves the phone's media volume at start and restores it at the end. The start sequence
 * fills savedVolume and the end sequence reads it, so restoring relies on the same instance having
 * run start first. Both sequences stop before sending any command while the volume is fixed.
 */
package io.mimi.sdk.testflow.hte

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.tests.HeadphoneApplicator
import io.mimi.sdk.core.controller.tests.SendHearingTestEndCommandResponse
import io.mimi.sdk.core.controller.tests.SendHearingTestStartCommandResponse
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider
import kotlin.coroutines.cancellation.CancellationException

/**
 * Manages media volume around the headphone test sequence.
 * If absolute volume is not supported by the headphones, max out the phone's volume
 * at start and restore the original volume at the end.
 */
internal class HtApplicatorSequenceExecutor(
    private val isAbsoluteVolumeSupported: Boolean,
    private val mediaVolumeProvider: MediaVolumeProvider,
) {
    private val log by MimiLog

    // Phone volume saved before it was maxed out by the start sequence
    private var savedVolume: Int? = null

    /**
     * Failures, including the fixed-volume check, become a failure Result, but cancellation is
     * rethrown so the coroutine still cancels; the finally block runs in every case, so the volume
     * is restored even after a failed or cancelled noise command.
     */
    suspend fun performHtEndSequence(headphoneApplicator: HeadphoneApplicator): Result<SendHearingTestEndCommandResponse> =
        try {
            check(!mediaVolumeProvider.isVolumeFixed()) { "Volume is fixed" }
            log.info("End - Is absolute volume supported: $isAbsoluteVolumeSupported")

            val response = headphoneApplicator.noiseApplicator()
            log.info("End response: $response")

            Result.success(response)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            log.error("Error while performing HT_END", error)
            Result.failure(error)
        } finally {
            // Example: phone at 7 before start, maxed during the test, set back to 7 here; with
            // absolute volume supported the volume is left alone.
            if (!isAbsoluteVolumeSupported) {
                log.info("Absolute volume is not supported. Trying to restore original volume.")
                val originalVolume = savedVolume
                if (originalVolume == null) {
                    log.warn("Original volume is not available")
                } else {
                    mediaVolumeProvider.setVolume(originalVolume)
                    log.info("Restored original volume")
                }
            }
        }

    /**
     * runCatching turns any throw into a failure Result. Muting runs before the volume is saved
     * and maximized, so if the mute command fails the phone volume is left as it was.
     */
    suspend fun performHtStartSequence(headphoneApplicator: HeadphoneApplicator): Result<SendHearingTestStartCommandResponse> =
        runCatching {
            check(!mediaVolumeProvider.isVolumeFixed()) { "Volume is fixed" }
            log.info("Start - Is absolute volume supported: $isAbsoluteVolumeSupported")

            val response = headphoneApplicator.muteApplicator()
            log.info("Start response: $response")

            if (!isAbsoluteVolumeSupported) {
                log.warn("Absolute volume is not supported")
                savedVolume = mediaVolumeProvider.getVolume()
                log.warn("Setting phone volume to max.")
                mediaVolumeProvider.maximizeVolume()
            }
            response
        }
}
