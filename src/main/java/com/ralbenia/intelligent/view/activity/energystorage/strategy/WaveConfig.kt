/*
 * Holds six WavePair values, one per named output type, compared by value.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

data class WaveConfig(
    val typeC: WavePair,
    val CNac: WavePair,
    val USac: WavePair,
    val DC: WavePair,
    val USB: WavePair,
    val Car: WavePair
)
