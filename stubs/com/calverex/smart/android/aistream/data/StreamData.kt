// Stand-in for the AI-stream native layer's data packets (audio, text, image, video, file, event and network metrics) that travel over a stream session.
package com.calverex.smart.android.aistream.data

class StreamAudio(
    var payload: ByteArray? = null,
    var dataId: Int = 0,
    var streamFlag: Int = 0,
    var timestamp: Long = -1L,
    var codecType: Int = 0,
    var sampleRate: Int = 0,
    var channels: Int = 0,
    var bitDepth: Int = 0
) {
    var sessionId: String? = null
    var filePath: String? = null
    var frameDuration: Int = 0
    var frameSize: Int = 0
    var bitrate: Int = 0
    var userData: String? = null
}

class StreamText {
    var sessionId: String? = null
    var dataId: Int = 0
    var text: String? = null
    var userData: String? = null
}

class StreamImage {
    var sessionId: String? = null
    var dataId: Int = 0
    var payload: ByteArray? = null
    var filePath: String? = null
    var imageUrl: String? = null
    var format: Int = 0
    var width: Int = 0
    var height: Int = 0
    var userData: String? = null
}

class StreamVideo {
    var sessionId: String? = null
    var dataId: Int = 0
    var payload: ByteArray? = null
    var filePath: String? = null
    var userData: String? = null
}

class StreamFile {
    var sessionId: String? = null
    var dataId: Int = 0
    var filePath: String? = null
    var fileName: String? = null
    var userData: String? = null
}

class StreamEvent {
    var sessionId: String? = null
    var eventId: String? = null
    var eventType: Int = 0
    var userData: String? = null
}

class NetworkMetrics {
    var rtt: Int = 0
    var srtt: Int = 0
    var lossRate: Float = 0f
}
