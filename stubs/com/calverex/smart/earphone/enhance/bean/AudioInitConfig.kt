// Stand-in for the earphone SDK's set-up of the native voice detector, handed to it as JSON: 16 kHz
// mono capture, and whether audio is also played back during the recording (playMode).
package com.calverex.smart.earphone.enhance.bean

data class AudioInitConfig(
    var sampleRate: Int = 16000,
    var channels: Int = 1,
    var playMode: Boolean = false,
)
