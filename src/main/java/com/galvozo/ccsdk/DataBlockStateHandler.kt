/*
 * Handles each device reply while a data block is sent in chunks. Any non-null reply first cancels
 * the pending timeout. OK or a null reply sends the next chunks through sendDataChunks, FINISH
 * reports success, and each error ends the transfer with a failure code. The state shared with the
 * sender is the block's written count, which drives progress, and the sender's pendingCallbacks
 * entry for this index, which is set to null once the transfer ends.
 */
package com.galvozo.ccsdk

import android.os.Handler
import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult
import java.util.Date

/**
 * Implements a function of TransferResult?, so it can be stored and called as a plain callback;
 * startTime is used at FINISH to log how long the transfer took.
 */
class DataBlockStateHandler(val cancelAction: () -> Unit, val dataBlock: FrameBuffer, val handler: Handler, val timeoutTask: Runnable, val index: Int, val onProgress: ((Int) -> Unit)?, val sender: CCAgentImpl, val onResult: ((RequestResult<*>) -> Unit)?, val startTime: Long) : (TransferResult?) -> Unit {
    override fun invoke(result: TransferResult?) {
        if (result != null) {
            // 收到结果，取消超时任务
            handler.removeCallbacks(timeoutTask)
            when (result) {
                TransferResult.OK -> {
                    AgentLog.debug("CCAgent", "sendDataBlock(${index.toUInt()}): OK, continue...")
                    if (onProgress == null) {
                        sendDataChunks(sender, index, handler, timeoutTask, onResult, cancelAction, dataBlock)
                    } else {
                        // Progress is a whole percentage of bytes written, so 3,000 of 10,000
                        // gives 30; it is reported before the next chunks are sent.
                        onProgress.invoke((dataBlock.written * 100) / dataBlock.data.size)
                        sendDataChunks(sender, index, handler, timeoutTask, onResult, cancelAction, dataBlock)
                    }
                }
                TransferResult.SEQ_ERROR -> {
                    AgentLog.w("CCAgent", "sendDataBlock(${index.toUInt()}): error -> $result")
                    // Sets this index's pendingCallbacks entry to null before reporting the
                    // failure; every error branch and FINISH do the same.
                    sender.pendingCallbacks.put(index.toUInt(), null)
                    // Error codes are 10 plus the device's code: sequence 11, data length 12,
                    // CRC 13, session id 14, interrupted 15.
                    onResult?.invoke(FailureResult<Any?>(11))
                }
                TransferResult.DATA_LENGTH_ERROR -> {
                    AgentLog.w("CCAgent", "sendDataBlock(${index.toUInt()}): error -> $result")
                    sender.pendingCallbacks.put(index.toUInt(), null)
                    onResult?.invoke(FailureResult<Any?>(12))
                }
                TransferResult.CRC_ERROR -> {
                    AgentLog.w("CCAgent", "sendDataBlock(${index.toUInt()}): error -> $result")
                    sender.pendingCallbacks.put(index.toUInt(), null)
                    onResult?.invoke(FailureResult<Any?>(13))
                }
                TransferResult.SESSION_ID_MISMATCH -> {
                    AgentLog.w("CCAgent", "sendDataBlock(${index.toUInt()}): error -> $result")
                    sender.pendingCallbacks.put(index.toUInt(), null)
                    onResult?.invoke(FailureResult<Any?>(14))
                }
                TransferResult.INTERRUPTED -> {
                    AgentLog.w("CCAgent", "sendDataBlock(${index.toUInt()}): error -> $result")
                    sender.pendingCallbacks.put(index.toUInt(), null)
                    onResult?.invoke(FailureResult<Any?>(15))
                }
                TransferResult.FINISH -> {
                    // The elapsed time in the log is Date().time minus startTime.
                    val stopTime = Date().time
                    AgentLog.debug("CCAgent", "sendDataBlock(${index.toUInt()}): finish in ${stopTime - startTime} ms")
                    sender.pendingCallbacks.put(index.toUInt(), null)
                    // A final progress report from the block's written count comes before the
                    // success result.
                    onProgress?.invoke((dataBlock.written * 100) / dataBlock.data.size)
                    onResult?.invoke(SuccessResult(true))
                }
            }
        } else {
            // 结果为空时继续发送数据
            sendDataChunks(sender, index, handler, timeoutTask, onResult, cancelAction, dataBlock)
        }
    }
}
