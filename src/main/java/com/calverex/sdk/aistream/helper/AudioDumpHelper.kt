/*
 * Forwards AI stream and playback callbacks to optional listeners, catching any Exception a
 * listener throws, and, while enabled, appends outgoing PCM payloads to one file per event id in a
 * cache subdirectory and writes JSON debug lines. Only one dump file is open at a time; its
 * stream, file, local event id and session id are changed together under lock. writeAudio opens or
 * reuses that file. onServerStartEvent moves it to a server id that extends the local id, and END
 * events, session close, disconnect, send end and disabling all close it. setEnabled(true) must
 * run before writes, since only it sets the dump directory.
 */
package com.calverex.sdk.aistream.helper

import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.ThingSmartNetWork
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONObject

/**
 * <p>
 * 音频 PCM 落盘 & 生命周期日志助手
 * <p>
 * 管理 PCM 文件流写入：在发送结束、服务端 END 事件、会话关闭或断开连接时 flush 并关闭文件流；
 * 服务端 START 事件的 eventId 以本地 eventId 为前缀时（VAD split）切换落盘文件。
 * <p>
 * 内部维护静态状态（enabled、文件路径等），通过 setEnabled() 控制是否实际落盘。
 * 回调转发方法始终有效，不受 enabled 影响。
 */
object AudioDumpHelper {

    private const val TAG = "AudioDumpHelper"
    /**
     * Subdirectory created under the app cache directory to hold the .pcm dump files.
     */
    private const val DUMP_DIR_SEND_AUDIO = "ai-stream-send-dump"
    /**
     * Log tag for the single-line JSON debug records, kept apart from TAG so they can be filtered.
     */
    private const val AUDIO_DEBUG_TAG = "[AUDIO_DEBUG]"

    /**
     * 音频流第一帧标记
     */
    const val STREAM_FLAG_START = 1

    /**
     * 音频流最后一帧标记
     */
    const val STREAM_FLAG_END = 3

    // ========== 回调（始终有效，不受 enabled 控制）==========

    /**
     * 播放状态回调
     */
    interface PlaybackListener {
        /**
         * Empty default bodies let an implementation override only the callbacks it needs.
         */
        fun onPlayPrepare(filePath: String?) {}
        fun onPlayStart(sessionId: String?) {}
        fun onPlayFinish(sessionId: String?) {}
        fun onPlayError(sessionId: String?, errorCode: Int, errorMessage: String?) {}
        fun onPlayStop() {}
    }

    /**
     * Volatile so a listener set on one thread is seen by the callback threads without locking.
     */
    @Volatile
    private var playbackListener: PlaybackListener? = null

    @Volatile
    private var thingAiStreamListener: ThingAiStreamListener? = null

    fun removePlaybackListener() { playbackListener = null }
    fun removeThingAiStreamListener() { thingAiStreamListener = null }
    fun setPlaybackListener(listener: PlaybackListener?) { playbackListener = listener }
    fun setThingAiStreamListener(listener: ThingAiStreamListener?) { thingAiStreamListener = listener }

    // ThingAiStreamListener 相关回调转发
    fun onAudioReceived(data: StreamAudio) {
        // Each forwarder catches Exception from the listener and only logs it, so a faulty
        // listener cannot break the caller; forwarding ignores enabled.
        try { thingAiStreamListener?.onAudioReceived(data) } catch (e: Exception) { L.w(TAG, "ThingAiStreamListener.onAudioReceived threw", e) }
    }

    fun onEventReceived(event: StreamEvent) {
        try { thingAiStreamListener?.onEventReceived(event) } catch (e: Exception) { L.w(TAG, "ThingAiStreamListener.onEventReceived threw", e) }
    }

    fun onSessionStateChanged(sessionId: String, state: Int, errorCode: Int) {
        try { thingAiStreamListener?.onSessionStateChanged(sessionId, state, errorCode) } catch (e: Exception) { L.w(TAG, "ThingAiStreamListener.onSessionStateChanged threw", e) }
    }

    fun onConnectStateChanged(connectionId: String, state: Int, errorCode: Int) {
        try { thingAiStreamListener?.onConnectStateChanged(connectionId, state, errorCode) } catch (e: Exception) { L.w(TAG, "ThingAiStreamListener.onConnectStateChanged threw", e) }
    }

    fun onFileReceived(data: StreamFile) {
        try { thingAiStreamListener?.onFileReceived(data) } catch (e: Exception) { L.w(TAG, "ThingAiStreamListener.onFileReceived threw", e) }
    }

    fun onImageReceived(data: StreamImage) {
        try { thingAiStreamListener?.onImageReceived(data) } catch (e: Exception) { L.w(TAG, "ThingAiStreamListener.onImageReceived threw", e) }
    }

    fun onTextReceived(data: StreamText) {
        try { thingAiStreamListener?.onTextReceived(data) } catch (e: Exception) { L.w(TAG, "ThingAiStreamListener.onTextReceived threw", e) }
    }

    fun onVideoReceived(data: StreamVideo) {
        try { thingAiStreamListener?.onVideoReceived(data) } catch (e: Exception) { L.w(TAG, "ThingAiStreamListener.onVideoReceived threw", e) }
    }

    // ========== 落盘状态（内部维护，enabled 控制是否实际落盘）==========

    @Volatile
    private var enabled = false

    /**
     * Set only by setEnabled; null while disabled, which makes writeAudio return before touching
     * the disk.
     */
    @Volatile
    private var dumpDir: File? = null

    /**
     * Null after any close; the next writeAudio sees this and reopens the target file in append
     * mode.
     */
    @Volatile
    private var currentFos: FileOutputStream? = null

    @Volatile
    private var currentFile: File? = null

    /**
     * Local id of the current VAD dump; START and END events compare server ids against it by
     * equality or prefix.
     */
    @Volatile
    private var currentLocalEventId: String? = null

    @Volatile
    private var currentSessionId: String? = null

    /**
     * Guards the four current-stream fields as a unit; volatile alone does not keep a
     * close-and-reopen atomic.
     */
    private val lock = Any()
    /**
     * Holds keys of the form sessionId_eventId; entries are removed only by destroy.
     */
    private val firstAudioSentSessions = CopyOnWriteArraySet<String>()

    // ========== 播放日志跟踪（enabled 控制）==========

    @Volatile
    private var playStartLogPrinted = false
    /**
     * Set by onPlayPrepare and reported in every later play log line.
     */
    @Volatile
    private var currentPlayingAudioPath: String? = null

    // ========== 公开 API ==========

    fun isEnabled(): Boolean = enabled

    /**
     * 开启或关闭落盘
     * 开启时从 sdk context 自动获取落盘目录
     */
    fun setEnabled(enable: Boolean) {
        L.i(TAG, "setEnabled: $enable")
        this.enabled = enable
        if (enable) {
            // Prefers the external cache directory and falls back to internal cache when it is
            // unavailable; the directory itself is created later, in writeAudio.
            val cachePath = ThingSmartNetWork.getAppContext().externalCacheDir?.absolutePath
                ?: ThingSmartNetWork.getAppContext().cacheDir.absolutePath
            dumpDir = File(cachePath, DUMP_DIR_SEND_AUDIO)
        } else {
            dumpDir = null
            // enabled is already false here, so new writes return early while the open file is
            // flushed and closed.
            closeStream()
        }
    }

    /**
     * 写入音频 PCM 数据到当前落盘文件
     * 根据场景选择文件名:
     * - VAD 模式: localEventId 非空, serverEventId 为空 → 用 localEventId 命名文件, 并记录为当前本地 eventId
     * - Server 完整模式: serverEventId 非空 → 用 serverEventId 命名文件
     */
    fun writeAudio(sessionId: String, payload: ByteArray?, localEventId: String?, serverEventId: String?) {
        if (!enabled) {
            L.v(TAG, "dump not enabled")
            return
        }
        if (payload == null) {
            L.i(TAG, "writeAudio return: payload is null")
            return
        }
        if (payload.isEmpty()) {
            L.i(TAG, "writeAudio return: payload is empty")
            return
        }

        // A server id wins: server "s1" writes s1.pcm; local "l1" alone writes l1.pcm and records
        // l1 as current; both null drops the payload. These fields are set before the lock is
        // taken.
        val eventId = if (serverEventId != null) {
            // Server 完整模式
            currentSessionId = sessionId
            serverEventId
        } else if (localEventId != null) {
            // VAD 纯本地
            currentLocalEventId = localEventId
            currentSessionId = sessionId
            localEventId
        } else {
            L.i(TAG, "writeAudio return: eventId is null for sessionId=$sessionId")
            return
        }

        val dumpDir = this.dumpDir ?: run {
            L.w(TAG, "dumpDir is null, cannot dump audio")
            return
        }

        // Checked on every write, so a directory removed while enabled is recreated.
        if (!dumpDir.exists()) {
            if (!dumpDir.mkdirs()) {
                L.e(TAG, "create dump dir failed: ${dumpDir.absolutePath}")
                return
            }
        }

        val eventFile = File(dumpDir, "$eventId.pcm")
        synchronized(lock) {
            // A local-only write keeps using the file a VAD split renamed from this local id.
            val file = currentFile?.takeIf { serverEventId == null && it.name.startsWith(eventId) } ?: eventFile
            try {
                L.v(TAG, "start write.")
                // Opening with append true means a reopened file keeps the bytes already written
                // for that event.
                if (currentFile?.absolutePath != file.absolutePath || currentFos == null) {
                    closeStreamInternal()
                    // closeStreamInternal has just cleared the local id, so it is restored for
                    // local writes; server-mode writes leave it null.
                    if (serverEventId == null) currentLocalEventId = localEventId
                    currentSessionId = sessionId
                    currentFile = file
                    currentFos = FileOutputStream(file, true)
                }

                // 音频发送第一帧，只打印一次
                val firstFrameKey = "${sessionId}_${eventId}"
                if (firstFrameKey !in firstAudioSentSessions) {
                    firstAudioSentSessions.add(firstFrameKey)
                    val timestamp = System.currentTimeMillis()
                    L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_SEND_FIRST_FRAME\",\"sessionId\":\"$sessionId\",\"eventId\":\"$eventId\",\"timestamp\":$timestamp,\"dumpPath\":\"${file.absolutePath}\"}")
                }

                // Flushed after each payload so the file on disk holds every frame even if it is
                // never closed.
                currentFos?.write(payload)
                currentFos?.flush()
            } catch (e: IOException) {
                L.e(TAG, "writeAudio error: ${e.message}")
                closeStreamInternal()
            }
        }
    }

    /**
     * 音频接收首帧/末帧日志
     */
    fun onAudioReceived(sessionId: String?, eventId: String?, filePath: String?, streamFlag: Int) {
        // Only first (1) and last (3) frame flags are logged; any other flag returns silently.
        if (!enabled || sessionId.isNullOrEmpty()) return
        val event = when (streamFlag) {
            STREAM_FLAG_START -> "AUDIO_RECEIVE_FIRST_FRAME"
            STREAM_FLAG_END -> "AUDIO_RECEIVE_LAST_FRAME"
            else -> return
        }
        L.i(AUDIO_DEBUG_TAG, "{\"event\":\"$event\",\"sessionId\":\"$sessionId\",\"eventId\":\"${eventId ?: ""}\",\"timestamp\":${System.currentTimeMillis()},\"filePath\":\"${filePath ?: ""}\"}")
    }

    /**
     * 获取当前落盘文件路径
     */
    fun getCurrentFilePath(): String? = currentFile?.absolutePath

    // ========== 流管理 ==========

    /**
    * 音频发送结束时调用，flush 写入缓冲区后关闭文件流
    * 返回最终 dump 文件的绝对路径
    */
    fun onAudioSendEnd(sessionId: String, eventId: String): String? {
        if (!enabled) return null
        // Captured before closeStream clears currentFile; the arguments are only logged and are
        // not matched against the open file.
        val currentPath = currentFile?.absolutePath
        closeStream()
        val timestamp = System.currentTimeMillis()
        L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_SEND_END\",\"sessionId\":\"$sessionId\",\"eventId\":\"$eventId\",\"timestamp\":$timestamp,\"dumpPath\":\"${currentPath}\"}")
        return currentPath
    }

    /**
     * Each playback method forwards to the listener first, then logs only when enabled.
     */
    fun onPlayError(sessionId: String?, errorCode: Int, errorMessage: String?) {
        // 回调转发（始终有效）
        try { playbackListener?.onPlayError(sessionId, errorCode, errorMessage) } catch (e: Exception) { L.w(TAG, "PlaybackListener.onPlayError threw", e) }
        // 落盘日志（enabled 控制）
        if (!enabled) return
        L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_PLAY_ERROR\",\"sessionId\":\"${sessionId ?: ""}\",\"timestamp\":${System.currentTimeMillis()},\"filePath\":\"${currentPlayingAudioPath ?: ""}\",\"errorCode\":$errorCode,\"errorMessage\":\"${errorMessage ?: ""}\"}")
    }

    fun onPlayFinish(sessionId: String?) {
        // 回调转发（始终有效）
        try { playbackListener?.onPlayFinish(sessionId) } catch (e: Exception) { L.w(TAG, "PlaybackListener.onPlayFinish threw", e) }
        // 落盘日志（enabled 控制）
        if (!enabled) return
        L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_PLAY_FINISH\",\"sessionId\":\"${sessionId ?: ""}\",\"timestamp\":${System.currentTimeMillis()},\"filePath\":\"${currentPlayingAudioPath ?: ""}\"}")
    }

    /**
     * Resetting the flag lets onPlayStart log once for each prepared file; this runs even when
     * disabled.
     */
    fun onPlayPrepare(filePath: String?) {
        // 播放日志状态跟踪
        playStartLogPrinted = false
        currentPlayingAudioPath = filePath
        // 回调转发（始终有效）
        try { playbackListener?.onPlayPrepare(filePath) } catch (e: Exception) { L.w(TAG, "PlaybackListener.onPlayPrepare threw", e) }
    }

    fun onPlayStart(sessionId: String?) {
        // 回调转发（始终有效）
        try { playbackListener?.onPlayStart(sessionId) } catch (e: Exception) { L.w(TAG, "PlaybackListener.onPlayStart threw", e) }
        // 落盘日志（仅首次、enabled 控制）
        if (!enabled || playStartLogPrinted) return
        playStartLogPrinted = true
        L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_PLAY_START\",\"sessionId\":\"${sessionId ?: ""}\",\"timestamp\":${System.currentTimeMillis()},\"filePath\":\"${currentPlayingAudioPath ?: ""}\"}")
    }

    fun onPlayStop() {
        // 回调转发（始终有效）
        try { playbackListener?.onPlayStop() } catch (e: Exception) { L.w(TAG, "PlaybackListener.onPlayStop threw", e) }
        // 落盘日志（enabled 控制）
        if (!enabled) return
        L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_PLAY_STOP\",\"timestamp\":${System.currentTimeMillis()},\"filePath\":\"${currentPlayingAudioPath ?: ""}\"}")
    }

    fun onServerEndEvent(sessionId: String?, serverEventId: String?) {
        // Missing or empty ids, or dumping off, leave the file open.
        if (!enabled || sessionId.isNullOrEmpty() || serverEventId.isNullOrEmpty()) return
        synchronized(lock) {
            val localEventId = currentLocalEventId
            val file = currentFile
            if (file != null) {
                // With local id abc and file abc.pcm, END abc closes it, END abc_1 closes it by
                // prefix, and END s1 closes a file named s1.pcm.
                val shouldClose = file.name == "$serverEventId.pcm" ||
                        serverEventId == localEventId ||
                        (localEventId != null && serverEventId.startsWith(localEventId))
                if (shouldClose) {
                    L.i(TAG, "Closing dump stream on END event: serverEventId=$serverEventId, localEventId=$localEventId, file=${file.name}")
                    L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_DUMP_CLOSED\",\"reason\":\"END_EVENT\",\"sessionId\":\"$sessionId\",\"serverEventId\":\"$serverEventId\",\"localEventId\":\"$localEventId\",\"timestamp\":${System.currentTimeMillis()},\"filePath\":\"${file.absolutePath}\"}")
                    closeStreamInternal()
                }
            }
        }
    }

    /**
     * Acts only when the server id strictly extends the local id; with local abc, START abc_2
     * closes the stream and moves abc.pcm to abc_2.pcm.
     */
    fun onServerStartEvent(sessionId: String?, serverEventId: String?) {
        if (!enabled || sessionId.isNullOrEmpty() || serverEventId.isNullOrEmpty()) return
        synchronized(lock) {
            val localEventId = currentLocalEventId
            val file = currentFile
            val currentDumpDir = dumpDir
            if (localEventId != null && file != null && currentDumpDir != null) {
                if (!serverEventId.startsWith(localEventId) || serverEventId == localEventId) {
                    // 不符合条件，不处理
                } else {
                    L.i(TAG, "VAD split detected: localEventId=$localEventId, serverEventId=$serverEventId")
                    try {
                        currentFos?.flush()
                        currentFos?.close()
                    } catch (e: Exception) {
                        L.e(TAG, "Error closing dump stream: ${e.message}")
                    }
                    // currentLocalEventId is kept, so local writes using abc keep following the
                    // moved file through the prefix check in writeAudio.
                    currentFos = null
                    // A name other than the local one means an earlier split already moved the
                    // file, so only the target changes and writeAudio creates the new file when it
                    // reopens.
                    if (file.name == "$localEventId.pcm") {
                        val newFile = File(currentDumpDir, "$serverEventId.pcm")
                        // If the file is missing or the rename fails, currentFile keeps the old
                        // name, and the next write reopens that old file.
                        if (file.exists()) {
                            if (file.renameTo(newFile)) {
                                L.i(TAG, "Renamed dump file from ${file.name} to ${newFile.name}")
                                currentFile = newFile
                                L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_DUMP_RENAMED\",\"sessionId\":\"$sessionId\",\"localEventId\":\"$localEventId\",\"serverEventId\":\"$serverEventId\",\"timestamp\":${System.currentTimeMillis()},\"newPath\":\"${newFile.absolutePath}\"}")
                            } else {
                                L.e(TAG, "Failed to rename dump file from ${file.name} to ${newFile.name}")
                            }
                        }
                    } else {
                        val newFile = File(currentDumpDir, "$serverEventId.pcm")
                        currentFile = newFile
                        L.i(TAG, "VAD split: closed ${file.name}, will create new file ${newFile.name}")
                    }
                }
            }
        }
    }

    /**
     * Closes only when this session owns the current file; closes for other sessions are ignored.
     */
    fun onSessionClosed(sessionId: String?) {
        if (!enabled || sessionId.isNullOrEmpty()) return
        synchronized(lock) {
            if (currentSessionId == sessionId) {
                L.i(TAG, "Closing dump stream on session closed: sessionId=$sessionId")
                L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_DUMP_CLOSED\",\"reason\":\"SESSION_CLOSED\",\"sessionId\":\"$sessionId\",\"timestamp\":${System.currentTimeMillis()},\"filePath\":\"${currentFile?.absolutePath}\"}")
                closeStreamInternal()
            }
        }
    }

    /**
     * Closes any open dump regardless of session, since the connection carrying all sessions is
     * gone.
     */
    fun onDisconnected() {
        if (!enabled) return
        synchronized(lock) {
            if (currentFile != null) {
                L.i(TAG, "Closing dump stream on disconnected")
                L.i(AUDIO_DEBUG_TAG, "{\"event\":\"AUDIO_DUMP_CLOSED\",\"reason\":\"DISCONNECTED\",\"sessionId\":\"$currentSessionId\",\"timestamp\":${System.currentTimeMillis()},\"filePath\":\"${currentFile?.absolutePath}\"}")
                closeStreamInternal()
            }
        }
    }

    /**
     * Logs only final ASR results (bizType ASR, eof 1), inserting the text unquoted because it
     * parsed as JSON; non-JSON text is logged at verbose level and ignored.
     */
    fun onTextReceived(eventId: String?, text: String?) {
        if (!enabled || text.isNullOrEmpty()) return
        try {
            val json = JSONObject(text)
            val bizType = json.optString("bizType", "")
            val eof = json.optInt("eof", 0)
            if (bizType == "ASR" && eof == 1) {
                L.i(AUDIO_DEBUG_TAG, "{\"event\":\"ASR_TEXT_RECEIVED\",\"eventId\":\"$eventId\",\"text\":$text}")
            }
        } catch (e: Exception) {
            L.v(TAG, "onTextReceived parse error: ${e.message}")
        }
    }

    /**
     * 关闭落盘流（调用方外部调用）
     */
    fun closeStream() {
        // Unlike the event handlers, this does not check enabled and always clears state under the
        // lock.
        synchronized(lock) {
            try { currentFos?.flush() } catch (_: Exception) {}
            try { currentFos?.close() } catch (_: Exception) {}
            currentFos = null
            currentFile = null
            currentLocalEventId = null
            currentSessionId = null
        }
    }

    /**
     * 销毁: 关闭落盘流并清理状态
     */
    fun destroy() {
        // Leaves enabled, dumpDir and both listeners as they are; only stream, first-frame and
        // playback log state is reset.
        L.i(TAG, "destroy")
        closeStream()
        firstAudioSentSessions.clear()
        playStartLogPrinted = false
        currentPlayingAudioPath = null
    }

    // 调用方需已持有 lock
    private fun closeStreamInternal() {
        try { currentFos?.flush() } catch (_: Exception) {}
        try { currentFos?.close() } catch (_: Exception) {}
        currentFos = null
        currentFile = null
        currentLocalEventId = null
        currentSessionId = null
    }
}
