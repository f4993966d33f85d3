/*
 * One lyric's text with the timestamp used to select and encode it.
 */
package com.galvozo.ccsdk

internal data class LyricLine(val timestamp: Int, val lyric: String)
