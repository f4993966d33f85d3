package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.DynamicFromObject
import com.zenlanex.smart.gzlminiapp.miniapp_rnbridge.extractor.ArgumentExtractor

/** A JS argument handed to a [Dynamic] parameter: the value itself, read by its type. */
internal class DynamicArgumentExtractor : ArgumentExtractor<Dynamic?> {
    override fun extractArgument(obj: Any?): Dynamic? = DynamicFromObject(obj)
}
