/*
 * Records a start instant on three clocks: wall-clock milliseconds, monotonic nanoseconds and the
 * calling thread's CPU milliseconds. It records them once at construction and again on every
 * refresh call. Each reading lives in its own TimeAnchorBean, which reports elapsed cost as end
 * minus start.
 */
package com.bytedance.bpea.basics

import android.os.SystemClock

/**
 * 时间锚点
 */
class TimeAnchor {

    /** 绝对时间 */
    private var absoluteTime: TimeAnchorBean = TimeAnchorBean()

    /** 纳秒单调时间  */
    private val nanoTime: TimeAnchorBean = TimeAnchorBean()

    /** 线程时间 */
    private var threadTime: TimeAnchorBean =
        TimeAnchorBean()

    class TimeAnchorBean {
        private var startTime = 0L
        private var endTime = 0L
        fun setStartTime(startTime: Long) {
            this.startTime = startTime
        }

        fun getCostTime(): Long {
            val costTime = endTime - startTime
            // Clamps a negative span to zero; for example, start 500 and end 200 give 0.
            return if (costTime < 0) 0 else costTime
        }

        override fun toString(): String {
            return "TimeAnchorBean(startTime=$startTime, endTime=$endTime,costTime=${getCostTime()})"
        }
    }

    /**
     * 初始化并记录
     */
    init {
        refresh()
    }

    fun refresh() {
        absoluteTime.setStartTime(System.currentTimeMillis())
        nanoTime.setStartTime(System.nanoTime())
        // Thread time advances only while this thread runs, so its span can be shorter than the
        // other two.
        threadTime.setStartTime(SystemClock.currentThreadTimeMillis())
    }

    override fun toString(): String {
        return "TimeAnchor(absoluteTime=$absoluteTime, threadTime=$threadTime, nanoTime=$nanoTime)"
    }
}
