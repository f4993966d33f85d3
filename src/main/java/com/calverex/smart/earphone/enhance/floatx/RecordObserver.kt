/*
 * Keeps the recording and paused flags for a RecordingFloatXAbility by listening to record status
 * updates through RecordListenerKeeper. Each status update rewrites both flags, asks the ability
 * to refresh, and releases the ability on status 3. register and unRegister control whether the
 * listener is attached, and the setters let callers change the flags directly.
 */
package com.calverex.smart.earphone.enhance.floatx

import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.executor.RecordListenerKeeper
import java.util.concurrent.atomic.AtomicBoolean

class RecordObserver constructor(private val floatXAbility: RecordingFloatXAbility) {

    private val hasRegister = AtomicBoolean(false)
    private var isRecording = false
    private var isPausing = false
    private val recordListener = object : IRecordListener {
        override fun onRealTimeStatusUpdate(realTimeTransferStatus: RealTimeTransferStatus) {

        }

        override fun onRecordAmplitudeUpdate(
            deviceId: String,
            channel: Int,
            amplitude: Double) {

        }

        override fun onRecordErrorFinish(deviceId: String, errorCode: Int, errorMsg: String) {

        }

        override fun onRecordFinish(deviceId: String) {

        }

        override fun onRecordStatusUpdate(
            deviceId: String,
            recordStatusBean: RecordStatusBean?) {
            // Status 1 sets only recording and status 2 sets only pausing. Any other status, or a
            // null bean, clears both, so inShowState becomes false. For example, status 2 gives
            // isRecording false, isPausing true and inShowState true.
            isRecording = recordStatusBean?.status == 1
            isPausing = recordStatusBean?.status == 2
            floatXAbility.notifyUpdateRecordingState()
            // Refresh is notified before release, so the ability sees the cleared flags first.
            if (recordStatusBean?.status == 3) {
                floatXAbility.release()
            }
        }

        override fun onRecordSwitchAudioSourceEvent(
            deviceId: String,
            recordType: Int,
            audioSource: Int) {

        }
    }
    fun inShowState() = isRecording || isPausing


    fun isPausing() = isPausing
    fun isRecording() = isRecording

    fun register() {
        // compareAndSet adds the listener only once however often register is called. unRegister
        // resets the flag so a later register can add it again.
        if (hasRegister.compareAndSet(false, true)) {
            RecordListenerKeeper.add(recordListener)
        }
    }

    fun setPausing(pausing: Boolean) {
        this.isPausing = pausing
    }

    fun setRecording(recording: Boolean) {
        isRecording = recording
    }

    fun unRegister() {
        RecordListenerKeeper.remove(recordListener)
        hasRegister.set(false)
    }
}
