/*
 * Records mono 16-bit 16 kHz PCM from the phone microphone or a Bluetooth SCO link into a WAV
 * file, and forwards every captured chunk and its decibel level to a listener. startRecord starts
 * capture, and AiScoManager then calls receiveData, which appends the bytes to the `.wav.temp`
 * file opened by createRecordFile and rewrites the header every megabyte. Audio is only saved
 * after createRecordFile has opened a file. Pause and resume keep that file open. stopRecord
 * passes the file and its streams to an IO coroutine, which fixes the header, drops the `.temp`
 * suffix and updates the RecordRepository row found by the temp path. On construction the class
 * observes SCO state and scans the directory to repair leftover recordings; waitForRenameComplete
 * lets callers wait for that scan.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base

import android.content.Context
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.db.RecordRepository
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.util.MediaUtil
import com.ralbenia.intelligent.view.activity.headphones.utils.AiScoManager
import com.ralbenia.intelligent.view.activity.headphones.utils.BluetoothScoManager
import com.ralbenia.intelligent.view.activity.headphones.utils.IScoDataInterface
import com.orhanobut.logger.Logger
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.log10
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AiRecordAudioManager(
    private val listener: OnAudioRecordListener
) : IScoDataInterface {

    /**
     * Callbacks for volume, SCO link, recording state and raw data; the two file callbacks have
     * empty default bodies, so implementers may ignore them.
     */
    interface OnAudioRecordListener {
        fun onVolumeChanged(volume: Float)
        fun onConnectionChanged(isConnected: Boolean)
        fun onRecordingChanged(isRecording: Boolean)
        fun receiveAudioData(bytes: ByteArray)

        fun onRecordFileCreated(filePath: String, fileName: String, transcriptType: String) {}
        fun onRecordFileSaved(filePath: String) {}
    }

    private val scope      = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    companion object {
        // Reused as the wait before capture starts over SCO, the pause before the single rename
        // retry, and the polling step of waitForRenameComplete.
        private const val RETRY_DELAY_MS      = 100
        private const val HEADER_SIZE         = 44
        // 16000 samples/s × 1 channel × 2 bytes = 32000, so duration in seconds is PCM bytes /
        // 32000 with integer division, e.g. 100,000 bytes gives 3.
        private const val BYTES_PER_SECOND    = 32_000
        // 1,048,576 bytes is about 32.8 s of audio between periodic header refreshes.
        private const val FLUSH_THRESHOLD_BYTES = 1024 * 1024
        private const val RECORD_PREFIX       = "record_"
        // File.nameWithoutExtension strips only this last `.temp`, so `record_<ts>.wav.temp`
        // becomes `record_<ts>.wav`.
        private const val TEMP_SUFFIX         = ".wav.temp"
    }

    // 录音文件目录
    private val recordDirectory by lazy {
        val appContext = BaseApplication.getAppContext()
        // The directory is created on first access of the lazy property, which is either the
        // startup scan or createRecordFile.
        File(appContext?.filesDir, "ai_record").apply { if (!exists()) mkdirs() }
    }

    // ========== 状态 ==========
    private var isRecording = false
    /**
     * Pause sets this and clears isRecording, so while a session is open exactly one of the two
     * flags is true, and both are false when idle.
     */
    private var isPaused    = false
    private var usePhoneMic = false

    /**
     * Written only by the SCO state collector in observeScoState.
     */
    var scoConnected = false
        private set
    var segmentBytes = 0
        private set

    /** 当前录音文件（由 createRecordFile 设置），供 stopRecord 使用 */
    @Volatile
    private var recordFile: File? = null

    // ========== 文件写入流 ==========
    private var fileStream: FileOutputStream? = null
    private var dataStream: DataOutputStream? = null
    /**
     * PCM bytes written since the file was created, counted across pauses; lastFlushedDataSize is
     * the value at the last periodic header refresh.
     */
    private var audioDataSize = 0
    private var lastFlushedDataSize = 0

    // ========== 音频数据回调 ==========

    /**
     * 将原始 PCM 数据转发给监听者。
     */
    private fun dispatchAudioData(bytes: ByteArray) {
        listener.receiveAudioData(bytes)
    }

    // ========== 暂停/恢复录音 ==========

    /**
     * 暂停录音：停止 SCO 采集，但文件保持打开状态（继续写入同一个文件）。
     */
    fun pauseRecording() {
        if (!isRecording || isPaused) return

        // Clearing isRecording makes writeAudioData drop any chunk that still arrives after
        // capture is stopped.
        isPaused = true
        isRecording = false
        AiScoManager.getInstance().stopCapture()
        BluetoothScoManager.stopSco()
        listener.onRecordingChanged(false)
        // Makes the file a readable WAV up to this point while it stays open during the pause.
        flushWavHeader()
        Logger.d("AiRecordAudioManager: pause recording, file remains open")
    }

    /**
     * 恢复录音：启动 SCO 采集，继续写入已打开的文件。
     */
    fun resumeRecording() {
        if (isRecording || !isPaused) return

        isPaused = false
        isRecording = true
        segmentBytes = 0
        // usePhoneMic comes from startRecord, so a session resumes on the same input it started
        // with.
        if (!usePhoneMic) {
            BluetoothScoManager.startSco()
        }
        AiScoManager.getInstance().startVoiceCapture(this)
        listener.onRecordingChanged(true)
        Logger.d("AiRecordAudioManager: resume recording, file continues writing")
    }

    suspend fun startRecord(context: Context, isPhoneMic: Boolean) {
        // A paused session also counts as open; it must go through resumeRecording, not here.
        if (isRecording || isPaused) return
        MediaUtil.setAudioMode(context, true)
        BsChatSingleton.getInstance().stopPlay()
        isRecording = true
        isPaused = false
        segmentBytes = 0

        usePhoneMic = isPhoneMic
        listener.onRecordingChanged(true)

        if (isPhoneMic) {
            // 手机麦克风：直接启动采集
            AiScoManager.getInstance().startVoiceCapture(this)
        } else {
            // 蓝牙耳机：先通知 BluetoothScoManager，等待 100ms 后再启动采集
            BluetoothScoManager.startSco()
            // Capture starts after a fixed 100 ms rather than after the CONNECTED state arrives;
            // this is why the method suspends.
            delay(RETRY_DELAY_MS.toLong())
            AiScoManager.getInstance().startVoiceCapture(this)
        }
    }

    fun stopRecord() {
        // Works from both the recording and paused states, so a paused session can be finished
        // directly.
        if (!isRecording && !isPaused) return
        isRecording = false
        isPaused = false
        AiScoManager.getInstance().stopCapture()
        BluetoothScoManager.stopSco()
        // 关闭语音唤醒通道
        val wakeCtx = BaseApplication.getAppContext()
        if (wakeCtx != null) {
            com.base.module_common.util.MediaUtil.setAudioMode(wakeCtx, false)
        }
        listener.onRecordingChanged(false)

        // The file and its streams are handed to the closing coroutine and the fields are cleared
        // here, so a createRecordFile call made before closing finishes opens a new file.
        val closingFile = recordFile
        val closingData = dataStream
        val closingOut = fileStream
        clearState()
        // The streams are closed only in this coroutine, which finishes off the main thread.
        scope.launch(Dispatchers.IO) {
            closeRecordFile(closingFile, closingData, closingOut)
        }
    }

    /**
     * SCO 连接状态回调。
     */
    override fun receiveScoConnectState(connectState: Int, isOpenSco: Boolean) {
        Logger.d("${getClassSimpleName()} receiveScoConnectState connectState = $connectState, isOpenSco = $isOpenSco")
        if (isOpenSco) {
            // Capture is started again whenever the SCO callback reports the channel open.
            AiScoManager.getInstance().startVoiceCaptureWithMode(false, this)
        }
    }

    /**
     * SCO 音频数据回调：写入录音文件、转发给监听者并计算音量。
     */
    override fun receiveData(bytes: ByteArray?, length: Int) {
        // Rejecting length beyond bytes.size keeps the sample decoding below within the array.
        if (bytes == null || length <= 0 || length > bytes.size) return

        Logger.d("${getClassSimpleName()} receive record data length = $length")

        // writeAudioData also checks isRecording, so both flags must permit the write.
        if (!isPaused) {
            writeAudioData(bytes, length)
        }
        // Listeners get raw data even while paused, though nothing is written and no volume is
        // reported then.
        dispatchAudioData(bytes)

        if (!isPaused) {
            // Decodes little-endian 16-bit samples: the low byte is masked to 0..255 and the high
            // byte keeps its sign, e.g. bytes 0x34, 0x12 give 0x1234 = 4660. An odd trailing byte
            // is ignored.
            val shortArray = ShortArray(length / 2)
            for (i in shortArray.indices) {
                shortArray[i] =
                    ((bytes[i * 2 + 1].toInt() shl 8) or (bytes[i * 2].toInt() and 0xFF)).toShort()
            }
            val volume = computeDecibels(shortArray)
            listener.onVolumeChanged(volume.toFloat())
        }
    }

    private fun computeDecibels(buffer: ShortArray): Double {
        var sum = 0L
        // Each square is at most 32768² = 1,073,741,824, which fits in Int; the running sum is
        // Long.
        for (value in buffer) sum += value * value
        // Mean square on a dB scale relative to one sample step, at most about 90.3 for full
        // scale; a silent chunk gives negative infinity and a one-byte chunk (empty buffer) gives
        // NaN.
        return 10 * log10(sum.toDouble() / buffer.size)
    }

    // ========== WAV 文件写入 ==========

    /**
     * 创建录音文件（.wav.temp），写入空 WAV 头并通知监听者。
     * 已有打开的录音文件时直接复用。
     */
    fun createRecordFile(transcriptType: String): FileInfo? {
        // 幂等：已有有效文件句柄则直接复用
        if (recordFile != null && fileStream != null) {
            // The reuse check needs both the file and its stream, and the listener is not told
            // about the file a second time.
            Logger.d("AiRecordAudioManager: record file already exists, reuse it")
            return FileInfo(recordFile?.absolutePath ?: "", recordFile?.name ?: "")
        }
        return try {
            val timestamp = System.currentTimeMillis()
            // 临时文件，关闭时去掉 .temp 后缀
            val file = File(recordDirectory, "$RECORD_PREFIX${timestamp}$TEMP_SUFFIX")
            recordFile = file
            fileStream = FileOutputStream(file)
            dataStream = DataOutputStream(fileStream)
            audioDataSize = 0
            lastFlushedDataSize = 0
            // An empty header goes first so PCM data starts at byte 44; its size fields are fixed
            // later by flushWavHeader and repairWavHeader.
            writeWavHeader(dataStream!!, 0)
            val fileInfo = FileInfo(file.absolutePath, file.name)
            // The listener receives the `.temp` path, which is the key closeRecordFile later uses
            // to find the database record.
            listener.onRecordFileCreated(fileInfo.filePath, fileInfo.fileName, transcriptType)
            Logger.d("AiRecordAudioManager: created record file: ${recordFile?.absolutePath}, transcriptType: $transcriptType")
            fileInfo
        } catch (e: Exception) {
            Logger.d("AiRecordAudioManager: failed to create record file: ${e.message}")
            null
        }
    }

    data class FileInfo(val filePath: String, val fileName: String)

    /**
     * 将音频数据写入文件，并在每累积 1MB 数据时刷新一次 WAV 文件头。
     */
    private fun writeAudioData(bytes: ByteArray, length: Int) {
        val stream = dataStream
        /**
         * Chunks that arrive before createRecordFile, or after pause or stop, are not saved.
         */
        if (stream == null || !isRecording) return
        try {
            stream.write(bytes, 0, length)
            audioDataSize += length
            // For example, with 640-byte chunks the 1639th chunk brings the total to 1,048,960
            // bytes and triggers a refresh.
            if (audioDataSize - lastFlushedDataSize >= FLUSH_THRESHOLD_BYTES) {
                flushWavHeader()
                lastFlushedDataSize = audioDataSize
            }
        } catch (e: Exception) {
            Logger.d("AiRecordAudioManager: failed to write to file: ${e.message}")
        }
    }

    /**
     * 刷新缓冲数据到存储，并按当前数据大小更新 WAV 文件头。
     */
    private fun flushWavHeader() {
        val file = recordFile ?: return
        try {
            // Pending bytes are pushed to storage before the header is rewritten through a
            // separate RandomAccessFile handle.
            dataStream?.flush()
            fileStream?.channel?.force(true)
            updateWavHeader(file, audioDataSize)
        } catch (e: Exception) {
            Logger.d("AiRecordAudioManager: failed to flush WAV header: ${e.message}")
        }
    }

    /**
     * 监听 BluetoothScoManager 的 scoState 变化，同步更新 scoConnected 并通知调用方。
     *
     * 状态映射：
     * - CONNECTED → scoConnected=true（sco 通道就绪）
     * - IDLE / ERROR_UNAVAILABLE / ERROR_TIMEOUT / ERROR → scoConnected=false
     * - 其他状态 → 保持当前状态
     */
    private fun observeScoState() {
        // Runs on the main dispatcher for as long as the scope is active, starting from
        // construction.
        scope.launch {
            BluetoothScoManager.state.collect { state ->
                Logger.d("AiRecordAudioManager: current sco state $state")
                when (state) {
                    BluetoothScoManager.ScoState.CONNECTED -> {
                        scoConnected = true
                        listener.onConnectionChanged(true)
                    }
                    BluetoothScoManager.ScoState.IDLE,
                    BluetoothScoManager.ScoState.ERROR_UNAVAILABLE,
                    BluetoothScoManager.ScoState.ERROR_TIMEOUT,
                    BluetoothScoManager.ScoState.ERROR -> {
                        scoConnected = false
                        listener.onConnectionChanged(false)
                    }
                    // 其他状态保持当前 scoConnected 不变
                    else -> {}
                }
            }
        }
    }

    /**
     * 停止录音后关闭文件流：修复 WAV 头、去掉 .temp 后缀并更新数据库记录。
     */
    private suspend fun closeRecordFile(file: File?, data: DataOutputStream?, out: FileOutputStream?) = withContext(Dispatchers.IO) {
        try {
            // Even on this early return the finally block still closes the handed-over streams.
            if (file == null) {
                return@withContext
            }

            // A missing file is treated as already handled, for example when the startup scan has
            // renamed it.
            if (!file.exists()) {
                Logger.d("AiRecordAudioManager: temp file already processed: ${file.name}")
                return@withContext
            }

            // The streams are closed before repairWavHeader reads the file length, so that length
            // includes every written byte.
            data?.flush()
            out?.channel?.force(true)
            data?.close()
            out?.close()

            // The header is rebuilt from the real file length, not from audioDataSize, so writes
            // that failed quietly do not skew it.
            val pcmDataSize = repairWavHeader(file)

            // 重命名去掉 .temp 后缀，失败时等待后重试一次
            val renamedFile = File(file.parent, file.nameWithoutExtension)
            // One retry after 100 ms; if both attempts fail the `.temp` file stays for the next
            // startup scan to recover.
            if (!file.renameTo(renamedFile)) {
                Logger.d("AiRecordAudioManager: rename failed, retrying: ${file.name}")
                delay(RETRY_DELAY_MS.toLong())
                if (!file.renameTo(renamedFile)) {
                    Logger.d("AiRecordAudioManager: rename failed after retry, keeping temp file: ${file.name}")
                    return@withContext
                }
            }

            // 更新数据库记录：filePath、fileName 及时长/大小
            val record = RecordRepository.getRecordByFilePath(file.absolutePath)
            if (record != null) {
                RecordRepository.updateFilePathAndName(
                    id = record.id,
                    filePath = renamedFile.absolutePath,
                    fileName = renamedFile.name,
                    fileSize = renamedFile.length()
                )
                // 根据实际字节数计算时长并更新数据库
                val duration = pcmDataSize.toLong() / BYTES_PER_SECOND
                RecordRepository.updateDurationAndSize(record.id, duration, renamedFile.length())
                Logger.i("AiRecordAudioManager: saved duration=${duration} seconds, audioBytes=$pcmDataSize")
                Logger.d("AiRecordAudioManager: updated database filePath and fileName for record id=${record.id}")
            }

            // 通知监听者文件已保存
            listener.onRecordFileSaved(renamedFile.absolutePath)
            Logger.d("AiRecordAudioManager: record file saved: ${renamedFile.absolutePath}, data size: $pcmDataSize")
        } catch (e: Exception) {
            Logger.d("AiRecordAudioManager: failed to close record file: ${e.message}")
        } finally {
            // This runs even when the rename failed. The handed-over streams are closed here, and a
            // leftover .temp file is handled by renameTempFiles on the next construction.
            closeStreams(data, out)
        }
    }

    /**
     * 按文件实际 PCM 字节数修复 WAV 头，返回音频字节数。
     */
    private fun repairWavHeader(file: File): Int {
        // A valid file is at least the 44-byte header; anything shorter makes pcmDataSize negative
        // and fails the check below.
        val pcmDataSize = file.length() - HEADER_SIZE
        // 2,147,483,611 is Int.MAX_VALUE minus 36, so the RIFF size audioDataSize + 36 written by
        // writeWavHeader cannot overflow Int. The resulting IllegalArgumentException is caught by
        // the callers.
        require(pcmDataSize in 0..2_147_483_611L) { "Invalid recording file length: ${file.length()}" }
        val pcmDataSizeInt = pcmDataSize.toInt()
        // Builds the correct header in memory with the same writer used for new files, so the two
        // can be compared byte for byte.
        val expectedHeader = ByteArrayOutputStream(HEADER_SIZE).use { output ->
            DataOutputStream(output).use { writeWavHeader(it, pcmDataSizeInt) }
            output.toByteArray()
        }

        RandomAccessFile(file, "rw").use { raf ->
            val actualHeader = ByteArray(HEADER_SIZE)
            raf.readFully(actualHeader)
            // The file is written only when its header differs, so a file that is already correct
            // is only read.
            if (!actualHeader.contentEquals(expectedHeader)) {
                raf.seek(0)
                raf.write(expectedHeader)
                raf.channel.force(true)
                Logger.i("AiRecordAudioManager: repaired WAV header: ${file.name}, audioBytes=$pcmDataSize")
            }
        }
        return pcmDataSizeInt
    }

    /**
     * 关闭文件流，不处理文件路径和重命名。
     */
    private fun closeStreams(dataStream: DataOutputStream?, fileStream: FileOutputStream?) {
        // Each close is wrapped separately, so a failure on one stream does not skip closing the
        // other.
        runCatching { dataStream?.close() }
            .onFailure { Logger.e(it, "AiRecordAudioManager: failed to close data stream") }
        runCatching { fileStream?.close() }
            .onFailure { Logger.e(it, "AiRecordAudioManager: failed to close WAV stream") }
    }

    /**
     * 录制完成后清空 dataStream / fileStream / recordFile / audioDataSize，
     * 以便后续的 createRecordFile() 通过幂等检查创建新文件句柄。
     */
    private fun clearState() {
        dataStream = null
        fileStream = null
        // recordFile 置空，否则 createRecordFile() 的幂等检查会误判"已有文件"
        recordFile = null
        audioDataSize = 0
        lastFlushedDataSize = 0
    }

    /**
     * 更新 WAV 文件头（文件大小和数据大小）
     */
    private fun updateWavHeader(file: File, dataSize: Int) {
        try {
            val raf = RandomAccessFile(file, "rw")

            // 更新文件大小（偏移量 4，减去 8 字节的 RIFF 头）
            raf.seek(4)
            // RIFF chunk size at offset 4 is dataSize + 36, stored little-endian.
            raf.writeInt((dataSize + HEADER_SIZE - 8).toInt().reverseBytes())

            // 更新数据大小（偏移量 40）
            raf.seek(40)
            // Data chunk size at offset 40, which is the last field of the 44-byte header.
            raf.writeInt(dataSize.reverseBytes())
            // 强制将更新刷入存储
            raf.channel.force(true)

            raf.close()
            Logger.d("AiRecordAudioManager: WAV header updated, data size: $dataSize")
        } catch (e: Exception) {
            Logger.d("AiRecordAudioManager: failed to update WAV header: ${e.message}")
        }
    }

    /**
     * 等待启动时的临时文件恢复任务完成，每 100ms 轮询一次，不阻塞主线程。
     */
    suspend fun waitForRenameComplete() {
        // Returns at once if the startup scan has already finished.
        if (renameDone) return
        withContext(Dispatchers.IO) {
            // The flag is set in the scan's finally block, so this loop also ends after a failed
            // or cancelled scan.
            while (!renameDone) {
                delay(RETRY_DELAY_MS.toLong())
            }
        }
    }

    /**
     * 临时文件恢复任务是否已完成。
     */
    @Volatile
    private var renameDone = false

    /**
     * renameDone is declared and initialised above this block, so its false value is set before
     * the scan starts and cannot overwrite a true value from a scan that finishes early.
     */
    init {
        observeScoState()
        renameTempFiles()
    }

    /**
     * 扫描录音目录，修复异常退出遗留的录音文件（补齐 WAV 头、去掉 .temp 后缀并同步数据库），
     * 完成后标记 renameDone。
     */
    private fun renameTempFiles() {
        scope.launch(Dispatchers.IO) {
            try {
                // A null listing ends the scan early, and the finally block still marks it done.
                val files = recordDirectory.listFiles() ?: return@launch
                // Picks `record_` files ending in `.wav.temp` or with a `wav` extension, and skips
                // the file currently being written.
                files
                    .filter { it.name.startsWith(RECORD_PREFIX) && (it.name.endsWith(TEMP_SUFFIX) || it.extension == "wav") }
                    .forEach { file ->
                        if (file == recordFile) return@forEach
                        try {
                            recoverFile(file)
                        } catch (e: CancellationException) {
                            // Cancellation is rethrown so the whole scan stops; the outer catch
                            // then ends it quietly.
                            throw e
                        } catch (e: Exception) {
                            Logger.e(e, "AiRecordAudioManager: failed to recover file: ${file.name}")
                        }
                    }
            } catch (e: CancellationException) {
                // 协程取消时直接结束扫描
            } catch (e: Exception) {
                Logger.e(e, "AiRecordAudioManager: failed to scan recording files")
            } finally {
                // 无论是否有 temp 文件处理，完成后都标记结束
                renameDone = true
            }
        }
    }

    /**
     * 修复文件残留状态：补齐 WAV header，并按主记录恢复 filePath/fileName/duration/fileSize。
     */
    private suspend fun recoverFile(file: File) {
        // For a `.wav.temp` file, finalFile drops the suffix. For a `.wav` file, tempFile is the
        // name with `.temp` added and is used only to look up the record.
        val currentIsTemp = file.name.endsWith(TEMP_SUFFIX)
        val tempFile = if (currentIsTemp) file else File(file.parent, "${file.name}.temp")
        val finalFile = if (currentIsTemp) File(file.parent, file.nameWithoutExtension) else file
        // The temp path is tried first, since a recording interrupted before its rename still
        // holds that path in the database.
        val record = RecordRepository.getRecordByFilePath(tempFile.absolutePath)
            ?: RecordRepository.getRecordByFilePath(finalFile.absolutePath)
        // 查询期间可能已开始新的录音，跳过正在写入的文件
        if (file == recordFile) return
        // When both names exist the temp file is left alone, so an existing final file is never
        // overwritten.
        if (currentIsTemp && finalFile.exists()) {
            Logger.d("AiRecordAudioManager: recovery target exists, keeping temp file: ${file.name}")
            return
        }
        // Headers of finished `.wav` files are checked as well, so an unrepaired header is fixed
        // on any later launch.
        val pcmDataSize = repairWavHeader(file)

        if (currentIsTemp && !file.renameTo(finalFile)) {
            Logger.d("AiRecordAudioManager: recovery rename failed, keeping temp file: ${file.name}")
            return
        }
        if (record != null) {
            val duration = pcmDataSize.toLong() / BYTES_PER_SECOND
            // The database is written only when path, duration or size differ from what the file
            // now holds.
            val isUpToDate = record.filePath == finalFile.absolutePath &&
                record.duration == duration &&
                record.fileSize == finalFile.length()
            if (!isUpToDate) {
                RecordRepository.updateDurationAndSize(record.id, duration, finalFile.length())
                RecordRepository.updateFilePathAndName(
                    record.id,
                    finalFile.absolutePath,
                    finalFile.name,
                    finalFile.length()
                )
            }
        }
        // Logs only when a temp file was renamed or the record still pointed at the temp path.
        if (currentIsTemp || record?.filePath == tempFile.absolutePath) {
            Logger.i("AiRecordAudioManager: recovered file=${finalFile.name}, audioBytes=$pcmDataSize, recordFound=${record != null}")
        }
    }

    /**
     * 将 32 位整数进行字节序反转（小端序转换）
     */
    private fun Int.reverseBytes(): Int {
        // DataOutputStream and RandomAccessFile write big-endian, so reversing first stores the
        // bytes little-endian as WAV requires; 16000 (0x3E80) is written as 80 3E 00 00.
        return Integer.reverseBytes(this)
    }

    /**
     * 将 16 位整数进行字节序反转（小端序转换）
     */
    private fun Short.reverseBytes(): Short {
        return java.lang.Short.reverseBytes(this)
    }

    /**
     * 向 WAV 文件写入标准 44 字节 WAVE 头，单声道 16bit/16kHz PCM
     */
    private fun writeWavHeader(dos: DataOutputStream, audioDataSize: Int) {
        try {
            // Equals BYTES_PER_SECOND (32000), which the duration calculation relies on.
            val byteRate = 16000 * 1 * 16 / 8

            // RIFF header
            dos.writeBytes("RIFF")
            // 36 is the header size minus the 8 bytes of "RIFF" and this size field.
            dos.writeInt((audioDataSize + 36).reverseBytes())
            dos.writeBytes("WAVE")

            // fmt chunk
            dos.writeBytes("fmt ")
            // A plain PCM fmt chunk is 16 bytes long.
            dos.writeInt(16.reverseBytes())
            dos.writeShort(1.toShort().reverseBytes().toInt())      // 1 = 整数PCM
            dos.writeShort(1.toShort().reverseBytes().toInt())      // 通道数
            dos.writeInt(16000.reverseBytes())       // 采样率
            dos.writeInt(byteRate.reverseBytes())
            // Block align is 1 channel × 2 bytes per sample.
            dos.writeShort(2.toShort().reverseBytes().toInt())      // 每次采样的字节数
            dos.writeShort(16.toShort().reverseBytes().toInt())     // 每采样位数

            // data header
            dos.writeBytes("data")
            dos.writeInt(audioDataSize.reverseBytes())

        } catch (e: Exception) {
            // An error here is only logged, so the stream may hold a partial header;
            // repairWavHeader rewrites all 44 bytes when the file is closed or recovered.
            Logger.d("AiRecordAudioManager: failed to write WAV header: ${e.message}")
        }
    }
}
