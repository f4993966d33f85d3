package com.calverex.smart.ai.audio.impl.amplitude

import com.calverex.smart.android.common.utils.L
import java.util.Locale
import kotlin.math.abs

/**
 * Amplitude data preprocessing utility.
 *
 * The pipeline:
 *
 * 1. Parse the amplitude string into a list of doubles (invalid tokens become 0)
 * 2. Compute median and MAD (median absolute deviation) for outlier detection
 * 3. Find the min/max of the values below the outlier threshold
 * 4. Derive a scale from the valid max
 * 5. Normalize: values below the threshold are scaled linearly,
 *    values above it are stretched into the remaining range up to 1.0
 * 6. Output as a comma-separated string with 2-decimal precision
 */
internal object AmplitudeStringEnhancer {
    private const val TAG = "AIBUDS_AUDIO_AmplitudeStringEnhancer"

    /**
     * Factor applied to the maximum valid amplitude to derive the normalization scale.
     */
    private const val LOUD_SCALE_LIMIT = 1.4

    /**
     * Output cap for quiet recordings with a small dynamic range: their
     * maximum valid amplitude is mapped to this value.
     */
    private const val MAX_OUTPUT_LIMIT = 0.33

    /**
     * Outlier detection threshold in units of MAD (median absolute deviation).
     */
    private const val OUTLIER_THRESHOLD = 10.0

    /**
     * Entry point. Accepts a comma-separated amplitude string and returns the
     * normalized version.
     *
     * If the input is null or empty, or processing throws, the original
     * input is handed back unchanged.
     *
     * @param amplitudeString comma-separated tokens (e.g. "0.1,0.5,0.9")
     * @return normalized string, or the original if it cannot be processed
     */
    fun enhance(amplitudeString: String?): String? {
        if (amplitudeString.isNullOrEmpty()) return amplitudeString
        return try {
            val amplitudesContent = amplitudeString.split(",")
            if (amplitudesContent.isEmpty()) return amplitudeString

            val parsedAmplitudeValues = amplitudesContent.map {
                // Blank or non-numeric tokens become 0.0 rather than being dropped, so the output
                // has as many tokens as the input. For example, "0.1,,x" gives [0.1, 0, 0].
                it.trim().takeIf { it.isNotEmpty() }?.toDoubleOrNull() ?: 0.0
            }

            // Robust statistics for outlier detection: median and MAD
            val sorted = parsedAmplitudeValues.sorted()
            val median = medianOfArray(sorted)
            // Example: [0, 0.1, 0.2, 0.3, 5] has median 0.2 and deviations [0.2, 0.1, 0, 0.1,
            // 4.8], so the MAD is 0.1. The threshold is then 0.2 + 10 * 0.1 = 1.2, which marks 5
            // as an outlier.
            val mad = parsedAmplitudeValues.map {
                abs(it - median).takeIf { dev ->
                    !dev.isNaN() && !dev.isInfinite()
                } ?: 0.0
            }.sorted().let { medianOfArray(it) }

            // Everything above threshold is an outlier; without a usable MAD a fixed margin is used
            val outlierThreshold = median +
                if (mad > 0 && !mad.isNaN() && !mad.isInfinite()) OUTLIER_THRESHOLD * mad else 0.05

            // Scan the valid range (non-outlier, non-NaN) for true min/max
            val (validMin, validMax) = parsedAmplitudeValues
                .filter { !it.isNaN() && !it.isInfinite() && it <= outlierThreshold }
                .let { validValues ->
                    val min = validValues.minOrNull() ?: 0.0
                    // Clamping at 0 means all-negative input gives validMax 0 and is treated as
                    // silence.
                    val max = (validValues.maxOrNull() ?: 0.0).coerceAtLeast(0.0)
                    min to max
                }
            val robustRange = validMax - validMin

            val hasPeak = validMax > 0
            val hasSignificantRange = robustRange > 0.03

            // Dynamic amplitude scaling:
            // 1. Silence - use LOUD_SCALE_LIMIT as scale, everything stays 0
            // 2. Otherwise - scale by validMax * LOUD_SCALE_LIMIT, limited to validMax when that exceeds 1.0
            val dynamicAmplitude = if (hasPeak) {
                // Example: validMax 0.5 gives a scale of 0.7, so the valid max maps to about 0.71.
                // validMax 0.8 gives 1.12, which exceeds 1.0, so the scale becomes 0.8 and the max
                // maps to 1.0.
                var dynamicAmp = validMax * LOUD_SCALE_LIMIT
                // Clamp so we don't amplify past 1.0
                if (dynamicAmp > 1.0) {
                    dynamicAmp = validMax
                }
                // Cap low-amplitude results so audio doesn't play as "max volume".
                // Skip this clamp if the signal has a significant dynamic range.
                if (validMax / dynamicAmp > MAX_OUTPUT_LIMIT && validMax < 0.1 && !hasSignificantRange) {
                    dynamicAmp = validMax / MAX_OUTPUT_LIMIT
                }
                dynamicAmp
            } else {
                LOUD_SCALE_LIMIT  // everything stays 0, harmless value
            }

            // Safety net: hand back the original for a non-positive or non-finite scale.
            if (dynamicAmplitude <= 0.0 || dynamicAmplitude.isNaN() || dynamicAmplitude.isInfinite()) {
                return amplitudeString
            }

            // ---- Partial normalization -----------------------------------
            //
            // Two-segment mapping around validMax / dynamicAmplitude. Below
            // the outlier threshold, map linearly into [0, baseNormalized].
            // Above the threshold, stretch into (baseNormalized, 1.0] instead
            // of banging flat against 1.0.
            //
            // Degenerate case: when validMax * LOUD_SCALE_LIMIT > 1.0, dynamicAmplitude
            // == validMax, so baseNormalized == 1.0. The upper segment collapses
            // to nothing, and we fall back to standard linear normalization.

            val baseNormalized = validMax / dynamicAmplitude
            val postCompressHeadroom = 1.0 - baseNormalized

            val normalizedList = parsedAmplitudeValues.map { amplitude ->
                val normalized = if (amplitude.isNaN() || amplitude.isInfinite()) {
                    0.0
                } else if (amplitude <= outlierThreshold) {
                    // Below the threshold - linear mapping
                    (amplitude / dynamicAmplitude).takeIf {
                        !it.isNaN() && !it.isInfinite()
                    } ?: 0.0
                } else {
                    // Above the threshold - still valid. Stretch up to 1.0.
                    // When postCompressHeadroom is 0, the outlier ends up on 1.0.
                    val outlierRange = if (hasPeak) validMax else 1.0
                    // Example: validMax 0.5 gives base 0.714 and headroom 0.286. With threshold
                    // 1.2, an amplitude of 1.45 maps to 0.714 + 0.286 * 0.5 ≈ 0.86. Larger
                    // outliers clip at 1.0.
                    val stretched = baseNormalized + postCompressHeadroom * ((amplitude - outlierThreshold) / outlierRange)
                    if (stretched > 1.0) 1.0 else if (stretched.isNaN() || stretched.isInfinite()) 0.0 else stretched
                }
                try {
                    // Locale.US keeps '.' as the decimal separator. Otherwise some locales would
                    // emit ',' and break the comma-separated output.
                    String.format(Locale.US, "%.2f", normalized)
                } catch (_: Exception) {
                    "0.00"
                }
            }
            val optimizedList = normalizedList.joinToString(",")
            L.d(TAG, "amplitude amplitudesContent: $amplitudeString")
            L.d(TAG, "amplitude optimizedList: $optimizedList")
            optimizedList
        } catch (e: Exception) {
            // Fallback: return original string if processing fails
            L.e(TAG, "amplitude Exception:", e)
            // Any exception leaves the caller with the original string, never a partially built
            // one.
            amplitudeString
        }
    }

    /**
     * Median helper for an already-sorted array.
     */
    private fun medianOfArray(sortedArray: List<Double>): Double {
        if (sortedArray.isEmpty()) return 0.0
        // For an even count, the two middle values are averaged.
        return if (sortedArray.size % 2 == 0) {
            (sortedArray[sortedArray.size / 2 - 1] + sortedArray[sortedArray.size / 2]) / 2
        } else {
            sortedArray[sortedArray.size / 2]
        }
    }

}
