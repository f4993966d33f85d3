/*
 * Encoding of the byte data passed to write and writeFile.
 */
package com.calverex.smart.earphone.enhance.common.api

/**
 * Input format
 *
 */
enum class InputFormat {
    PCM, OPUS, OGG, MP3
}
