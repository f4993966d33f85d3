// Stand-in for the device SDK's AI-stream API: the calls an AI stream (ThingAiStream) answers.
package com.calverex.sdk.aistream

import com.calverex.sdk.aistream.audio.AudioPlayCallback
import com.calverex.sdk.aistream.bean.RecordParams
import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo
import com.calverex.smart.android.network.Business

/**
 * Declares the calls of an AI stream, grouped as connecting (by app, by device or by client type),
 * sessions, events within a session, sending audio, image, text, video or file data, recording and
 * playing audio, and releasing everything. Results come back through the callbacks passed in, and
 * isConnected's deviceId defaults to null.
 */
interface IThingAiStream {
    fun createSession(bizTag: Long, agentToken: ThingAgentTokenInfo, userData: String?, reuseDataChannel: Boolean, callback: SessionCallback?)
    fun createSession(bizTag: Long, agentToken: ThingAgentTokenInfo, userData: String?, reuseDataChannel: Boolean, fileDir: String?, callback: SessionCallback?)
    fun createSession(requestParams: AgentTokenRequestParams, userData: String?, callback: SessionCallback?)
    fun sendEventStart(sessionId: String, userData: String?, callback: EventStartCallback)
    fun sendEventStart(options: EventStartOptions, callback: EventStartCallback)
    fun sendEventChatBreak(eventId: String, sessionId: String, userData: String?, callback: StreamResultCallback?)
    fun sendEventChatBreak(eventId: String, sessionId: String, userData: String?, stopPlay: Boolean, callback: StreamResultCallback?)
    fun sendEventEnd(eventId: String, sessionId: String, userData: String?, callback: StreamResultCallback?)
    fun sendAudioData(sessionId: String, data: StreamAudio, callback: StreamResultCallback?)
    fun sendImageData(sessionId: String, data: StreamImage, callback: StreamResultCallback?)
    fun sendImageData(sessionId: String, filePath: String, userData: String?, callback: StreamResultCallback?)
    fun sendTextData(sessionId: String, data: StreamText, callback: StreamResultCallback?)
    fun sendVideoData(sessionId: String, data: StreamVideo, callback: StreamResultCallback?)
    fun sendFileData(sessionId: String, data: StreamFile, callback: StreamResultCallback?)
    fun startPlayAudio(audio: StreamAudio, callback: AudioPlayCallback)
    fun startPlayAudio(autoDelete: Boolean, audio: StreamAudio, callback: AudioPlayCallback)
    fun stopPlayAudio(): Int
    fun releaseAudioPlayer()
    fun initAudioRecorder(callback: StreamResultCallback?)
    fun initAudioRecorder(recordParams: RecordParams, callback: StreamResultCallback?)
    fun startRecordAndSendAudioData(sessionId: String, dataChannel: String?, userData: String?, callback: StreamResultCallback?)
    fun startRecordAndSendAudioData(sessionId: String, dataChannel: String?, userData: String?, recordParams: RecordParams?, saveSendAudio: Boolean, callback: StreamResultCallback?)
    fun stopRecordAndSendAudioData(sessionId: String, dataChannel: String?, userData: String?, callback: StopRecordCallback?)
    fun stopRecordAndSendAudioData(sessionId: String, dataChannel: String?, userData: String?, callback: StreamResultCallback?)
    fun closeSession(sessionId: String, callback: StreamResultCallback?)
    fun registerRecordAmplitudesCallback(parts: Int, callback: AudioAmplitudesCallback)
    fun unregisterRecordAmplitudesCallback()
    fun requestAgentToken(requestParams: AgentTokenRequestParams, listener: Business.ResultListener<ThingAgentTokenInfo>)
    fun setStreamListener(listener: ThingAiStreamListener)
    fun unsetStreamListener()
    fun connectWithApp(callback: ConnectCallback?)
    fun connectWithDevice(deviceId: String, callback: ConnectCallback?)
    fun connect(clientType: Int, deviceId: String?, connectInfo: String?, callback: ConnectCallback?)
    fun isConnected(clientType: Int, deviceId: String? = null): Boolean
    fun disconnect(): Int
    fun destroy()
    fun getState(): Int
    fun getConnectionId(endpointId: String?): String
    fun enableAudioDump(enable: Boolean)
}
