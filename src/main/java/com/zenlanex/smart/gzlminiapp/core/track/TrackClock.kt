package com.zenlanex.smart.gzlminiapp.core.track

/**
 * A source of track timestamp.
 */
interface TrackClock {
    /**
     * Current wall clock time in milliseconds.
     */
    fun currentWallClockTimeMs(): Long
    /**
     * Current timestamp in nanoseconds
     */
    fun currentTimestampNs(): Long
    /**
     * Current timestamp in milliseconds
     */
    fun currentTimestampMs(): Long
}
