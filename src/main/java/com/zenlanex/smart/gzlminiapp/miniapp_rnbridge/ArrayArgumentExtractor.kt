package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.zenlanex.smart.gzlminiapp.miniapp_rnbridge.extractor.ArgumentExtractor

/** A JS argument handed to a [ReadableArray] parameter: a list or array becomes a native array. */
internal class ArrayArgumentExtractor : ArgumentExtractor<ReadableArray?> {
    override fun extractArgument(obj: Any?): ReadableArray? = when (obj) {
        null -> null
        is ReadableArray -> obj
        is List<*> -> Arguments.makeNativeArray(obj)
        else -> if (obj.javaClass.isArray) Arguments.makeNativeArray<Any>(obj) else Arguments.createArray()
    }
}
