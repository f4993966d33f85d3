/*
 * Drives a firmware update for a device that reports two state sides, left and right, and sends
 * the files in firmwareQueue one after another. requestStart sends a file header, and its reply
 * sets the resume offset and block size. sendDataPacket and sendFirmwareData then push one block
 * as an indexed packet followed by payload packets. After each block a 10-second timeout is armed.
 * accept takes the combined device states, cancels the timeout, and then either sends the next
 * block, moves to the next file, or resets and reports an error. Every listener callback is posted
 * to the main thread, and reset clears the transfer flags, the connection and the queue's current
 * file.
 */
package com.galvozo.ccsdk

import android.os.Handler
import android.os.Looper
import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.SuccessResult
import com.galvozo.cccomm.result.TimeoutResult
import com.galvozo.fota.data.api.OtaFileType
import com.galvozo.fota.event.OtaEventListener
import java.util.EnumMap
import kotlin.properties.Delegates

class OtaManager2 : ObjectListener {
    /**
     * Kept apart from mainHandler so that cancelTimeout, which removes every message on this
     * handler, never drops queued listener callbacks.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * True from an ALLOWED state until upload completion, the end of the last file, or reset; the
     * armed timeout reports an error only while this is true.
     */
    private var transferring = false
    /**
     * Set when the device reports UPLOAD_COMPLETED; while it is set, UPLOADING states send no
     * further blocks. Cleared by ALLOWED and by reset.
     */
    private var paused = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * reset sets this to null, after which every send made through connection?. is skipped.
     */
    var connection: SessionHolder? = null
    var listener: OtaEventListener? = null
    /**
     * Must be assigned before requestStart reads it; reading an unassigned notNull delegate throws
     * IllegalStateException.
     */
    internal var packetSize by Delegates.notNull<Int>()

    /**
     * File being sent now; its offset, bytesSent and chunkIndex track progress within the file and
     * within the current block.
     */
    var currentFirmware: OtaFileTransfer? = null
    val firmwareQueue = OtaFileSelector()
    /**
     * Per file type, true when the file ended as verified and false when the device reported the
     * same firmware; onFirmwareFinished reads it once no file follows.
     */
    private val fileStatusMap = EnumMap<OtaFileType, Boolean>(OtaFileType::class.java)

    /**
     * A null token removes every pending callback on timeoutHandler, which here is only the armed
     * response timeout.
     */
    private fun cancelTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Input that is not OtaStates fails the cast; null is logged and ignored. Equal sides are
     * dispatched directly. Unequal sides are an error if either is an internal error. Otherwise an
     * IGNORE or SAME_FIRMWARE side defers to the other side's code, and any other mismatch is an
     * error.
     */
    override fun accept(data: Any?) {
        val states = data as OtaStates?
        AgentLog.verbose(TAG, "OTA states = $states")
        states ?: return
        val leftState = states.leftState
        val rightState = states.rightState
        if (leftState == rightState) {
            when (leftState) {
                is InternalErrorState -> resetAndNotify(OtaStateError(leftState, rightState))
                is NormalState -> when (leftState.state) {
                    // More data wanted: drop the pending timeout and send the next block, unless
                    // paused or the whole file has already been sent.
                    ResultCode.UPLOADING -> {
                        cancelTimeout()
                        if (!paused) {
                            if (currentFirmware!!.offset != currentFirmware!!.data.size) {
                                sendDataPacket()
                            }
                        }
                    }

                    ResultCode.CHECKING ->
                        resetAndNotify(OtaStateError(leftState, rightState))

                    // The file is recorded as not updated, then the queue advances.
                    ResultCode.SAME_FIRMWARE -> {
                        currentFirmware!!.let {
                            fileStatusMap[it.fileType] = false
                        }
                        cancelTimeout()
                        onFirmwareFinished()
                    }

                    // Transfer accepted: notify onOtaComplete, then send the current file's
                    // header.
                    ResultCode.ALLOWED -> {
                        transferring = true
                        paused = false
                        postOtaComplete()
                        requestStart()
                    }

                    // Stop timing, clear transferring and set paused so that later UPLOADING
                    // states send nothing, then notify onOtaFailure.
                    ResultCode.UPLOAD_COMPLETED -> {
                        cancelTimeout()
                        transferring = false
                        paused = true
                        postFailure()
                    }

                    // The file is recorded as updated, then the queue advances.
                    ResultCode.VERIFYING -> {
                        currentFirmware!!.let {
                            fileStatusMap[it.fileType] = true
                        }
                        cancelTimeout()
                        onFirmwareFinished()
                    }

                    ResultCode.REQUESTED ->
                        resetAndNotify(OtaStateError(leftState, rightState))

                    else -> {}
                }
            }
        } else if (leftState is InternalErrorState || rightState is InternalErrorState) {
            resetAndNotify(OtaStateError(leftState, rightState))
        } else {
            leftState as NormalState
            rightState as NormalState
            val leftCode = leftState.state
            val rightCode = rightState.state
            // IGNORE is tested before SAME_FIRMWARE, so an IGNORE/SAME_FIRMWARE pair is handled as
            // SAME_FIRMWARE. For example, left IGNORE with right UPLOADING is handled as UPLOADING
            // and sends the next block.
            if (leftCode == ResultCode.IGNORE || rightCode == ResultCode.IGNORE) {
                val code = if (leftCode == ResultCode.IGNORE) rightCode else leftCode
                when (code) {
                    ResultCode.REQUESTED -> {}
                    ResultCode.ALLOWED -> {
                        transferring = true
                        paused = false
                        postOtaComplete()
                        requestStart()
                    }
                    ResultCode.UPLOADING -> {
                        cancelTimeout()
                        if (!paused) {
                            if (currentFirmware!!.offset != currentFirmware!!.data.size) {
                                sendDataPacket()
                            }
                        }
                    }
                    ResultCode.UPLOAD_COMPLETED -> {
                        cancelTimeout()
                        transferring = false
                        paused = true
                        postFailure()
                    }
                    ResultCode.VERIFYING -> {
                        currentFirmware!!.let {
                            fileStatusMap[it.fileType] = true
                        }
                        cancelTimeout()
                        onFirmwareFinished()
                    }
                    ResultCode.SAME_FIRMWARE -> {
                        currentFirmware!!.let {
                            fileStatusMap[it.fileType] = false
                        }
                        cancelTimeout()
                        onFirmwareFinished()
                    }
                    ResultCode.CHECKING ->
                        resetAndNotify(OtaStateError(leftState, rightState))
                    else -> {}
                }
            } else if (leftCode == ResultCode.SAME_FIRMWARE || rightCode == ResultCode.SAME_FIRMWARE) {
                // Reached only when neither side is IGNORE; for example, left SAME_FIRMWARE with
                // right VERIFYING is handled as VERIFYING.
                val code = if (leftCode == ResultCode.SAME_FIRMWARE) rightCode else leftCode
                when (code) {
                    ResultCode.ALLOWED -> {
                        transferring = true
                        paused = false
                        postOtaComplete()
                        requestStart()
                    }
                    ResultCode.REQUESTED -> {}
                    ResultCode.VERIFYING -> {
                        currentFirmware!!.let {
                            fileStatusMap[it.fileType] = true
                        }
                        cancelTimeout()
                        onFirmwareFinished()
                    }
                    ResultCode.UPLOADING -> {
                        cancelTimeout()
                        if (!paused) {
                            if (currentFirmware!!.offset != currentFirmware!!.data.size) {
                                sendDataPacket()
                            }
                        }
                    }
                    ResultCode.UPLOAD_COMPLETED -> {
                        cancelTimeout()
                        transferring = false
                        paused = true
                        postFailure()
                    }
                    ResultCode.SAME_FIRMWARE -> {
                        currentFirmware!!.let {
                            fileStatusMap[it.fileType] = false
                        }
                        cancelTimeout()
                        onFirmwareFinished()
                    }
                    ResultCode.CHECKING ->
                        resetAndNotify(OtaStateError(leftState, rightState))
                    else -> {}
                }
            } else {
                // Two different codes, neither of them IGNORE nor SAME_FIRMWARE (for example
                // UPLOADING against VERIFYING), are reported as a state error.
                resetAndNotify(OtaStateError(leftState, rightState))
            }
        }
    }

    /**
     * Builds one integer error code on the main thread. The listener is read when the post runs,
     * so if it has been cleared by then, nothing is reported.
     */
    private fun postEvent(event: OtaEvent) {
        mainHandler.post {
            val listener = listener ?: return@post
            val code = when (event) {
                is OtaStateError -> {
                    val leftCode = with(event.leftState) {
                        when (this) {
                            is NormalState -> state.code
                            is InternalErrorState -> state
                        }
                    }
                    val rightCode = with(event.rightState) {
                        when (this) {
                            is NormalState -> state.code
                            is InternalErrorState -> state
                        }
                    }
                    // Packs both sides into one value: for example, left code 3 and right code 5
                    // give 0x20000305.
                    0x20000000 or (leftCode.toInt() shl 8) or rightCode.toInt()
                }
                is OtaRequestError -> {
                    // Header-reply errors use 0x10000000 in the same layout, so the top bits tell
                    // them apart from state errors (0x20000000).
                    0x10000000 or (event.leftResult.code.toInt() shl 8) or event.rightResult.code.toInt()
                }
                is OtaErrorEvent -> {
                    event.errorCode
                }
            }
            listener.onOtaError(code)
        }
    }

    private fun postProgress(transfer: OtaFileTransfer) {
        mainHandler.post {
            val listener = listener ?: return@post
            val fileType = transfer.fileType
            // Per-file percentage: for example, offset 512 of 2048 bytes gives 25.
            val progress = transfer.offset * 100 / transfer.data.size
            var totalProgress = 0
            // Overall progress is computed only while the queue has a current type; otherwise it
            // is reported as 0.
            firmwareQueue.currentType?.let { nextFileType ->
                val previousFilesOffsetSum =
                    firmwareQueue.cachedFiles.values.asSequence()
                        .filter { file -> file.fileType.rawValue < nextFileType.rawValue }
                        .map { file -> file.dataLength }.sum()
                // currentFile must be set whenever currentType is, or this throws.
                val currentFile = firmwareQueue.currentFile!!
                // The dataLength of each cached file whose type rawValue is below the current
                // type, plus the current file's offset, times 100, divided by firmwareQueue.mode.
                totalProgress =
                    (previousFilesOffsetSum + currentFile.offset) * 100 / firmwareQueue.mode
            }
            listener.onOtaProgress(fileType, progress, totalProgress)
        }
    }

    private fun postFileComplete(fileType: OtaFileType) {
        mainHandler.post {
            val listener = listener ?: return@post
            listener.onFileComplete(fileType)
        }
    }

    /**
     * Starts one block with an IndexedDataPacket that carries the block's start offset, its length
     * and a first fragment; sendFirmwareData then fills the rest of the block with PayloadPackets.
     */
    private fun sendDataPacket() {
        currentFirmware?.let { firmware ->
            val startOffset = firmware.offset
            // Block length is the remaining bytes capped at chunkIndex, the block size from the
            // header reply. For example, a 1000-byte file with block 400 at offset 800 gives 200.
            val chunk = (firmware.data.size - startOffset).coerceAtMost(firmware.chunkIndex)

            // Marks where this block starts, so that sendFirmwareData can measure how much of the
            // block it has sent.
            firmware.bytesSent = firmware.offset
            // The first fragment is limited to 8 bytes less than chunkSize, and never runs past
            // the end of the data.
            var fragmentSize = firmware.chunkIndex.coerceAtMost(firmware.chunkSize - 8)
            if (firmware.offset + fragmentSize > firmware.data.size) {
                fragmentSize = firmware.data.size - firmware.offset
            }
            val fragment = ByteArray(fragmentSize)
            System.arraycopy(firmware.data, firmware.offset, fragment, 0, fragment.size)
            firmware.offset += fragment.size
            val packet = IndexedDataPacket(startOffset, chunk, fragment)
            connection?.connection?.requestSender?.sendRequest(packet, null)
            postProgress(firmware)
        }
        sendFirmwareData()
    }

    /**
     * Reports the finished file, then sets the queue's current file to the one resolved for
     * currentType. If one exists, its start is reported and its header is sent. Otherwise the run
     * ends: any false entry in fileStatusMap posts onOtaAbort, and if there is none, the manager
     * resets and reports event 5.
     */
    private fun onFirmwareFinished() {
        postFileComplete(currentFirmware!!.fileType)
        firmwareQueue.let {
            val followFileType = firmwareQueue.currentType
            firmwareQueue.currentFile = firmwareQueue.resolveFile(followFileType)
            currentFirmware = firmwareQueue.currentFile
            if (currentFirmware != null) {
                postFileStart(currentFirmware!!.fileType)
                requestStart()
                return
            }
        }
        transferring = false
        if (fileStatusMap.values.contains(false)) {
            postAbort()
        } else {
            resetAndNotify(OtaErrorEvent(5))
        }
    }

    /**
     * Example with a 1000-byte file, block 400 and chunkSize 128: sendDataPacket sent 120 bytes,
     * and this loop then sends 128, 128 and a trimmed 24, stopping at offset 400.
     */
    private fun sendFirmwareData() {
        // Keep sending payload packets until the current block is full or the whole file has been sent
        while (true) {
            val current = currentFirmware!!
            // Stops once offset minus bytesSent equals the block size, or once the whole file is
            // sent.
            if (current.offset - current.bytesSent == current.chunkIndex || current.offset == current.data.size) {
                break
            }
            val firmware = currentFirmware ?: continue
            var fragmentSize = firmware.chunkIndex.coerceAtMost(firmware.chunkSize)
            val currentOffset = firmware.offset
            val sentInBlock = currentOffset - firmware.bytesSent
            // Trimmed so the fragment does not cross the block boundary.
            if (sentInBlock + fragmentSize > firmware.chunkIndex) {
                fragmentSize = firmware.chunkIndex - sentInBlock
            }
            // Also trimmed so it does not pass the end of the file.
            if (currentOffset + fragmentSize > firmware.data.size) {
                fragmentSize = firmware.data.size - currentOffset
            }
            val fragment = ByteArray(fragmentSize)
            System.arraycopy(
                firmware.data,
                currentOffset,
                fragment,
                0,
                fragmentSize
            )
            firmware.offset += fragmentSize
            connection?.connection?.requestSender?.sendRequest(PayloadPacket(fragment), null)
            postProgress(firmware)
        }
        val firmware = currentFirmware
        if (firmware != null) {
            // The timeout is armed only after a full block or the last bytes of the file.
            if (firmware.offset - firmware.bytesSent != firmware.chunkIndex && firmware.offset != firmware.data.size) {
                return
            }
            // If accept does not cancel this within 10 seconds, log at level 5 and, while still
            // transferring, reset and report event 4.
            timeoutHandler.postDelayed({
                val msg = "Waiting for response timeout: $transferring"
                val logger = AgentLog.logger
                if (logger != null && 5 >= AgentLog.logLevel) {
                    logger.onLog(5, TAG, msg, null)
                }
                // Same monitor as reset, so the transferring check and the reset it triggers run
                // under the lock that reset takes.
                synchronized(this@OtaManager2) {
                    if (transferring)
                        resetAndNotify(OtaErrorEvent(4))
                }
            }, 10000)
        }
    }

    /**
     * reset runs synchronously, while the event reaches the listener later through the main
     * thread.
     */
    private fun resetAndNotify(event: OtaEvent) {
        AgentLog.verbose(TAG, "resetAndNotifyOnError: $event")
        reset()
        postEvent(event)
    }

    private fun postFileStart(fileType: OtaFileType) {
        mainHandler.post {
            val listener = listener ?: return@post
            listener.onFileStart(fileType)
        }
    }

    /**
     * Posted on an ALLOWED state, before the file header is sent.
     */
    private fun postOtaComplete() {
        mainHandler.post { listener?.onOtaComplete() }
    }

    private fun postAbort() {
        mainHandler.post { listener?.onOtaAbort() }
    }

    private fun postFailure() {
        mainHandler.post { listener?.onOtaFailure() }
    }

    /**
     * Only posts onOtaStart; it changes no transfer state.
     */
    fun postOtaStart() {
        mainHandler.post { listener?.onOtaStart() }
    }

    /**
     * Sends the current file's header with chunkSize taken from packetSize; does nothing when
     * currentFirmware is null. The reply's offset becomes the resume point and its blockSize
     * becomes chunkIndex.
     */
    fun requestStart() {
        currentFirmware?.apply {
            chunkSize = packetSize
            val packet = OtaFileHeaderPacket(fileType, blockSize, checksum, dataLength)
            connection?.connection?.requestSender?.sendRequest(
                packet,
            ) { result ->
                when (result) {
                    is SuccessResult<*> -> {
                        val (offset, blockSize, leftResult, rightResult) = result.data as OtaInfo
                        AgentLog.verbose(
                            TAG,
                            "startAddress = $offset, blockSize = $blockSize, leftResult = $leftResult, rightResult = $rightResult"
                        )
                        this.offset = offset
                        chunkIndex = blockSize
                        // Equal results: ALLOWED starts sending; VERIFYING and SAME_FIRMWARE both
                        // record the file as updated (true) and advance; anything else is a
                        // request error.
                        if (leftResult == rightResult) {
                            when (leftResult) {
                                OtaRegion.ALLOWED -> {
                                    sendDataPacket()
                                }

                                OtaRegion.VERIFYING, OtaRegion.SAME_FIRMWARE -> {
                                    fileStatusMap[currentFirmware!!.fileType] = true
                                    onFirmwareFinished()
                                }

                                else -> {
                                    resetAndNotify(OtaRequestError(leftResult, rightResult))
                                }
                            }
                        } else if (
                            (leftResult == OtaRegion.ALLOWED && rightResult == OtaRegion.SAME_FIRMWARE)
                            ||
                            (leftResult == OtaRegion.ALLOWED && rightResult == OtaRegion.IGNORE)
                            ||
                            (leftResult == OtaRegion.IGNORE && rightResult == OtaRegion.ALLOWED)
                            ||
                            (leftResult == OtaRegion.SAME_FIRMWARE && rightResult == OtaRegion.ALLOWED)
                        ) {
                            // Reached only when one side is ALLOWED and the other is SAME_FIRMWARE
                            // or IGNORE.
                            sendDataPacket()
                        } else {
                            resetAndNotify(OtaRequestError(leftResult, rightResult))
                        }
                    }

                    is FailureResult<*> -> resetAndNotify(OtaErrorEvent(2))
                    // A timed-out header request reports event 3, and a failed one reports event
                    // 2.
                    TimeoutResult -> {
                        resetAndNotify(OtaErrorEvent(3))
                    }
                }
            }
        }
    }

    /**
     * Clears the flags, the timeout, the connection and fileStatusMap under the lock;
     * currentFirmware stays set, and only the queue's currentFile and currentType are cleared.
     */
    fun reset() {
        AgentLog.verbose(TAG, "reset")
        synchronized(this) {
            transferring = false
            cancelTimeout()
            connection = null
            paused = false
            fileStatusMap.clear()
            firmwareQueue.let {
                it.currentFile = null
                it.currentType = null
            }
        }
    }

    companion object {
        private val TAG = OtaManager2::class.java.simpleName
    }
}
