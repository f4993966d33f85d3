/*
 * Forwards tool calls, device id and tar.gz extraction, to MiniAppConfig.config.toolsAdapter,
 * logging the extraction calls.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.WrapperLog
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IToolsAdapter

/**
 * the tools api's logger in wrap
 */
interface ToolsWrapper : IToolsAdapter {
    /**
     * Not logged, unlike the extraction calls.
     */
    override fun getDeviceId(): String {
        return MiniAppConfig.config.toolsAdapter.getDeviceId()
    }

    /**
     * Defaults isCheckPathTravel to true and routes through this interface's three-argument
     * overload, which logs the same message again before forwarding.
     */
    override fun unTargzFile(absFilePath: String, destPath: String): Boolean {
        WrapperLog.d("unTargzFile,absFilePath=$absFilePath,destPath=$destPath")
        return unTargzFile(absFilePath, destPath, true)
    }

    override fun unTargzFile(
        absFilePath: String,
        destPath: String,
        isCheckPathTravel: Boolean,
    ): Boolean {
        WrapperLog.d("unTargzFile,absFilePath=$absFilePath,destPath=$destPath")
        return MiniAppConfig.config.toolsAdapter.unTargzFile(
            absFilePath, destPath, isCheckPathTravel
        )
    }
}
