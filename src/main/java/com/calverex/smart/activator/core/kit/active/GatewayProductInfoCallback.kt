/*
 * Receives the product lookup result for a scanned gateway and copies the product's icon, name and
 * bind level onto the search result. It then reports the device through
 * GatewayScanUseCase.notifyDeviceFound. A lookup error or a null product still reports the device
 * with the fields it already held. Only a product flagged appExcluded stops the report, after
 * logging.
 */
package com.calverex.smart.activator.core.kit.active

import com.calverex.smart.activator.core.kit.bean.SearchDeviceInfoBean
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.home.sdk.bean.ConfigProductInfoBean
import com.calverex.smart.sdk.api.IThingDataCallback

class GatewayProductInfoCallback(
    val deviceInfo: SearchDeviceInfoBean,
    val owner: GatewayScanUseCase,
) : IThingDataCallback<ConfigProductInfoBean> {
    override fun onSuccess(productInfoBean: ConfigProductInfoBean?) {
        if (productInfoBean != null) {
            if (productInfoBean.appExcluded) {
                loge(
                    "AppExcluded config : GatewayScanUseCase appExcluded is true !!!",
                    GatewayProductInfoCallback::class.java.simpleName
                )
                // Returning here means this device never reaches notifyDeviceFound.
                return
            }
            deviceInfo.icon = productInfoBean.icon
            deviceInfo.name = productInfoBean.name
            deviceInfo.bindLevel = productInfoBean.bindLevel
        }
        GatewayScanUseCase.notifyDeviceFound(owner, deviceInfo)
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        GatewayScanUseCase.notifyDeviceFound(owner, deviceInfo)
    }
}
