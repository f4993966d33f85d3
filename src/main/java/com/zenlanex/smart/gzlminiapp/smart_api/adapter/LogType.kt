package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * Log levels, from the most verbose to errors; the host decides which are enabled.
 */
enum class LogType {
    V, D, I, W, E
}
