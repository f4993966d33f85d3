package com.calverex.sdk.aistream

import com.calverex.sdk.aistream.audio.AudioDetectManager
import com.calverex.sdk.aistream.bean.RecordParams
import com.calverex.sdk.aistream.helper.WavFileUtils
import com.calverex.smart.android.aistream.ThingStreamConnectInfo
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingSmartNetWork
import com.calverex.smart.android.network.http.BusinessResponse
import java.io.File

private const val TAG = "ai_stream_ThingAiStreamManager"

/**
 * The recorder's callback for a recording started by startRecordAndSendAudioData: each PCM frame is
 * sent on the session (and kept in a WAV file when saveSendAudio is set); a recorder that fails to
 * start is reported to the caller and the recording is stopped through stopHandler.
 */
internal fun startAudioRecordingCallback(
    saveSendAudio: Boolean,
    stream: ThingAiStream,
    sessionId: String,
    recordParams: RecordParams,
    stopHandler: (String?, StreamResultCallback?) -> Unit,
    code: String?,
    callback: StreamResultCallback?
): AudioDetectManager.DetectorCallback = object : AudioDetectManager.DetectorCallback {
    override fun onStartSuccess() {
        stream.originalSampleRate = recordParams.sampleRate
        if (saveSendAudio) {
            val cacheDir = ThingSmartNetWork.getAppContext().externalCacheDir
                ?: ThingSmartNetWork.getAppContext().cacheDir
            val path = File(File(cacheDir, "ai-stream"), "record_${sessionId.take(8)}_${System.currentTimeMillis()}.wav")
            stream.wavFileUtils = WavFileUtils(path.absolutePath, recordParams.sampleRate, recordParams.channels, recordParams.bitDepth)
        }
        stream.mainHandler.post { callback?.onSuccess() }
    }

    override fun onStartFailed(reason: String) {
        L.e(TAG, "startAudioRecording failed: $reason")
        stream.isRecording = false
        stream.mainHandler.post { callback?.onError(39001, reason) }
        stopHandler(code, null)
    }

    override fun onAudioFrame(data: ByteArray) {
        if (!stream.isRecording) return
        if (stream.isFirstAudioPacket) {
            stream.isFirstAudioPacket = false
            L.i(TAG, "first audio packet of session $sessionId")
        }
        stream.wavFileUtils?.write(data)
        val audio = StreamAudio(data, 0, 0, -1L, 0, recordParams.sampleRate, recordParams.channels, recordParams.bitDepth)
        stream.sendAudioData(sessionId, audio, null)
    }
}

/** Hands a stopped recording's result to a caller that only waits for success or failure. */
internal fun stopRecordCallback(callback: StreamResultCallback?): StopRecordCallback = object : StopRecordCallback {
    override fun onSuccess(filePath: String?, codecType: Int, sampleRate: Int, bitDepth: Int, channels: Int) {
        callback?.onSuccess()
    }

    override fun onError(errorCode: Int, errorMessage: String?) {
        callback?.onError(errorCode, errorMessage)
    }
}

/** The cloud's answer with the connection information: the stream connects with it, or the connect fails with the cloud's code. */
internal fun requestConnectionInfoCallback(
    callback: ConnectCallback?,
    stream: ThingAiStream,
    clientType: Int,
    secretKey: String
): Business.ResultListener<ThingStreamConnectInfo> = object : Business.ResultListener<ThingStreamConnectInfo> {
    override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ThingStreamConnectInfo?, apiName: String?) {
        if (bizResult == null) {
            callback?.onError(39001, "Connect info is empty")
            return
        }
        stream.handleConnectionWithInfo(bizResult, clientType, secretKey, callback)
    }

    override fun onFailure(bizResponse: BusinessResponse?, bizResult: ThingStreamConnectInfo?, apiName: String?) {
        callback?.onError(
            bizResponse?.errorCode?.toIntOrNull() ?: 39001,
            bizResponse?.errorMsg ?: "Request connect info failed"
        )
    }
}
