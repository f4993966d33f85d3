package com.calverex.smart.earphone.enhance.common.api

/**
 *
 * @property sampleRate Int
 * @property channels Int
 * @property bitrate Int
 * @property pcmDataLength Int
 */
data class FileProperty(
    var sampleRate: Int = 16000, var channels: Int = 1, var bitrate: Int = 64000, var pcmDataLength: Int = 0, var bitDepth: Int = 16
)
