/*
 * Wraps a native script handle made against a given runtime pointer. The script comes from source
 * text, given either as a String or as a ByteBuffer with an explicit length, plus an optional code
 * cache. compile, run and getCodeCache pass the stored handle to native code. destroy and finalize
 * free the handle and zero it.
 */
package com.cyrifen.smart.v8.cache

import java.nio.ByteBuffer

/**
 * js 脚本字节码，仅供内部使用
 */
class V8UnboundScript {

    /**
     * Zero means there is no native script, either because none was created or because it has been
     * freed. Both destroy and finalize check for zero, so calling both frees the handle only once.
     */
    private var nativeScriptPtr: Long = 0

    constructor(
        runtimePtr: Long,
        scriptContent: String,
        scriptName: String?,
        scriptUrl: String?,
        codeCache: ByteArray?
    ) {
        // 创建 unbound script
        nativeScriptPtr =
            nativeCreate(runtimePtr, scriptName, scriptUrl, scriptContent, codeCache)
    }

    /**
     * The length arguments give how many bytes of each buffer to use. The code cache defaults to
     * none, which is null with length 0.
     */
    constructor(
        runtimePtr: Long,
        scriptContent: ByteBuffer,
        scriptContentLength: Int,
        scriptName: String?,
        scriptUrl: String?,
        codeCache: ByteBuffer? = null,
        codeCacheLength: Int = 0
    ){
        // 创建 unbound script
        nativeScriptPtr =
            nativeCreateByBuffer(runtimePtr, scriptName, scriptUrl, scriptContent, scriptContentLength, codeCache, codeCacheLength)
    }


    /**
     * 编译当前脚本
     */
    fun compile() {
        nativeCompile(nativeScriptPtr)
    }

    /** 主动销毁工具  */
    fun destroy() {
        if (nativeScriptPtr != 0L) {
            nativeDestroy(nativeScriptPtr)
            nativeScriptPtr = 0
        }
    }

    /**
     * 执行当前脚本
     */
    fun run() {
        nativeRun(nativeScriptPtr)
    }

    private external fun nativeCreate(
        runtimePtr: Long,
        scriptName: String?,
        scriptUrl: String?,
        scriptContent: String,
        codeCache: ByteArray?
    ): Long

    private external fun nativeCreateByBuffer(
        runtimePtr: Long,
        scriptName: String?,
        scriptUrl: String?,
        scriptContent: ByteBuffer,
        scriptContentLength: Int,
        codeCache: ByteBuffer?,
        codeCacheLength: Int
    ): Long

    private external fun nativeCompile(scriptPtr: Long)

    private external fun nativeDestroy(scriptPtr: Long)

    private external fun nativeGetCodeCache(scriptPtr: Long): ByteArray?

    private external fun nativeRun(scriptPtr: Long)

    fun finalize() {
        if (nativeScriptPtr != 0L) {
            nativeDestroy(nativeScriptPtr)
            nativeScriptPtr = 0
        }
    }

    fun getCodeCache(): ByteArray? {
        return nativeGetCodeCache(nativeScriptPtr)
    }
}
