/*
 * Estimates frame rate by counting Choreographer frames and reporting frames per second to the
 * callback about once a second. start resets the counters and posts a frame callback, which
 * reposts itself every frame until stop removes it.
 */
package com.zenlanex.smart.gzlminiapp.core.experience

import android.view.Choreographer

class GZLFPSMonitor(
    private val callback: FPSCallback?
) {
    companion object {
        //ms
        private const val INTERVAL: Long = 1_000
    }

    private var startTime: Long = 0
    private var frameCount: Int = 0


    fun start() {
        startTime = 0
        frameCount = 0
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    fun stop() {
        Choreographer.getInstance().removeFrameCallback(frameCallback)
    }

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // A startTime of 0 marks a fresh window; the first frame opens the window and is
            // counted in it.
            if (startTime == 0L) {
                startTime = System.currentTimeMillis()
            }
            frameCount++
            val currentTime = System.currentTimeMillis()
            if (currentTime - startTime >= INTERVAL) {
                // Uses integer math, e.g. 57 frames over 1003 ms gives 57000 / 1003 = 56.
                val fps = frameCount * 1000L / (currentTime - startTime)
                callback?.onFPSCalculated(fps)
                // Reset for next interval
                frameCount = 0
                startTime = currentTime
            }
            // Reposting keeps sampling on every frame; stop removes the pending callback to end
            // the loop.
            Choreographer.getInstance().postFrameCallback(this)
        }

    }

    interface FPSCallback {
        fun onFPSCalculated(fps: Long)
    }

}
