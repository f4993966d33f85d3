package com.zenlanex.smart.gzlminiapp.core.api.js_engine

import java.nio.ByteBuffer

/**
 * A script to run, named by its path, with the engine's compiled code kept beside it.
 */
interface JsScript {
    val scriptPath: String

    fun clearCachedCode()

    fun updateCachedCode(cachedCode: ByteArray)
}

/**
 * A script whose text and cached code are read into memory.
 */
interface FileJsScript : JsScript {
    val scriptContent: String

    val cachedCode: ByteArray?
}

/**
 * A script whose text and cached code are served as mapped buffers.
 */
interface MappedJsScript : JsScript {
    val scriptContentBuffer: ByteBuffer?

    val cachedCode: ByteBuffer?
}
