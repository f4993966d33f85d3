package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

/**
 * 小程序权限校验任务节点
 * 该类用于处理小程序权限相关逻辑，继承自 Task 类
 *
 * @param container 任务容器，用于管理任务之间的依赖关系
 */
class MiniAppPermissionTask(container: TaskContainer) : Task<Unit>(container) {
    // 声明一个必需输入的代理，用于接收小程序实例
    private val miniAppDelegate = requiredInput<MiniApp>()
    // 通过代理获取小程序实例
    val miniApp: Input<MiniApp> by miniAppDelegate

    // 延迟初始化 GZLAtopRequest 实例，用于后续网络请求
    private val atop by lazy { GZLAtopRequest() }

    /**
     * 获取小程序权限合规信息
     *
     * @param miniAppId 小程序 ID
     * @param callback 回调函数，返回请求结果成功标志和权限合规标志
     */
    private fun fetchPermissionCompliance(
        miniAppId: String,
        callback: (Boolean, Boolean) -> Unit,
    ) {
        // The callback gets (request succeeded, compliance). A failed request gives (false,
        // false).
        atop.queryMiniAppNeedAuth(miniAppId, object : OnResponseListener<Boolean> {
            /**
             * 请求成功时的回调
             *
             * @param bizResponse 业务响应包装对象
             * @param bizResult 业务结果，权限合规标志
             * @param apiName 接口名
             */
            override fun onSuccess(
                bizResponse: BusinessResponseWrapper?,
                bizResult: Boolean?,
                apiName: String?,
            ) {
                // A null result counts as not compliant.
                callback(true, bizResult == true)
            }

            /**
             * 请求失败时的回调
             *
             * @param bizResponse 业务响应包装对象
             * @param bizResult 业务结果
             * @param apiName 接口名
             */
            override fun onFailure(
                bizResponse: BusinessResponseWrapper?,
                bizResult: Boolean?,
                apiName: String?,
            ) {
                // On a cache hit a failure leaves the cache as it is; on a cache miss it is
                // cached and applied as false.
                callback(false, false)
            }
        })
    }

    /**
     * 刷新权限合规缓存
     *
     * @param miniappId 小程序 ID
     * @param isEnable 权限合规标志
     */
    private fun freshEnablePermissionComplianceCache(miniappId: String, isEnable: Boolean) {
        GZLMMKVManager.set(getCacheKey(miniappId), isEnable)
    }

    /**
     * 生成缓存键
     *
     * @param miniappId 小程序 ID
     * @return 缓存键
     */
    private fun getCacheKey(miniappId: String): String {
        // One key per mini app id, e.g. "p_compliance_key_abc" for id "abc".
        return "p_compliance_key_${miniappId}"
    }

    /**
     * 检查是否启用权限合规缓存
     *
     * @param miniappId 小程序 ID
     * @return 如果缓存存在，返回权限合规标志；否则返回 null
     */
    private fun isEnablePermissionComplianceCache(miniappId: String): Boolean? {
        // The contains check tells a stored false apart from no entry, so null means nothing was
        // ever cached.
        if (GZLMMKVManager.contains(getCacheKey(miniappId))) {
            return GZLMMKVManager.getBoolean(getCacheKey(miniappId))
        }
        return null
    }

    /**
     * 任务执行方法，用于处理小程序权限校验的主要逻辑
     */
    override fun onExecute() {
        // 获取小程序实例
        val miniApp = miniApp.getOrThrow()
        // 获取小程序 ID
        val miniAppId = miniApp.miniAppId
        // 如果小程序 ID 为空，直接通知任务完成
        if (miniAppId.isNullOrEmpty()) {
            // Without an id there is no cache key, so compliance is left unset.
            notifyComplete(Unit)
            return
        }

        val logManager = miniApp.logManager
        logManager?.log(
            GZLLogErrorCode.CACHEPROMISSIONCONFIG_START,
            "MiniAppPermissionTask completed",
            mapOf("miniAppInfo" to miniApp.miniAppInfo)
        )
        // 检查是否启用权限合规缓存
        val isEnablePermissionCompliance = isEnablePermissionComplianceCache(miniAppId)
        // 如果缓存存在
        if (isEnablePermissionCompliance != null) {
            // On a cache hit the cached value is applied and the task completes at once. The
            // request below only refreshes the cache for the next launch.
            miniApp.logManager?.log(
                GZLLogErrorCode.CACHEPROMISSIONCONFIG_SUCCESS,
                "MiniAppPermissionTask completed",
                mapOf("miniAppInfo" to miniApp.miniAppInfo,
                    "isEnablePermission" to isEnablePermissionCompliance,)
            )

            // 设置小程序权限合规标志
            miniApp.setEnablePermissionCompliance(isEnablePermissionCompliance)
            // 异步获取权限合规信息并刷新缓存
            fetchPermissionCompliance(miniAppId) { isSuccess, isEnablePermissionCompliance ->
                if (isSuccess) {
                    freshEnablePermissionComplianceCache(miniAppId, isEnablePermissionCompliance)
                }
            }
            // 通知任务完成
            notifyComplete(Unit)
            // Keeps the cache-hit path out of the code below. On a miss the task waits for the
            // request and completes on success or failure.
            return
        }

        // 如果缓存不存在，异步获取权限合规信息
        fetchPermissionCompliance(miniAppId) { isSuccess, isEnablePermissionCompliance ->
            // 刷新缓存
            freshEnablePermissionComplianceCache(miniAppId, isEnablePermissionCompliance)
            // 设置小程序权限合规标志
            miniApp.setEnablePermissionCompliance(isEnablePermissionCompliance)
            // 通知任务完成
            notifyComplete(Unit)
        }
    }
}
