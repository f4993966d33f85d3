/*
 * Maps translation task callbacks for one fileId to translation state codes, 2 while executing, 3
 * on completion and 4 on failure, each followed by updateBlock, if set. Upload end is a no-op.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import kotlinx.coroutines.launch

/**
 * 描述：翻译处理器
 */
class TranslateTaskHandler(fileId: Long) : AbsTranscriptionTaskHandler(fileId) {
    override fun onExecuting() {
        scope.launch {
            transferDbManager.setTranslateStateSync(
                fileId,
                2
            )
            updateBlock?.invoke(fileId)
        }
    }

    /**
     * Unlike the other callbacks, completion calls the non-Sync setTranslateState outside any
     * launched coroutine, then fetches the result and notifies whether the fetch succeeds or
     * fails.
     */
    override fun onComplete() {
        transferDbManager.setTranslateState(
            fileId,
            3
        )
        getTransferResult(fileId, object : IRecordCallBack<String> {
            override fun onSuccess(text: String) {
                updateBlock?.invoke(fileId)
            }

            override fun onError(code: String?, error: String?) {
                updateBlock?.invoke(fileId)
            }
        })
    }

    override fun onFileUploadEnd() {
    }

    override fun onFailure() {
        scope.launch {
            transferDbManager.setTranslateStateSync(
                fileId,
                4
            )
            updateBlock?.invoke(fileId)
        }
    }
}
