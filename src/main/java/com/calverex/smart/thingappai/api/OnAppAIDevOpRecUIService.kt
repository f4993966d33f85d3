package com.calverex.smart.thingappai.api

import android.content.Context

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.observer.ITAAIRecommendEntryDataObserver

/**
 * <pre>
 * Component Name: OnAppAIDevOpRecUIService
 * Description: App-AI设备操作推荐功能UI模块统一接口
 * </pre>
 *
 */
abstract class OnAppAIDevOpRecUIService : MicroService() {

    /**
     * 获取AB实验流程
     * @see AbFlowDevOpRecType
     */
    abstract fun getAbFlowDevOpRecType(): AbFlowDevOpRecType

    /**
     * 判断推荐列表或模型是否已准备就绪
     */
    abstract fun isRecommendationReady(): Boolean

    /**
     * 获取推荐列表的第一个设备操作
     */
    abstract fun getFirstRecommendDevice(): DeviceActionUIBean?

    /**
     * 注册推荐入口数据监听
     */
    abstract fun registerRecommendEntryDataObserver(observer: ITAAIRecommendEntryDataObserver)

    /**
     * 取消注册推荐入口数据监听
     */
    abstract fun unregisterRecommendEntryDataObserver(observer: ITAAIRecommendEntryDataObserver)

    /**
     * 展示设备操作/联动/Scene执行弹窗
     */
    abstract fun showDeviceActionExecuteDialog(context: Context)

    /**
     * 入口曝光上报
     */
    abstract fun trackRecommendExposure()

    /**
     * 入口点击上报
     */
    abstract fun trackRecommendClick()

}
