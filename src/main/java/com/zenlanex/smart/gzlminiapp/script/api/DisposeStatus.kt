/*
 * Lists the possible outcomes of a dispose, each carrying its string form in wireValue.
 */
package com.zenlanex.smart.gzlminiapp.script.api

/**
 * 销毁结果状态
 */

enum class DisposeStatus(val wireValue: String) {
    COMPLETED("success"),
    FAILED("error"),
    TIMED_OUT("timeout")
}
