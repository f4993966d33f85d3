package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener

/**
 * 刷新云侧开关
 */
interface ICloudSwitchRefresh {

    /**
     * 注册监听
     */
    fun addCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>)

    /**
     * 移除监听
     */
    fun removeCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>)
}
