package com.calverex.smart.earphone.enhance.observer

import androidx.annotation.Keep

/**
 * Device Params Info
 */
@Keep
data class AudioDevice(val name: String, val type: Int)
