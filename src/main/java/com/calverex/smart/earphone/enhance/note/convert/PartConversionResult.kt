/*
 * Absolute MP3 and amplitude file paths for one successfully converted part.
 */
package com.calverex.smart.earphone.enhance.note.convert

internal data class PartConversionResult(
    val mp3Path: String,
    val amplitudePath: String,
)
