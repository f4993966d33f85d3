package com.galvozo.fota.event

import com.galvozo.fota.data.api.OtaFileType

/**
 * Events of one firmware upgrade, as the agent relays them: the whole upgrade starts, pauses,
 * continues, finishes or fails; each file starts, advances and finishes.
 */
interface OtaEventListener {
    fun onOtaStart()

    fun onOtaFinish()

    /** Ends the upgrade with an error code. */
    fun onOtaError(code: Int)

    fun onOtaPause()

    fun onOtaContinue()

    fun onOtaOneStart(fileType: OtaFileType)

    fun onOtaOneFinish(fileType: OtaFileType)

    /** Progress of [fileType] in percent, and of the whole upgrade in percent. */
    fun onOtaProgress(fileType: OtaFileType, index: Int, listSize: Int)
}
