/*
 * Clock that gives millisecond and nanosecond timestamps as time since boot, while wall-clock
 * reads use system time.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import android.os.SystemClock

class ElapsedTimeClock: TrackClock {
    override fun currentTimestampMs(): Long = SystemClock.elapsedRealtime()

    override fun currentTimestampNs(): Long = SystemClock.elapsedRealtimeNanos()

    override fun currentWallClockTimeMs(): Long = System.currentTimeMillis()
}
