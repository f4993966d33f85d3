/*
 * Turns the outcome of device callbacks tracked by CallbackKeeper into recording bookkeeping.
 * init() hands one monitor object to CallbackKeeper, and after that only the "start" event
 * matters. When RecordExecutorManager.isFirstExecutor() is true, a successful start saves a file
 * record built from recordParams and pickUpTaskData(), then stores the returned id in
 * RecordExecutorManager.fileId. Under the same check, a failed start destroys the manager. Every
 * success and error is logged, and popped callbacks are ignored.
 */
package com.calverex.smart.earphone.enhance.observer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.executor.CallbackKeeper
import com.calverex.smart.earphone.enhance.executor.RecordDbNotifier
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager

/**
 * 监听回调异常
 *
 */
object CallbackMonitorObserver {
    val TAG = "AIBUDS_RECORD_CallbackMonitorObserver"

    private val callbackMonitor: CallbackKeeper.CallbackMonitor =
        object : CallbackKeeper.CallbackMonitor {
            override fun onCallbackSuccess(devId: String, event: String) {
                L.i(TAG, "onCallbackSuccess devId:$devId event:$event")

                // Only the exact string "start" is acted on; any other event, including one with
                // different casing, is only logged.
                if (event == "start") {
                    if (RecordExecutorManager.isFirstExecutor()) {
                        //保存文件记录数据
                        RecordDbNotifier.saveFileData(
                            RecordExecutorManager.recordParams,
                            RecordExecutorManager.pickUpTaskData(),
                            object : IRecordCallBack<Long> {
                                override fun onSuccess(id: Long) {
                                    // fileId changes only here; if saving fails, the error is
                                    // logged and fileId keeps whatever value it had before.
                                    RecordExecutorManager.fileId = id
                                }

                                override fun onError(code: String?, error: String?) {
                                    L.e(TAG, "saveFileData error: $code, $error")

                                }
                            }
                        )
                    }

                }
            }

            override fun onCallbackError(
                devId: String,
                event: String,
                errorCode: String?,
                errorMsg: String?
            ) {
                L.e(
                    TAG,
                    "onCallbackError devId:$devId event:$event errorCode:$errorCode errorMsg:$errorMsg"
                )

                // 录音启动失败后销毁
                if (event == "start") {
                    // This uses the same gate as the success path, so a failed start tears down
                    // the manager only when isFirstExecutor() holds.
                    if (RecordExecutorManager.isFirstExecutor()) {
                        RecordExecutorManager.onDestroy()
                    }
                }
            }

            override fun onCallbackPopped(devId: String, event: String, exist: Boolean) {
                // 回调出队时不需要额外操作
            }
        }

    fun init() {
        CallbackKeeper.setCallbackMonitor(callbackMonitor)
    }
}
