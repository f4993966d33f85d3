package com.calverex.smart.earphone.enhance.common.api

/**
 *
 * @property pcmDataLength Int
 */
data class FileUpdateProperty(
    var pcmDataLength: Int = 0
)
