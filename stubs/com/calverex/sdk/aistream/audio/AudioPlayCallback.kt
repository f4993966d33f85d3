// Stand-in for the device SDK's AI-stream playback callback: a played reply starts, fails or ends.
package com.calverex.sdk.aistream.audio

interface AudioPlayCallback {
    fun onPlayStart()
    fun onPlayError(code: Int, info: String)
    fun onPlayFinish()
}
