/*
 * Backs TrackClock with the system clock: both millisecond methods return wall-clock time, and the
 * nanosecond method uses nanoTime.
 */
package com.zenlanex.smart.gzlminiapp.core.track

/**
 * Provide System track clock
 */
class SystemTimeClock : TrackClock {

    override fun currentWallClockTimeMs(): Long = System.currentTimeMillis()

    override fun currentTimestampNs(): Long = System.nanoTime()

    override fun currentTimestampMs(): Long = System.currentTimeMillis()
}
