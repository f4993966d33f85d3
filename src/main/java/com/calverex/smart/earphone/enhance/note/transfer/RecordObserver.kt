/*
 * Listens for record status through a listener held in RecordListenerKeeper, and calls
 * DownloadStopHandler.stopDirectly whenever a status of 1 arrives, so recording takes priority
 * over file transfer. isRecording mirrors the most recent status update. register and unRegister
 * add and remove the single listener, and an AtomicBoolean keeps repeated registration from adding
 * it twice.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.executor.RecordListenerKeeper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Observes recording status. Stops all active downloads when recording starts,
 * and registers/unregisters the record listener appropriately.
 */
class RecordObserver(
    private val stopHandler: DownloadStopHandler,
) {

    private val hasRegister = AtomicBoolean(false)

    /** Whether a recording is currently in progress. */
    var isRecording = false

    /**
     * Only status updates trigger any action; the other callbacks are left empty.
     */
    private val recordListener: IRecordListener = object : IRecordListener {
        override fun onRealTimeStatusUpdate(realTimeTransferStatus: RealTimeTransferStatus) {}

        override fun onRecordFinish(deviceId: String) {}

        override fun onRecordErrorFinish(deviceId: String, errorCode: Int, errorMsg: String) {}

        override fun onRecordAmplitudeUpdate(deviceId: String, channel: Int, amplitude: Double) {}

        override fun onRecordSwitchAudioSourceEvent(deviceId: String, recordType: Int, audioSource: Int) {}

        override fun onRecordStatusUpdate(deviceId: String, recordStatusBean: RecordStatusBean?) {
            // A null bean or any other status sets this back to false; each status-1 update
            // triggers a stop, including repeated ones.
            isRecording = recordStatusBean != null && recordStatusBean.status == 1
            if (isRecording) {
                L.i("AIBUDS_NOTE_", "onRecordStatusUpdate: recording started, stopping active file transfer for devId=$deviceId")
                stopHandler.stopDirectly()
            }
        }
    }

    /**
     * Registers the record listener. No-op if already registered.
     */
    fun register() {
        // compareAndSet lets only one of several concurrent callers add the listener.
        if (hasRegister.compareAndSet(false, true)) {
            RecordListenerKeeper.add(recordListener)
        }
    }

    /**
     * Unregisters the record listener.
     */
    fun unRegister() {
        // The listener is removed even if it was never added; the flag is then cleared so a later
        // register adds it again.
        RecordListenerKeeper.remove(recordListener)
        hasRegister.set(false)
    }
}
