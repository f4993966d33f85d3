/*
 * Fans record callbacks out to many registered listeners through one shared dispatcher,
 * recordListener, which is the object handed to the record source. Each of its six callbacks loops
 * over the registered set and forwards the same arguments to every member, in the set's iteration
 * order rather than the order of registration. add and remove edit that set, and destroy empties
 * it, so the dispatcher then forwards to no one.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener

/**
 * Record listener manager
 *
 */
object RecordListenerKeeper {

    /**
     * Being a HashSet, adding the same listener twice keeps a single entry, so it still gets one
     * call per event.
     */
    private val recordListeners = HashSet<IRecordListener>()

    /**
     * Callbacks must not call add or remove while an event is being forwarded, because the set is
     * iterated directly with no copy and a HashSet iterator throws when the set changes during the
     * loop.
     */
    val recordListener = object : IRecordListener {
        override fun onRealTimeStatusUpdate(realTimeTransferStatus: RealTimeTransferStatus) {
            for (recordListener in recordListeners) {
                recordListener.onRealTimeStatusUpdate(realTimeTransferStatus)
            }
        }

        override fun onRecordAmplitudeUpdate(deviceId: String, channel: Int, amplitude: Double) {
            for (recordListener in recordListeners) {
                recordListener.onRecordAmplitudeUpdate(deviceId, channel, amplitude)
            }
        }

        override fun onRecordErrorFinish(deviceId: String, errorCode: Int, errorMsg: String) {
            for (recordListener in recordListeners) {
                recordListener.onRecordErrorFinish(deviceId, errorCode, errorMsg)
            }
        }

        override fun onRecordFinish(deviceId: String) {
            for (recordListener in recordListeners) {
                recordListener.onRecordFinish(deviceId)
            }
        }

        override fun onRecordStatusUpdate(deviceId: String, recordStatusBean: RecordStatusBean?) {
            for (recordListener in recordListeners) {
                recordListener.onRecordStatusUpdate(deviceId, recordStatusBean)
            }
        }

        override fun onRecordSwitchAudioSourceEvent(
            deviceId: String,
            recordType: Int,
            audioSource: Int
        ) {
            for (recordListener in recordListeners) {
                recordListener.onRecordSwitchAudioSourceEvent(deviceId, recordType, audioSource)
            }
        }
    }

    fun add(listener: IRecordListener) {
        recordListeners.add(listener)
    }

    fun remove(listener: IRecordListener) {
        recordListeners.remove(listener)
    }

    /**
     * Only the registrations are dropped; recordListener stays usable, and later add calls resume
     * delivery.
     */
    fun destroy() {
        recordListeners.clear()
    }
}
