/*
 * Handles the device's answer to a lyric transfer request. Only a success carrying a GRANTED
 * permission makes the agent send the prepared lyric bytes under the same transfer id, with the
 * block size the device granted. Every other result, and a non-granted answer, ends after the
 * debug log.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

internal class LyricTransferCallback(
    private val transferId: Int,
    private val agent: CCAgentImpl,
    private val lyricBytes: ByteArray
) : Function1<RequestResult<*>, Unit> {
    override fun invoke(result: RequestResult<*>) {
        AgentLog.debug(
            "CCAgent",
            "TransferLyricSettingsResult(${transferId.toUInt()}) = $result"
        )
        when (result) {
            is SuccessResult<*> ->
                (result.data as TransferSettingsResponse).let { grantResult ->
                    if (grantResult.result == PermissionState.GRANTED) {
                        agent.sendData(
                            transferId.toUInt(),
                            lyricBytes,
                            grantResult.blockSize
                        )
                    }
                }
            else -> {}
        }
    }
}
