/*
 * Keeps earphone audio uploads in line with the cloud sync switch and the device's connectivity.
 * Network and WiFi listeners registered with NetworkMonitor start delayed coroutines on one shared
 * IO scope. These coroutines refetch the switch, cut an active upload, or ask RecordSyncManager to
 * upload. performSwitchStateSync stores the fetched switch in CloudSyncStateHolder, which
 * canUpload and handleUploadControl then read alongside the audio sync service status. Login runs
 * reset, which is clear followed by initialize; logout runs only clear, which removes the
 * listeners and cancels pending jobs.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.bean.AudioSyncGlobalErrorCode
import com.calverex.smart.ai.audio.sync.bean.CloudSyncSwitchData
import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.utils.ThingNetworkUtils
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.enums.SyncType
import com.calverex.smart.earphone.enhance.api.listener.ISessionLifecycle
import com.calverex.smart.earphone.enhance.business.CloudSyncBusiness
import com.calverex.smart.earphone.enhance.common.api.NetworkListener
import com.calverex.smart.earphone.enhance.common.api.WifiListener
import com.calverex.smart.earphone.enhance.common.handler.SessionLifecycleRegistry
import com.calverex.smart.earphone.enhance.common.util.NetworkMonitor
import com.calverex.smart.earphone.enhance.manager.task.status.StatusEnsureTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 同步状态管理器
 * 负责处理云端同步开关的业务逻辑和网络监听
 * 作为Session生命周期组件，登录时重置，登出时清理
 */
internal object SyncStateManager : ISessionLifecycle() {

    private const val TAG = "AIBUDS_CLOUD_SYNC_SyncStateManager"
    /**
     * Wait of 2000 ms used before refetching the switch when the network returns, and before
     * cutting a WiFi-only upload after WiFi drops.
     */
    private const val NETWORK_RETRY_DELAY = 2000L
    /**
     * Wait of 4000 ms after WiFi returns before canUpload is checked, twice the network wait.
     */
    private const val WIFI_RETRY_DELAY = 4000L

    /**
     * 协程作用域，用于处理异步任务
     * 使用 SupervisorJob 确保一个任务失败不会影响其他任务
     *
     * 设计说明：
     * 1. 生命周期：作为 object 单例，与 App 进程生命周期一致
     * 2. 取消机制：
     *    - 正常流程：登出时通过 clear() 方法取消所有任务
     *    - 进程死亡：协程会自动停止，无需手动清理
     * 3. 线程安全：CoroutineScope 本身是线程安全的
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Single instance; only performSwitchStateSync uses it to fetch the cloud switch.
     */
    private val cloudSyncBusiness = CloudSyncBusiness()

    // 文件ID更新时通知记录更新管理器
    private val statusEnsureTask: StatusEnsureTask by lazy {
        // Created on first use, from initialize's init() or from startCheck. Each fileId it
        // reports is forwarded to the record update manager.
        StatusEnsureTask { fileId ->
            CloudSyncEventDispatcher.recordUpdateManager.notifyUpdateByFileId(fileId)
        }
    }

    /**
     * 网络状态监听器
     * 监听网络连接状态变化，在网络恢复时执行相应的同步操作
     */
    private val networkListener = object : NetworkListener {

        /**
         * 网络连接可用
         * 当设备连接到互联网时，延迟同步云端开关状态
         */
        override fun onNetworkAvailable() {
            L.d(TAG, "onNetworkAvailable: network connected, sync switch state")
            // Launched on ioScope, so a clear() during the 2 s delay cancels it and no fetch is
            // made.
            ioScope.launch {
                delay(NETWORK_RETRY_DELAY)
                performSwitchStateSync()
            }
        }

        /**
         * 网络连接断开
         * 当设备断开互联网时，关闭正在进行的上传
         */
        override fun onNetworkLost() {
            L.d(TAG, "onNetworkLost: network disconnected")
            // The switch is read before launch, so the branch below decides on the value held at
            // the moment the network was lost.
            val switchParam = CloudSyncStateHolder.getCloudSyncParam()
            ioScope.launch {
                // Only an enabled WiFi-only switch takes the WiFi-only error code. Everything
                // else, for example enabled with syncType ALL, or disabled, takes the
                // NETWORK_ERROR branch.
                if (switchParam.enabled && switchParam.syncType == SyncType.WIFI.value) {
                    shutdownUploadingIfActiveForWifiOnly("onNetworkLost: network disconnected, shutdown uploading")
                } else {
                    // If no audio sync service is found, there is nothing to shut down and the
                    // coroutine simply ends.
                    val audioSyncService = MicroContext.findServiceByInterface(
                        AbsAudioSyncService::class.java.name
                    ) as AbsAudioSyncService? ?: return@launch
                    // The call returns whether an upload was actually cut, and only then is it
                    // logged.
                    if (audioSyncService.shutdownUploadingIfActive(
                            AudioSyncGlobalErrorCode.NETWORK_ERROR.code,
                            AudioSyncGlobalErrorCode.NETWORK_ERROR.msg
                        )
                    ) {
                        L.d(TAG, "onNetworkLost: network disconnected, shutdown uploading")
                    }
                }
            }
        }
    }

    /**
     * WiFi状态监听器
     * 监听WiFi连接状态变化，在WiFi恢复时执行上传操作
     */
    private val wifiListener = object : WifiListener {

        /**
         * WiFi连接断开
         * 在仅WiFi同步模式下，WiFi断开时停止上传任务
         */
        override fun onWifiDisabled() {
            L.d(TAG, "onWifiDisabled: WiFi disconnected")
            val switchParam = CloudSyncStateHolder.getCloudSyncParam()
            // Unlike onNetworkLost, the check happens before launching, so no coroutine starts
            // unless the switch is enabled and WiFi-only.
            if (switchParam.enabled && switchParam.syncType == SyncType.WIFI.value) {
                ioScope.launch {
                    // After the delay the switch and WiFi state are not rechecked before the
                    // shutdown.
                    delay(NETWORK_RETRY_DELAY)
                    shutdownUploadingIfActiveForWifiOnly("onWifiDisabled: WiFi disconnected in WiFi-only mode, shutdown uploading")
                }
            }
        }

        /**
         * WiFi连接恢复
         * 当WiFi连接恢复时，延迟检查上传条件并开始上传
         */
        override fun onWifiEnabled() {
            L.d(TAG, "onWifiEnabled: WiFi connected, check upload")
            ioScope.launch {
                delay(WIFI_RETRY_DELAY)
                // canUpload rechecks the switch, connectivity and WiFi after the wait, and may
                // itself shut the service down with an error.
                if (canUpload()) {
                    RecordSyncManager.findAndUploadRecords()
                }
            }
        }
    }

    /**
     * 清理资源
     * 移除网络监听器和事件监听器，清理网络监控器，取消所有任务
     */
    internal fun clear() {
        // Undoes the two listener registrations made in initialize.
        NetworkMonitor.removeNetworkListener(networkListener)
        NetworkMonitor.removeWifiListener(wifiListener)
        NetworkMonitor.clear()
        CloudSyncEventDispatcher.clear()
        // cancelChildren cancels launched jobs but keeps the SupervisorJob active, so ioScope can
        // launch again after a reset. Cancelling the scope itself would turn every later launch
        // into a no-op.
        ioScope.coroutineContext.cancelChildren()
    }

    /**
     * 执行开关状态同步
     * 通过API获取云端最新的开关状态，并更新本地参数
     */
    internal fun performSwitchStateSync(): Job = ioScope.launch {
        cloudSyncBusiness.getCloudSyncSwitch(object : Business.ResultListener<CloudSyncSwitchData> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                data: CloudSyncSwitchData?,
                message: String?
            ) {
                L.e(
                    TAG,
                    "switch sync failed: ${bizResponse?.errorCode}, ${bizResponse?.errorMsg}"
                )
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                data: CloudSyncSwitchData?,
                message: String?
            ) {
                // A success with null data, or with updateTime of 0 or less, is ignored and the
                // local switch is kept.
                if (data != null && data.updateTime > 0) {
                    L.d(
                        TAG,
                        "switch sync success: enabled=${data.enabled}, syncType=${data.syncType}, timestamp=${data.updateTime}"
                    )
                    // The holder update runs in its own coroutine, so startCheck below may run
                    // before the new switch is stored.
                    ioScope.launch {
                        CloudSyncStateHolder.updateCloudSyncParam(
                            CloudSyncSwitchParam().apply {
                                enabled = data.enabled
                                // 解析 syncType 字符串并转换为 int 值
                                syncType = SyncType.fromString(data.syncType).value
                                // The server's updateTime becomes the local modifyTime.
                                modifyTime = data.updateTime
                            }
                        )
                    }
                    // 如果是开启状态就不用主动发起兜底了
                    if (!data.enabled)
                        // Only a disabled switch starts the status check.
                        statusEnsureTask.startCheck()
                }
            }
        })
    }

    /**
     * 重置状态
     * 在用户登录时调用，清理所有数据并重新初始化
     */
    internal fun reset() {
        // Clearing first removes the listeners and cancels jobs before initialize registers them
        // again and fetches the switch.
        clear()
        initialize()
    }

    /**
     * 以仅WiFi同步但无WiFi的错误码切断正在进行的耳机上传。
     */
    internal suspend fun shutdownUploadingIfActiveForWifiOnly(logMessage: String) {
        // With no service found, this returns without logging.
        val audioSyncService = MicroContext.findServiceByInterface(
            AbsAudioSyncService::class.java.name
        ) as AbsAudioSyncService? ?: return
        if (audioSyncService.shutdownUploadingIfActive(
                AudioSyncGlobalErrorCode.CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI.code,
                AudioSyncGlobalErrorCode.CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI.msg
            )
        ) {
            L.d(TAG, logMessage)
        }
    }

    /**
     * 同步开关状态
     * 检查网络连接状态，如果已连接则执行开关状态同步
     */
    private fun syncSwitchState() {
        // Offline, no fetch is made here; onNetworkAvailable fetches once the connection returns.
        if (ThingNetworkUtils.isConnected()) {
            performSwitchStateSync()
        }
    }

    /**
     * 检查是否可以上传
     *
     * @return true表示可以上传，false表示不能上传
     */
    fun canUpload(): Boolean {
        // The service may be null; the checks still decide the result, and only the shutdown calls
        // are skipped.
        val audioSyncService = MicroContext.findServiceByInterface(
            AbsAudioSyncService::class.java.name
        ) as AbsAudioSyncService?
        val switchParam = CloudSyncStateHolder.getCloudSyncParam()

        // Checks run in order: switch, connectivity, then WiFi. Example: enabled, WiFi-only, on
        // mobile data, so the third check shuts down with the WiFi-only code and returns false.
        if (!switchParam.enabled) {
            L.d(TAG, "canUpload: cloud sync is disabled")
            return false
        }
        if (!ThingNetworkUtils.isConnected()) {
            // Called whenever the device is offline, whether or not an upload is running.
            audioSyncService?.shutdownWithError(
                AudioSyncGlobalErrorCode.NETWORK_ERROR.code,
                AudioSyncGlobalErrorCode.NETWORK_ERROR.msg
            )
            L.d(TAG, "canUpload: network is unavailable")
            return false
        }

        // 检查同步类型
        if (switchParam.syncType == SyncType.WIFI.value && !ThingNetworkUtils.isWifiConnected()) {
            audioSyncService?.shutdownWithError(
                AudioSyncGlobalErrorCode.CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI.code,
                AudioSyncGlobalErrorCode.CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI.msg
            )
            L.d(TAG, "canUpload: WiFi-only mode but not connected to WiFi")
            return false
        }

        return true
    }

    /**
     * 处理上传控制
     * 当开关状态发生变化时，根据新的开关状态停止或开始上传
     *
     * @param switchParam 新的开关参数
     */
    fun handleUploadControl(switchParam: CloudSyncSwitchParam) {
        val audioSyncService = MicroContext.findServiceByInterface(
            AbsAudioSyncService::class.java.name
        ) as AbsAudioSyncService?
        if (audioSyncService != null) {
            // IN_PROGRESS and WAITING count as uploading; IDLE, FINISH and ERROR allow a start.
            // Any other status falls in neither group.
            val syncStatus = audioSyncService.syncStatus.uploadStatusInfo.syncStatus
            val isUploading =
                syncStatus == SyncStatus.IN_PROGRESS || syncStatus == SyncStatus.WAITING
            val canStartUpload =
                syncStatus == SyncStatus.IDLE || syncStatus == SyncStatus.FINISH || syncStatus == SyncStatus.ERROR

            L.i(
                TAG,
                "handleUploadControl: enabled=${switchParam.enabled}, syncType=${switchParam.syncType}, syncStatus=$syncStatus"
            )

            if (switchParam.enabled) {
                // ALL needs any connection, and every other syncType value needs WiFi. Example:
                // syncType WIFI on mobile only gives false, paired with
                // CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI.
                val networkConditionMet =
                    if (switchParam.syncType == SyncType.ALL.value) ThingNetworkUtils.isConnected() else ThingNetworkUtils.isWifiConnected()
                val errorInfo =
                    if (switchParam.syncType == SyncType.ALL.value) AudioSyncGlobalErrorCode.NETWORK_ERROR
                    else AudioSyncGlobalErrorCode.CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI

                if (!networkConditionMet) {
                    if (isUploading) {
                        L.w(
                            TAG,
                            "handleUploadControl: network condition not met, shutdown with error: ${errorInfo.code}"
                        )
                        audioSyncService.shutdownWithError(errorInfo.code, errorInfo.msg)
                    } else {
                        L.d(
                            TAG,
                            "handleUploadControl: network condition not met, but not uploading"
                        )
                    }
                    // When the network condition fails, no upload is started, whether or not one
                    // was cut.
                    return
                }

                if (canStartUpload) {
                    L.i(TAG, "handleUploadControl: conditions met, start uploading")
                    // Launched on a fresh scope rather than ioScope, so clear() does not cancel
                    // this upload.
                    CoroutineScope(Dispatchers.IO).launch {
                        RecordSyncManager.findAndUploadRecords()
                    }
                } else {
                    L.d(
                        TAG,
                        "handleUploadControl: cannot start, syncStatus=$syncStatus"
                    )
                }
            } else if (isUploading) {
                L.i(TAG, "handleUploadControl: switch disabled, stop uploading")
                // Disabling stops an active upload without an error code; disabling while idle
                // does nothing.
                audioSyncService.stopUploadAudio()
            }
        }
    }

    /**
     * Order matters: the dispatcher and the monitor are initialized before the listeners are
     * added, then the switch is fetched and the status task is initialized.
     */
    fun initialize() {
        L.d(TAG, "SyncStateManager initialize")
        // Called on every initialize, including each reset.
        SessionLifecycleRegistry.register(this)
        CloudSyncEventDispatcher.initialize()
        NetworkMonitor.initialize()
        NetworkMonitor.addNetworkListener(networkListener)
        NetworkMonitor.addWifiListener(wifiListener)
        syncSwitchState()
        statusEnsureTask.init()
    }

    /**
     * session login时回调
     */
    override fun onUserLogin() {
        // reset runs on an IO thread rather than on the caller's thread.
        ioScope.launch {
            reset()
        }
    }

    /**
     * session logout时回调
     */
    override fun onUserLogout() {
        // Logout only clears; nothing is initialized until the next login.
        ioScope.launch {
            clear()
        }
    }

}
