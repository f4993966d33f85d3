/*
 * Collects per-file speed samples from successive transfer status updates and, when a file ends,
 * reports their average and any failure error to the earphone event service. Begin opens a sample
 * queue for the file id, Working appends to it, and Success or Failure removes it, so a file
 * reports at most once per Begin. Other statuses are ignored.
 */
package com.calverex.smart.earphone.enhance.note.transfer.event

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.Status
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.roundToInt

/**
 * 处理笔记传输进度
 */
internal class NoteTransferSpeedEvent {
    //单个文件传输中的速率记录
    //key: fileId
    //value: 传输过程中的所有速率
    private val fileSpeedSamples = ConcurrentHashMap<String, ConcurrentLinkedQueue<Int>>()

    //记录笔记传输进度
    fun recordProgress(
        devId: String,
        cmdChannel: CmdChannel,
        statusUpdate: FileStatusInfo
    ) {
        // A missing id becomes the empty string, so all such files share one queue.
        val fileId = statusUpdate.fileId ?: ""
        // Integer division truncates, e.g. 3000 / 1024 = 2, and speeds under 1024 give 0, which is
        // not sampled.
        val speedKBps = statusUpdate.speed / 1024

        when (statusUpdate.status) {
            Status.Begin -> {
                // Replaces any earlier queue for the same id, discarding stale samples.
                fileSpeedSamples[fileId] = ConcurrentLinkedQueue()
                if (speedKBps > 0) {
                    fileSpeedSamples[fileId]?.add(speedKBps)
                }
            }

            Status.Working -> {
                if (speedKBps > 0) {
                    // Without a prior Begin there is no queue, so the sample is dropped.
                    fileSpeedSamples[fileId]?.add(speedKBps)
                }
            }

            Status.Success, Status.Failure -> {
                // With no queue, because Begin was missed or the end status repeats, the method
                // returns here and also skips failure logging.
                val speedSamples = fileSpeedSamples.remove(fileId) ?: return
                val channel = when (cmdChannel) {
                    CmdChannel.BLE -> "ble"
                    CmdChannel.TCP -> "tcp"
                    else -> "ap"
                }
                val speed = speedSamples.toList()
                if (speed.isNotEmpty()) {
                    // The mean is rounded to nearest, e.g. samples 100, 200 and 250 give 550 / 3 =
                    // 183.3, reported as "183".
                    val roundToInt = (speed.sum().toDouble() / speed.size).roundToInt()
                    serviceOf<AbsEarphoneEventService>()?.noteEventManager?.onNoteTransSpeedInfo(
                        fileId,
                        roundToInt.toString(),
                        channel,
                        statusUpdate.fileSize.toInt()
                    )
                }

                if (statusUpdate.status == Status.Failure) {
                    val error = statusUpdate.error
                    L.e(MODULE, "${statusUpdate.fileId} $channel, error: $error")
                    if (error != null) {
                        serviceOf<AbsEarphoneEventService>()?.noteEventManager?.onNoteTransFailureInfo(
                            error.code.toString(),
                            error.message ?: ""
                        )
                    }
                }
            }

            else -> {}
        }
    }

    companion object {
        private const val MODULE = "AIBUDS_NOTE_"
    }
}
