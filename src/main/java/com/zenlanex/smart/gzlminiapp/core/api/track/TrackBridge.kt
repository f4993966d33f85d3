package com.zenlanex.smart.gzlminiapp.core.api.track

/**
 * Lets a mini app's page report tracking moments to its tracker.
 */
interface TrackBridge {
    /** The first meaningful paint of the page. */
    fun onFMP()
}
