// Stand-in for the AI-stream native layer's listener: what arrives on a connection.
package com.calverex.smart.android.aistream

import com.calverex.smart.android.aistream.data.NetworkMetrics
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo

interface ThingStreamListener {
    fun onAudioReceived(data: StreamAudio)
    fun onConnected(connectionId: String)
    fun onDisconnected(errorCode: Int)
    fun onEventReceived(event: StreamEvent)
    fun onFileReceived(data: StreamFile)
    fun onImageReceived(data: StreamImage)
    fun onTextReceived(data: StreamText)
    fun onVideoReceived(data: StreamVideo)
    fun onNetworkMetrics(metrics: NetworkMetrics)
    fun onSessionClosed(sessionId: String, code: Int)
}
