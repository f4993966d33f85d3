package com.calverex.smart.activator.home.entrance.devicelist.contract.presenter

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.sdk.bean.DeviceBean

class DeviceTypePresenter {
    companion object {
        /**
         * Makes [bean] the category being paired and opens its pairing guide under the gateway
         * given, if any. The home's wired and Wi-Fi gateways are the ones a sub-device could pair
         * under; the guide asks for them itself.
         */
        @JvmStatic
        fun gotoTipActivity(
            activity: Activity,
            bean: CategoryLevelThirdBean,
            cableGateways: List<DeviceBean>?,
            wifiGateways: List<DeviceBean>?,
            gwId: String?,
            finish: Boolean
        ) {
            ActivatorContext.targetActivatorCategory = bean
            // The reset guide's key of the gateway the device pairs under.
            val params = Bundle().apply { putString("config_gwid", gwId) }
            UrlRouter.execute(UrlRouter.makeBuilder(activity, RouterOperator.ROUTE_DEVICE_GUIDE, params))
            if (finish) activity.finish()
        }
    }
}
