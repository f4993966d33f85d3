/*
 * Declares the activation manager contract: start and stop activation, plus the Wi-Fi list and
 * resume operations inherited from the resume and stop extension interfaces.
 */
package com.calverex.smart.activator.core.kit.active.inter

import com.calverex.smart.activator.core.kit.active.resumeactive.IDeviceActiveResumeExt
import com.calverex.smart.activator.core.kit.active.resumeactive.IDeviceActiveStopExt
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder

interface IThingActiveManager : IDeviceActiveResumeExt, IDeviceActiveStopExt {

    /**
     * 激活配网
     */
    public fun startActive(builder:ThingDeviceActiveBuilder)

    /**
     * 停止激活配网
     */
    public fun stopActive()

}
