package com.ralbenia.intelligent.view.activity.energystorage.strategy

/**
 * Lowest and highest current an output's wave chart shows.
 */
data class CurrentPair(val min: Int, val max: Int)
