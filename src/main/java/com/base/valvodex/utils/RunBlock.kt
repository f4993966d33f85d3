package com.base.valvodex.utils

/**
 * Runs [block] in place; whatever it throws is logged and dropped, so the caller goes on.
 */
fun runBlock(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
