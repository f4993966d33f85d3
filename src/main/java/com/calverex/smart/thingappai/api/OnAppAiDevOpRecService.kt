/*
 * Declares the abstract recommendation-service contract as a MicroService. A caller starts it with
 * a config, attaches a listener, feeds it DP operation logs, refreshes or reads snapshots per
 * request, and switches the home scope. The model has its own path: fetchModelInfo reports through
 * OnModelFetchListener, and isModelReady and getModelVersion expose the result. Every method here
 * is abstract, so all behaviour comes from a subclass.
 */
package com.calverex.smart.thingappai.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationServiceListener
import com.calverex.smart.thingappai.recommendationservice.model.TAAIDPOperationLog
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationServiceConfig
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationSnapshot
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRefreshRequest

abstract class OnAppAiDevOpRecService : MicroService() {
    /**
     * 启动或更新推荐服务
     */
    abstract fun startRecommendation(config: TAAIRecommendationServiceConfig)

    /**
     * 停止并清理推荐服务
     */
    abstract fun stopRecommendation()

    /**
     * 注册推荐服务监听器
     */
    abstract fun setRecommendationListener(listener: TAAIRecommendationServiceListener?)

    /**
     * 手动触发一次推荐刷新
     */
    abstract fun refreshRecommendation(request: TAAIRefreshRequest)

    /**
     * 动态更新配置项
     */
    abstract fun updateRecommendationConfig(mutator: (TAAIRecommendationServiceConfig) -> Unit)

    /**
     * 摄入DP变化日志
     */
    abstract fun ingestDPLogs(logs: List<TAAIDPOperationLog>)

    /**
     * 同步获取当前内存中的推荐快照
     */
    abstract fun currentSnapshot(request: TAAIRefreshRequest): TAAIRecommendationSnapshot?

    /**
     * 获取产品的多语言信息
     */
    abstract fun getProductLang(pid: String): Map<*,*>?

    /**
     * 获取模型版本信息
     */
    abstract fun getModelVersion(): String?

    /**
     * 判断模型是否已初始化完成
     */
    abstract fun isModelReady(): Boolean

    /**
     * 规范化加载模型的回调接口
     */
    interface OnModelFetchListener {
        /**
         * fetchModelInfo accepts a null listener, so an implementation may finish a fetch with no
         * one to notify.
         */
        fun onSuccess()
        /**
         * Both error fields are nullable, so a handler must cope with a missing code or message.
         */
        fun onError(errorCode: String?, errorMessage: String?)
    }

    /**
     * 加载模型 若模型没有或者有新版本则更新模型
     */
    abstract fun fetchModelInfo(listener: OnModelFetchListener?)

    /**
     * 切换homeId
     */
    abstract fun changeDataScope(homeId: String, changedCallback: (() -> Unit)? = null)
}
