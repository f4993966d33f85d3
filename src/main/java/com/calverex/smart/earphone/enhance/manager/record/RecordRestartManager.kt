/*
 * Holds at most one pending record restart, a device ID plus RecordParamsV2, in a process-wide
 * singleton that registers itself for session events, so a user logout drops it. Callers store
 * values with saveRestartParams, can test them with hasPendingRestart, and then call
 * executeRestart. executeRestart returns at once and starts recording through AbsRecordService on
 * a background coroutine, using the stored values. A restart counts as pending only when both
 * fields are set.
 */
package com.calverex.smart.earphone.enhance.manager.record

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.earphone.enhance.api.AbsRecordService
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.listener.ISessionLifecycle
import com.calverex.smart.earphone.enhance.common.handler.SessionLifecycleRegistry
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 录音重启管理器
 * 用于保存并重新启动待重启的录音任务
 */
object RecordRestartManager : ISessionLifecycle() {

    private const val TAG = "AIBUDS_RECORD_RecordRestartManager"

    
    
    /**
     * Null means nothing is pending, even if pendingDevId is set.
     */
    var pendingRecordParams: RecordParamsV2? = null
        private set
    
    
    /**
     * An empty string marks that nothing is pending, so a save with an empty device ID leaves
     * restart disabled even when params are given.
     */
    var pendingDevId: String = ""
        private set

    init {
        // This runs on first access to the object, so logout events reach it only after some code
        // has touched RecordRestartManager.
        SessionLifecycleRegistry.register(this)
    }

    /**
     * 清除待重启的录音信息
     */
    fun clearPendingRestart() {
        pendingDevId = ""
        pendingRecordParams = null
        L.d(TAG, "clearPendingRestart")
    }

    /**
     * 执行录音重启
     * 如果有待重启的录音信息，则使用保存的参数重新启动录音
     * 即使启动失败，也会清除待重启信息，避免状态残留
     */
    fun executeRestart() {
        if (pendingDevId.isEmpty() || pendingRecordParams == null) {
            L.w(TAG, "executeRestart: no pending params, cannot restart")
            return
        }

        // The pending values are captured here, so a later save or clear does not change this run.
        val devId = pendingDevId
        // A var property of an object cannot be smart-cast after the check above, so the value is
        // read again here; it also returns if a clear ran in between.
        val params = pendingRecordParams ?: return
        // A new scope is created for each call and tied to no lifecycle, so the restart runs after
        // this method has returned.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val micService = MicroServiceManager.getInstance()
                val recordService =
                    micService.findServiceByInterface(AbsRecordService::class.java.name) as AbsRecordService?
                if (recordService != null) {

                    // The callback only logs, so the outcome of start never decides whether the
                    // pending values are cleared.
                    recordService.start(devId, params, object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            L.e(
                                TAG,
                                "executeRestart: failed to restart record: code: ${code}   error: ${error}"
                            )
                        }

                        override fun onSuccess() {
                            L.d(TAG, "executeRestart: success")
                        }
                    })
                }
            } catch (e: Exception) {
                L.e(TAG, "executeRestart: failed to restart record: ${e.message}", e)
            } finally {

                // Clearing runs on every path, including when no record service is found, unless a
                // newer restart was saved meanwhile. A saved restart is attempted at most once.
                if (pendingDevId == devId && pendingRecordParams === params) {
                    clearPendingRestart()
                }
            }
        }
    }

    /**
     * 检查是否有待重启的录音
     */
    fun hasPendingRestart(): Boolean {
        return pendingDevId.isNotEmpty() && pendingRecordParams != null
    }

    /**
     * 处理用户登出事件
     * 当用户登出时，清除待重启的录音信息
     */
    override fun onUserLogout() {
        L.d(TAG, "onUserLogout: clearing pending restart")
        clearPendingRestart()
    }

    /**
     * 保存待重启的录音信息
     * @param devId 设备 ID
     * @param recordParams 录音参数
     */
    fun saveRestartParams(devId: String, recordParams: RecordParamsV2?) {
        // This overwrites any earlier pending restart; passing null params makes hasPendingRestart
        // false while the device ID is kept.
        pendingDevId = devId
        pendingRecordParams = recordParams
        L.d(TAG, "saveRestartParams: devId=$devId")
    }
}
