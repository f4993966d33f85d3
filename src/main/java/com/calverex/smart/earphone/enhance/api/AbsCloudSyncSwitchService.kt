package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener
import com.calverex.smart.earphone.enhance.api.listener.ICloudSyncSwitchCallBack
import com.calverex.smart.sdk.api.IResultCallback
import kotlin.Pair

/**
 * 云同步开关服务接口类，用于管理录音云同步功能。
 * 提供获取同步开关状态、注册/注销监听、触发同步等功能。
 */
abstract class AbsCloudSyncSwitchService : MicroService() {

    /**
     * 获取云同步开关的当前状态。
     * 通过回调方式异步返回结果。
     *
     * @param callBack 回调函数，返回云同步开关的当前状态。
     */
    abstract fun getSwitchState(callBack: ICloudSyncSwitchCallBack<CloudSyncSwitchParam, Long>)

    /**
     * 获取云同步开关的当前状态，直接返回结果。
     * 相比异步回调方式，此方法可同步获取状态。
     *
     * @return 云同步开关的当前状态。
     */
    abstract fun getSwitchState(): Pair<CloudSyncSwitchParam, Long>

    /**
     * 同步录音笔记到云端。
     * 触发同步操作，并通过回调函数返回结果。
     *
     * @param callback 回调函数，返回同步操作的结果。
     */
    abstract fun syncNoteRecord(callback: IResultCallback)

    /**
     * 添加云同步开关状态监听器。
     * 用于监听云同步开关状态的变化，当状态更新时回调通知。
     *
     * @param listener 云同步开关状态监听器。
     */
    abstract fun addCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>)

    /**
     * 移除云同步开关状态监听器。
     * 取消对云同步开关状态变化的监听。
     *
     * @param listener 云同步开关状态监听器。
     */
    abstract fun removeCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>)

}
