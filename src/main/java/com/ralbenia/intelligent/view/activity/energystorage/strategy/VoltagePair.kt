package com.ralbenia.intelligent.view.activity.energystorage.strategy

/**
 * Lowest and highest voltage an output's wave chart shows.
 */
data class VoltagePair(val min: Int, val max: Int)
