/*
 * Defines the resume-side activation operations: fetching a device's Wi-Fi list and resuming
 * activation. The plug-and-play variant has a default body, so implementers only have to supply
 * requestWifiList and resumeActive.
 */
package com.calverex.smart.activator.core.kit.active.resumeactive

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.bean.WifiInfoRequestBean
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.core.kit.listener.IThingPlugPlayListener

/**
 * Unless overridden, requestWifiListWithPlugPlay forwards to requestWifiList and drops the
 * listener, so plug-and-play events arrive only from implementations that override it.
 */
interface IDeviceActiveResumeExt {

    /**
     * 获取wifi列表
     */
    public fun requestWifiList(
        requestBean: WifiInfoRequestBean,
        callback: IResultResponse<List<ThingActiveWifiInfoBean>>
    )

    /**
     * 获取 WiFi 列表，可附带即插即用监听器。
     */
    fun requestWifiListWithPlugPlay(
        requestBean: WifiInfoRequestBean,
        plugPlayListener: IThingPlugPlayListener?,
        callback: IResultResponse<List<ThingActiveWifiInfoBean>>
    ) {
        // 默认实现，忽略监听器并调用原始方法
        requestWifiList(requestBean, callback)
    }


    /**
     * 恢复激活配网
     */
    public fun resumeActive(builder: ThingResumeActiveBuilder)
}
