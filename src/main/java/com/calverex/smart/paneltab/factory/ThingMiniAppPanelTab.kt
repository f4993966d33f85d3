/*
 * Builds a device or group panel tab by looking up the mini app mix-fragment service and wrapping
 * the fragment it creates in ThingMiniAppPanelTabFragment. The caller's lifecycle hears
 * onRenderSuccess through the callback passed to the service.
 */
package com.calverex.smart.paneltab.factory

import android.os.Bundle

import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppMixFragmentService
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.paneltab.api.IContainerFragment
import com.calverex.smart.paneltab.api.IPanelTabFragLifecycle
import com.calverex.smart.paneltab.api.IPanelTabFragment
import com.calverex.smart.sdk.bean.UiInfo

class ThingMiniAppPanelTab : IPanelTabFragment {
    /**
     * 面板类型 MINIPG  MINIAPP 小程序类型
     */
    override fun getPanelType(deviceId: String?, groupId: Long): String {
        // The same type is returned whatever deviceId or groupId is passed.
        return "SMART_MINIPG"
    }

    /**
     * 创建tab页面
     * @param deviceId      设备id
     * @param groupId       分组id
     * @param uiInfo        当前提供的有关设备的面板信息
     * @param params        业面板传给mini 的初始化参数
     * @param lifecycle     生命周期事件回调
     * */
    override fun createOrGetPanelFragment(
        deviceId: String?,
        groupId: Long,
        uiInfo: UiInfo,
        params: Bundle?,
        lifecycle: IPanelTabFragLifecycle?
    ): IContainerFragment? {

        // If no service is registered under this interface name, the lookup yields null and so
        // does the method.
        val service = MicroServiceManager.getInstance()
            .findServiceByInterface<AbsMiniAppMixFragmentService>(AbsMiniAppMixFragmentService::class.java.name)
        // A null params becomes an empty Bundle; a null fragment from the service also makes the
        // result null.
        return service?.createPanelFragment(deviceId, groupId, uiInfo.bizClientId, params ?: Bundle()){
            lifecycle?.onRenderSuccess()
        }?.let {
            ThingMiniAppPanelTabFragment(it)
        }
    }
}
