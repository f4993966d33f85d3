/*
 * Handles the reply to a screen-saver settings transfer request. If permission is granted, it
 * starts the block transfer of settingsPayload through the agent; every other outcome goes to
 * onFailure. onSuccess and onCancel are only handed on to startTransfer and never called here.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult
import com.galvozo.cccomm.result.TimeoutResult

internal class ScreenSaverSettingsHandler(
    private val agent: CCAgentImpl,
    private val settingIndex: Int,
    private val settingsPayload: ByteArray,
    private val onSuccess: (RequestResult<*>) -> Unit,
    private val onCancel: () -> Unit,
    private val onFailure: (RequestResult<*>) -> Unit
) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        AgentLog.debug("CCAgent", "TransferScreenSaverSettingsResult = $result")

        when (result) {
            is SuccessResult<*> -> {
                // 执行文件传输
                val response = result.data as TransferSettingsResponse
                if (response.result == PermissionState.GRANTED) {
                    // The frame buffer takes the device's reply blockSize and the connection
                    // writer's maxRetries.
                    agent.startTransfer(
                        settingIndex,
                        FrameBuffer(
                            settingIndex,
                            settingsPayload,
                            agent.state.connection.writer.maxRetries,
                            response.blockSize
                        ),
                        onSuccess,
                        onCancel,
                        onFailure
                    )
                } else {
                    // Any permission state other than GRANTED is reported as a FailureResult with
                    // code 16.
                    onFailure(FailureResult<Any?>(16))
                }
            }

            is FailureResult<*> -> {
                onFailure(result)
            }

            TimeoutResult -> {
                onFailure(TimeoutResult)
            }
        }
    }
}
