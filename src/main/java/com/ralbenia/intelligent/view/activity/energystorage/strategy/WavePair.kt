/*
 * Couples a VoltagePair with a CurrentPair as one immutable value.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

data class WavePair(
    val voltagePair: VoltagePair,
    val currentPair: CurrentPair
)
