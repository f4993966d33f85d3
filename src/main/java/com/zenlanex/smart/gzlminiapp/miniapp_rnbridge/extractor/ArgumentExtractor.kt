package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge.extractor

/**
 * Turns one JS argument of a call into the Java value that an RN module method's parameter takes.
 */
interface ArgumentExtractor<T> {
    fun extractArgument(obj: Any?): T?
}
