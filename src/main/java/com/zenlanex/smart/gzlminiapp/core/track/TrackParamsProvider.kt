package com.zenlanex.smart.gzlminiapp.core.track

/**
 * An internal interface to provide necessary parameters used in track events.
 */
interface TrackParamsProvider {
    /**
     * Provide parameters wrapped in a map
     */
    fun provideTrackParams(): MutableMap<String, Any>
    /**
     * Collect parameters from this provider and put them into the given [receiver].
     */
    fun collectTrackParams(receiver: MutableMap<String, Any>)
}
