/*
 * Handles the device's answer to a playlist-transfer request. Only a success whose data grants
 * permission starts sending the stored payload, in blocks of the size the device returned.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

class TransferPlaylistSettingsCallback(
    private val index: UInt,
    private val agent: CCAgentImpl,
    private val payload: ByteArray
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // The cast checks only the RequestResult type, and a null result throws. A TimeoutResult
        // or a denied answer sends nothing.
        val resp: RequestResult<TransferSettingsResponse> =
            result as RequestResult<TransferSettingsResponse>
        AgentLog.debug("CCAgent", "TransferPlaylistSettingsResult($index) = $resp")
        if (resp is SuccessResult<TransferSettingsResponse>) {
            if (resp.data.result == PermissionState.GRANTED) {
                // 授权，开始传输
                agent.sendData(index, payload, resp.data.blockSize)
            }
        }
    }
}
