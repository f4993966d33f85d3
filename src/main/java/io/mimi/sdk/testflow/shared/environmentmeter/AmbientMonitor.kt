package io.mimi.sdk.testflow.shared.environmentmeter

import android.content.Context
import io.mimi.hte.AmbientLoudnessRating

/**
 * EnvironmentMeterController treats the monitor as started only if startMonitoring returns true.
 * Only then does it read bands or call stopRecording, detach and teardown.
 */
interface AmbientMonitor {
    val isActive: Boolean

    /**
     * Beginning of making the monitor ready to start recording
     */
    fun startMonitoring(context: Context, deviceId: Int?): Boolean

    /**
     * Provides a map of loudness bands for analyzing and rating the ambient sound in different frequency ranges
     */
    val bands: Map<*, *>?

    /**
     * Determine whether the monitor is currently recording or not
     */
    val isRecording: Boolean

    /**
     * Start of recording audio data
     */
    fun beginRecording()

    /**
     * Provides the current sound pressure level in decibels
     */
    val decibelLevel: Float

    /**
     * A categorical rating of the ambient loudness based on the current decibel level
     */
    val loudnessRating: AmbientLoudnessRating

    /**
     * For detaching the microphone used by the ambient monitor
     */
    fun detach()

    /**
     * Releasing the mic by stopping the recording process
     */
    fun stopRecording()

    /**
     * A flag indicating whether the monitor is ready to start recording or not
     */
    val isReady: Boolean

    /**
     * After stopping the monitor (call [EnvironmentMeterController.release]), it must be called
     * in order to release the audio track and tear down the ambient monitor
     */
    fun teardown()
}
