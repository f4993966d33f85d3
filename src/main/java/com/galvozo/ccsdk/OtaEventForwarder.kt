/*
 * Relays OTA events to the agent. Every event except progress is first logged under the OTAMiddle
 * tag. Each event is then passed to the agent's otaEventListener, but only when one is set. Start,
 * finish and error also keep the device manager's OTA-updating flag in step, and the flag changes
 * before the listener hears of the event.
 */
package com.galvozo.ccsdk

import com.galvozo.fota.data.api.OtaFileType
import com.galvozo.fota.event.OtaEventListener

class OtaEventForwarder(private val agent: CCAgentImpl) : OtaEventListener {

    override fun onOtaStart() {
        AgentLog.verbose("OTAMiddle", "onOtaStart")
        agent.deviceManager.setOtaUpdating(true)
        agent.otaEventListener?.onOtaStart()
    }

    override fun onOtaFinish() {
        AgentLog.verbose("OTAMiddle", "onOtaFinish")
        agent.deviceManager.setOtaUpdating(false)
        agent.otaEventListener?.onOtaFinish()
    }

    override fun onOtaError(code: Int) {
        AgentLog.verbose("OTAMiddle", "onOtaError: $code")
        agent.deviceManager.setOtaUpdating(false)
        agent.otaEventListener?.onOtaError(code)
    }

    /**
     * Pause and continue leave the OTA-updating flag untouched, so it stays true across a pause.
     */
    override fun onOtaPause() {
        AgentLog.verbose("OTAMiddle", "onOtaPause")
        agent.otaEventListener?.onOtaPause()
    }

    override fun onOtaContinue() {
        AgentLog.verbose("OTAMiddle", "onOtaContinue")
        agent.otaEventListener?.onOtaContinue()
    }

    override fun onOtaOneStart(fileType: OtaFileType) {
        AgentLog.verbose("OTAMiddle", "onOtaOneStart: $fileType")
        agent.otaEventListener?.onOtaOneStart(fileType)
    }

    override fun onOtaOneFinish(fileType: OtaFileType) {
        AgentLog.verbose("OTAMiddle", "onOtaOneFinish: $fileType")
        agent.otaEventListener?.onOtaOneFinish(fileType)
    }

    override fun onOtaProgress(fileType: OtaFileType, index: Int, listSize: Int) {
        agent.otaEventListener?.onOtaProgress(fileType, index, listSize)
    }
}
