/*
 * Enumerates trace tags, each pairing a string name with an integer cookie.
 */
package com.calverex.smart.ai.audio.trace

enum class TraceTag(val value: String, val cookie: Int) {
    PRO_DEV_CONNECTION("TRACE_PRO_DEV_CONNECTION", 0)
}
