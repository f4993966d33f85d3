package com.calverex.smart.ai.audio.impl.vad

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.Pair
import kotlin.math.max

/**
 * Feature extractor for audio, supporting calculation of features like energy and Zero-Crossing Rate.
 * This class is stateful because it maintains a background model of noise updated by dynamic smoothing.
 *
 * @param frameSizeInBytes The expected size of audio frames in bytes.
 */
class AudioFeatureExtractor(frameSizeInBytes: Int) {

    /** Background noise energy baseline, for adaptive thresholding. */
    var noiseEnergyBaseline: Float = 0.001f
        private set

    /** Background noise ZCR baseline. */
    private var noiseZcrBaseline = 25f

    // --- Smoothing factors (alpha): weight given to the new value ---
    private val alphaEnergyUp = 0.05f
    /**
     * Example: with a baseline of 1.0, a frame of energy 0 lowers it to 0.8, while a frame of
     * energy 2 raises it only to 1.05.
     */
    private val alphaEnergyDown = 0.2f
    private val alphaZcr = 0.1f

    // Reusable objects for real-time performance
    private val sampleCount: Int = frameSizeInBytes / 2
    private val reusableShortArray = ShortArray(sampleCount)

    companion object {
        private val MIN_ENERGY = 1e-7f
    }

    /**
     * Calculates the rate of change in energy between the current and previous frame.
     * A high rate of change might indicate the onset of speech.
     *
     * @param currentEnergy The energy of the current audio frame.
     * @param prevEnergy The energy of the previous audio frame.
     * @return The rate of change.
     */
    fun calculateEnergyChangeRate(currentEnergy: Float, prevEnergy: Float): Float {
        // A previous energy of zero or below is raised to MIN_ENERGY so the division never hits
        // zero. For example, prev 0 and current 0.001 give (0.001 - 1e-7) / 1e-7 ≈ 9999.
        val safePrevEnergy = max(prevEnergy, MIN_ENERGY)
        return (currentEnergy - safePrevEnergy) / safePrevEnergy
    }

    /**
     * Calculates both energy and Zero-Crossing Rate (ZCR) for an audio frame.
     * This method is optimized to reuse internal arrays to minimize memory allocation.
     *
     * @param pcmData The new audio frame.
     * @return A Pair containing (energy, zcr).
     */
    fun calculateFeatures(pcmData: ByteArray): Pair<Float, Float> {
        // A frame size under 2 bytes gives zero samples; returning early avoids dividing by zero
        // below.
        if (sampleCount == 0) return Pair(0f, 0f)

        val buffer = ByteBuffer.wrap(pcmData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // pcmData must hold at least sampleCount 16-bit samples, or get() throws
        // BufferUnderflowException; extra bytes are ignored.
        buffer.get(reusableShortArray) // Efficiently fill the reusable short array

        // --- Single loop calculation for energy and DC ---
        var totalSquaredSum = 0.0
        var totalSum = 0.0
        for (sample in reusableShortArray) {
            val sampleAsDouble = sample.toDouble()
            totalSquaredSum += sampleAsDouble * sampleAsDouble
            totalSum += sampleAsDouble
        }

        // Energy is the mean square, not RMS. For example, samples 100 and -100 give 10000.
        val currentEnergy = (totalSquaredSum / sampleCount).toFloat()
        val currentDc = totalSum / sampleCount

        // --- Zero-crossing rate calculation (still requires a second pass) ---
        var crossingCount = 0
        var lastSignum = 0
        for (sample in reusableShortArray) {
            // Subtracting the frame mean keeps a DC offset from hiding crossings.
            val centeredSample = sample.toDouble() - currentDc
            val currentSignum = centeredSample.compareTo(0.0)
            if (lastSignum * currentSignum < 0) {
                crossingCount++
            }
            // Zero samples keep the previous sign, so +,0,- counts once; the first nonzero sample
            // never counts.
            if (currentSignum != 0) lastSignum = currentSignum
        }

        // The ZCR is the raw crossing count for this frame, not a rate per sample.
        return Pair(currentEnergy, crossingCount.toFloat())
    }

    /**
     * Updates the adaptive noise baseline with the features of a frame currently considered silent.
     * - **Energy** uses asymmetric smoothing: rises slowly, falls quickly.
     * - **ZCR** uses symmetric smoothing.
     *
     * @param energy The energy of the silent frame.
     * @param zcr The ZCR of the silent frame.
     */
    fun updateNoiseBaseline(energy: Float, zcr: Float) {
        // --- Asymmetric smoothing for energy ---
        noiseEnergyBaseline = if (energy < noiseEnergyBaseline) {
            // If current energy is lower, use fast alpha to capture the lower baseline quickly.
            noiseEnergyBaseline * (1 - alphaEnergyDown) + energy * alphaEnergyDown
        } else {
            // If current energy is higher, use slow alpha to avoid being misled by a sudden noise.
            noiseEnergyBaseline * (1 - alphaEnergyUp) + energy * alphaEnergyUp
        }
        // Keeps the baseline at or above MIN_ENERGY even after long runs of all-zero frames.
        noiseEnergyBaseline = max(noiseEnergyBaseline, MIN_ENERGY)


        // --- Symmetric smoothing for ZCR ---
        noiseZcrBaseline = noiseZcrBaseline * (1 - alphaZcr) + zcr * alphaZcr
    }
}
