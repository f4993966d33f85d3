/*
 * Detects a stalled transfer from speed samples pushed in by the caller. The first zero sample
 * starts a timer, and any non-zero sample clears it. A zero sample arriving 10 seconds or more
 * after the first one reports onSpeedException to the observer and resets. The check runs only
 * inside updateSpeed, so a stall is noticed only when another sample arrives.
 */
package com.calverex.smart.earphone.enhance.note.transfer.ap

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.transfer.TransferObserver

class NoteTransferSpeedMonitor(private val transferObserver: TransferObserver) {
    private var devId: String?=null
    /**
     * Null means no run of zero speeds is in progress.
     */
    private var zeroSpeedStartTime: Long? = null
    private val timeoutMillis: Long = 10000

    /**
     * 更新当前传输速度并检测是否触发速度异常
     */
    fun updateSpeed( devId: String, currentSpeed: Int) {
        this.devId=devId
        if (currentSpeed == 0) {
            handleZeroSpeed()
        } else {
            reset()
        }
    }

    /**
     * 处理速度为0的情况：记录开始时间并判断是否超时
     */
    private fun handleZeroSpeed() {
        val now = System.currentTimeMillis()
        val startTime = zeroSpeedStartTime

        when {
            startTime == null -> {
                // 首次速度为0，记录开始时间
                zeroSpeedStartTime = now
            }

            // Example: a zero at t=0 sets the start. A zero at t=9999 keeps waiting. A zero at
            // t=10000 fires and resets, so the next zero opens a new window.
            now - startTime >= timeoutMillis -> {
                // 持续0速度超过阈值，触发异常
                val duration = now - startTime
                L.e(TAG,"NOTE_AP_SPEED_EXCEPTION duration:$duration")
                transferObserver.onSpeedException(devId?:"")
                reset()
            }
            // 未超过阈值，继续等待
        }
    }

    /**
     * 重置开始时间
     */
    fun reset() {
        zeroSpeedStartTime = null
    }

    companion object {
        private const val TAG = "AIBUDS_NOTE_NoteTransferSpeedMonitor"
    }
}
