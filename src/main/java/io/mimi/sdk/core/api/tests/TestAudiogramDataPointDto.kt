/*
 * One audiogram point: a threshold value at an integer frequency.
 */
package io.mimi.sdk.core.api.tests

internal data class TestAudiogramDataPointDto(
    val frequency: Int,
    val threshold: Double
)
