// Stand-in for the device SDK's AI-stream listener: what a stream tells its user (data received, connection and session state).
package com.calverex.sdk.aistream

import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo

interface ThingAiStreamListener {
    fun onAudioReceived(data: StreamAudio)
    fun onFileReceived(data: StreamFile)
    fun onConnectStateChanged(connectionId: String, state: Int, errorCode: Int)
    fun onSessionStateChanged(sessionId: String, state: Int, errorCode: Int)
    fun onTextReceived(data: StreamText)
    fun onImageReceived(data: StreamImage)
    fun onVideoReceived(data: StreamVideo)
    fun onEventReceived(event: StreamEvent)
}
