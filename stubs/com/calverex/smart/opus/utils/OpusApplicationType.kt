// Stand-in for the device SDK's Opus application types: the values of the Opus codec's own API.
package com.calverex.smart.opus.utils

enum class OpusApplicationType(val value: Int) {
    VOIP(2048),
    AUDIO(2049),
    RESTRICTED_LOW_DELAY(2051)
}
