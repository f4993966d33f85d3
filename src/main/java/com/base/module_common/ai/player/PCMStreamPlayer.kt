/*
 * Streams raw PCM audio to an AudioTrack. Callers push byte chunks, raw or Base64, into a
 * concurrent queue, startPlayback builds and starts a track, and startInputData runs a background
 * thread that drains the queue into that track in minBufferSize slices. The queue, the audioTrack
 * reference and the volatile isPlaying flag are the state these paths share. startInputData reads
 * the track and minBufferSize that startPlayback sets, and its thread stops once the track it
 * captured is replaced or released. switchToSpeaker supplies the AudioManager and the speaker
 * preference that track creation uses for routing.
 */
package com.base.module_common.ai.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.util.Base64
import com.base.module_common.util.PhoneUtils
import com.fasterxml.jackson.databind.ObjectMapper
import com.orhanobut.logger.Logger
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * One shared player, reached through the companion's lazily created instance.
 */
class PCMStreamPlayer {

    companion object{
        private val mapper = ObjectMapper()
        val TAG = "PCMStreamPlayerTwo"
        /**
         * A property named instance would compile to a getInstance() getter and clash with the
         * function below, so the getter is renamed for the JVM.
         */
        @get:JvmName("instance")
        val instance by lazy {
            PCMStreamPlayer()
        }

        fun getInstance() = instance
    }

    private var listener: StopRecordListener? = null

    /**
     * play and playNew store this stream's input stream in pcmInputStream1 before starting
     * playback.
     */
    var dynamicPCMStream = DynamicPCMStream()

    var pcmInputStream1: InputStream? = null
    val pcmInputStream2: InputStream? = null

    /**
     * Written by startPlayback and stopPlayback and read by the writer thread, which compares it
     * by identity to see whether its track is still current.
     */
    @Volatile
    private var audioTrack: AudioTrack? = null
    /**
     * Blocks startPlayback from starting again and keeps the writer loop running; clearing it ends
     * that loop.
     */
    @Volatile
    var isPlaying = false
    var bufferSize = 0


    var pcmBuffer = ByteBuffer.allocate(2048000)  // 添加缓冲池

    /**
     * Concurrent because addData offers on the caller's thread while the writer thread polls.
     */
    private val byteBufferQueue: Queue<ByteBuffer> = ConcurrentLinkedQueue()

    private var streamType: Int = AudioManager.STREAM_MUSIC

    private var audioManager:AudioManager? = null
    /**
     * Set by switchToSpeaker and passed to createAudioTrack as forceSpeaker when startPlayback
     * builds the next track.
     */
    private var isSpeakerOn = false // 是否强制使用扬声器
    private var speaker: AudioDeviceInfo? = null


    // AudioTrack创建方法
    fun createAudioTrack(
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int,
        bufferSize: Int,
        forceSpeaker: Boolean = false
    ): AudioTrack {
        val audioTrack = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)  // 设置为媒体播放用途
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)  // 设置为音乐类型
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(audioFormat)
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelConfig)
                    .build()
            )
            .setBufferSizeInBytes(bufferSize)
            .build()


        // Only switchToSpeaker assigns this; while it is null, devices is null too, so no routing
        // change happens and the track keeps the system default output.
        val audioManager = audioManager

        // 获取可用设备列表
        val devices = audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)


        if (forceSpeaker) {

            // On Huawei devices, routing goes through EnhancedAudioRouteManager with the new track
            // instead of the device search below.
            if (PhoneUtils.isHuawei()) {
                audioManager?.let {
                    EnhancedAudioRouteManager(audioManager).switchToSpeaker(audioTrack)
                }
            }else{
                // 强制使用扬声器（大多数设备）
                val speakerDevice = devices?.find {
                    it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                }
                speakerDevice?.let {
                    // Android 12及以上切换通信设备
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // The communication device is only switched on API 31 and above, but
                        // preferredDevice is set on every version.
                        val switchResult = audioManager?.setCommunicationDevice(it)
                        if (switchResult == true) Logger.d("AudioRoute 已切换至扬声器")
                    }
                    // 设置AudioTrack优先设备
                    audioTrack.preferredDevice = it
                }
            }

        } else {
            // 优先使用蓝牙A2DP设备
            val deviceInfo = devices?.find { device ->
                device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
            }

            // With no A2DP output present, the track keeps the default route.
            if (deviceInfo != null) {
                audioTrack.preferredDevice = deviceInfo
            }

        }

        // The field is set here as well, so a direct caller also replaces the track the writer
        // thread checks against.
        this.audioTrack = audioTrack
        return audioTrack
    }

    /**
     * Set in startPlayback; it is both the largest slice per write and the size of the writer's
     * scratch arrays.
     */
    var minBufferSize = 0


    fun addData(data: ByteArray?) {
        Logger.d("$TAG addData size :${data?.size}")
        // wrap shares the array instead of copying it, so later changes by the caller show up in
        // what is played.
        val byteBuffer = ByteBuffer.wrap(data)
        byteBufferQueue.offer(byteBuffer)
    }

    /**
     * Drops pending chunks and flushes the track, but leaves it playing.
     */
    fun clearBufferQueue() {
        byteBufferQueue.clear()
        safeStop()
    }

    fun mute(mute: Boolean) {
        if (mute) {
            // Only affects the current track; a track built later by startPlayback does not take
            // this volume.
            audioTrack?.setVolume(0f)
        } else {
            audioTrack?.setVolume(1f)
        }
    }

    fun encodePicData(base64PcmData:String) {
        // Decodes with Base64.DEFAULT and queues the resulting bytes like addData.
        val pcmData = Base64.decode(base64PcmData, Base64.DEFAULT)

        addData(pcmData)
    }

    // 播放PCM数据
    @Throws(IOException::class)
    fun play() {
        pcmInputStream1 = dynamicPCMStream.getInputStream()
        // 48000 Hz mono 16-bit; if playback is already running, startPlayback returns at once and
        // the existing track keeps its own rate.
        startPlayback(48000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
    }

    // 播放PCM数据
    @Throws(IOException::class)
    fun playNew() {
        pcmInputStream1 = dynamicPCMStream.getInputStream()
        // The same as play, at 24000 Hz.
        startPlayback(24000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
    }

    fun startInputData(autoStop: Boolean = true) {
        Logger.d("$TAG startInputData---- autoStop:$autoStop ")
        // Captured once, so this thread stops, and skips releasing, once a newer track replaces
        // it.
        val track = audioTrack
        Thread {
            var audioTrackBuffer: ByteBuffer? = null
            try {
                Logger.d("$TAG startInputData----audioTrack!!.write---00 buffe")
                var totalBytesWritten = 0
                val buffer = ByteArray(minBufferSize)
                // A new ByteArray is zero-filled, so writing it plays silence.
                val pauseBuffer = ByteArray(minBufferSize)

                while (isPlaying && audioTrack === track) {
                    audioTrackBuffer = byteBufferQueue.poll()
                    while (audioTrackBuffer != null && audioTrackBuffer.hasRemaining()) {
                        // With minBufferSize 3840, a 10000-byte chunk is written as 3840, 3840 and
                        // 2320 bytes.
                        val bytesToWrite = minOf(minBufferSize, audioTrackBuffer.remaining())
                        // Counted before the playState check, so slices dropped while the track
                        // isn't playing still count as written.
                        totalBytesWritten += bytesToWrite
                        audioTrackBuffer.get(buffer, 0, bytesToWrite)
                        if (audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING) {
                            try {
                                audioTrack?.write(buffer, 0, bytesToWrite)
                            } catch (e: Exception) {
                                Logger.d("$TAG startInputData -------------------AudioTrack write error :${e.message}")
                            }
                        }

                    }
                    audioTrackBuffer?.clear()
                    // 检查是否还有数据需要处理，如果没有数据则等待
                    if (byteBufferQueue.peek() == null) {
                        if (autoStop) {
                            // 如果是自动停止模式，检查播放是否完成
                            val isPlaybackFinished = totalBytesWritten > 0 && isPlaybackFinished(totalBytesWritten)
                            if (isPlaybackFinished) {
                                Thread.sleep(1000)
                                Logger.d("$TAG startInputData -----------------onStopRecord")
                                if (audioTrack === track) {
                                    isPlaying = false
                                    listener?.onStopRecord()
                                }
                            } else {
                                // Polls every 100 ms while written audio is still playing out.
                                Thread.sleep(100)
                            }
                        } else {

                            // 非自动停止模式下，播放完成后写入静音数据
                            if (audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING && isPlaybackFinished(totalBytesWritten)) {
                                // Feeds minBufferSize bytes of silence about every 20 ms after the
                                // audio has played out, keeping the track fed until more data is
                                // queued.
                                audioTrack?.write(pauseBuffer, 0, pauseBuffer.size)
                            }
                            Thread.sleep(20)
                        }

                    }
                }
            } catch (e: Exception) {
                // Exceptions, including an interrupt during sleep, end the loop; the finally block
                // still runs.
                e.printStackTrace()
            } finally {
                // Runs however the loop ends; if its track is still current, it releases the track
                // and empties the queue.
                if (audioTrack === track) stopPlayback()
            }
        }.start()
    }


    // 判断音频是否播放完成
    fun isPlaybackFinished(totalBytes: Int): Boolean {
        val track = audioTrack ?: return true // 如果 audioTrack 为 null，直接返回 true

        // 计算单帧大小
        val frameSize = track.channelCount * when (track.format.encoding) {
            AudioFormat.ENCODING_PCM_16BIT -> 2 // 16 位 PCM 数据占 2 个字节
            AudioFormat.ENCODING_PCM_8BIT -> 1  // 8 位 PCM 数据占 1 个字节
            AudioFormat.ENCODING_PCM_FLOAT -> 4 // 32 位 PCM 数据占 4 个字节
            else -> return true // 不支持的编码格式，直接返回 true
        }

        // 计算已写入的音频帧数
        val framesPlayed = totalBytes / frameSize

        // 获取 audioTrack 播放的帧位置
        val playbackHeadPosition = track.playbackHeadPosition

        // 判断播放的帧数是否大于等于已写入的帧数
        return playbackHeadPosition >= framesPlayed
    }


    fun startPlayback(sampleRate: Int, channelConfig: Int, audioFormat: Int,bufferSizeMultiple: Int = 1) {
        // A second call while playing is ignored, so the format cannot change until stopPlayback
        // runs.
        if (isPlaying) {
            return  // 播放器已经在运行，无需再次启动
        }
        isPlaying = true  // 设置播放器的播放标志为true
        // getMinBufferSize returns a negative error code for parameters it rejects; the fallback
        // of sampleRate × 2 bytes is one second of 16-bit mono and ignores bufferSizeMultiple.
        minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        Logger.d("$TAG bufferSize  001  $bufferSize")
        bufferSize = when (minBufferSize) {
            AudioTrack.ERROR_BAD_VALUE, AudioTrack.ERROR -> {
                // 如果无法获取最小缓冲区大小，则使用默认值（例如：48000 * 2）
                minBufferSize = sampleRate * 2
                minBufferSize
            }

            else -> {
                // 否则使用获取到的缓冲区大小
                minBufferSize * bufferSizeMultiple
            }
        }

        Logger.d("$TAG bufferSize 002  $bufferSize")

        audioTrack = createAudioTrack(
            sampleRate,
            channelConfig,
            audioFormat,
            bufferSize,
            isSpeakerOn
        )

        // 开始播放
        Logger.d("$TAG play()----")
        audioTrack!!.play()
    }

    fun safeStop() {
        if (audioTrack == null) return
        try {
            // A null track yields null, and null != false is true, so it returns here; only an
            // initialized track is flushed.
            if (audioTrack?.let { it.state != AudioTrack.STATE_INITIALIZED } != false) return
            audioTrack?.flush()
        } catch (e: Exception) {
            Logger.d("audioTrack flush error: ${e.message}")
        }
    }


    /**
     * Clears isPlaying first so the writer loop ends, stops the track only if it is playing,
     * releases it and drops the reference.
     */
    fun stopPlayback() {
        try {
            audioTrack?.let { track ->
                isPlaying = false
                if (track.playState == AudioTrack.PLAYSTATE_PLAYING) {
                    track.stop()
                }
                track.release()
                audioTrack = null
            }
        }catch (e:Exception){
            Logger.d("$TAG stopPlayback error :${e.message}")
        }

        // Runs even when stop or release threw; since the track is already null, the flush inside
        // is skipped.
        clearBufferQueue()

    }

    fun setStopRecordListener(listener: StopRecordListener) {
        this.listener = listener
    }

    fun setStreamType(type: Int) {
        streamType = type
    }


    // 定义停止接收音频的回调接口
    interface StopRecordListener {
        /**
         * Called from the writer thread, not the caller's thread.
         */
        fun onStopRecord()
    }

    /**
     * Stops playback first, so the new setting only applies to the track the next startPlayback
     * builds.
     */
    fun switchToSpeaker(context: Context,isSpeakerOn: Boolean){
        // 先停止当前 AudioTrack
        stopPlayback()
        val wasSpeakerOn = this.isSpeakerOn
        this.isSpeakerOn = isSpeakerOn
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // On API 31 and above, switching the speaker from on to off clears the communication
        // device that createAudioTrack may have set.
        if (wasSpeakerOn && !isSpeakerOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager?.clearCommunicationDevice()
        }


        // 获取可用设备列表
        val devices = audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)

        // 查找内置扬声器
        val speakerDevice = devices?.find {
            it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
        }
        // Stored in speaker; createAudioTrack runs its own device search.
        speaker = speakerDevice

    }


}
