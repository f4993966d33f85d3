package com.galvozo.ccsdk

/**
 * Which way a lyric query reads from the requested line: the lines before it or the lines after.
 */
enum class LyricMode {
    Prev,
    Next
}
