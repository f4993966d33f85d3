/*
 * Receives pooled audio chunks from a file importer and learns how the import ends. It can end
 * through onComplete, onError or onFatalError, and the error code is a String in onError but an
 * Int in onFatalError.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.bean.PooledByteArray

/**
 * 音频文件导入（IAudioFileImport）数据接收器
 */
interface IAudioFileImporterReceiver {

    /**
     * 接收到音频数据
     */
    fun onReceive(bytes: PooledByteArray)

    /**
     * 挂起式别名，默认转发到 [onReceive]。
     */
    suspend fun onReceiveSuspend(bytes: PooledByteArray) {
        // Implementers that override only onReceive still serve suspend callers; override this
        // method to suspend for real.
        onReceive(bytes)
    }

    /**
     * 导入完成
     */
    fun onComplete()

    /**
     * 导入过程出现错误
     */
    fun onError(errorCode: String?, errorMsg: String?)

    /**
     * 严重异常退出
     */
    fun onFatalError(errorCode: Int?, errorMsg: String?)
}
