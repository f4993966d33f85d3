/*
 * Reports each download state to the device as a TwoByteCommand, with first byte 2 followed by the
 * state's raw value.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.DownloadState

class DownloadStateCallback(private val agent: CCAgentImpl) : (DownloadState) -> Unit {
    override fun invoke(downloadState: DownloadState) {
        val response = TwoByteCommand(2.toByte(), downloadState.rawValue)
        agent.state.sendResponse(response)
    }
}
