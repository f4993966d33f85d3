/*
 * Receives a ConfigProductInfoBean through IThingDataCallback and only logs its name and icon,
 * both read null-safely; errors are dropped without any logging.
 */
package com.ralbenia.intelligent.view.manager

import com.orhanobut.logger.Logger
import com.calverex.smart.home.sdk.bean.ConfigProductInfoBean
import com.calverex.smart.sdk.api.IThingDataCallback

class ConfigProductInfoCallback: IThingDataCallback<ConfigProductInfoBean> {
    override fun onSuccess(product: ConfigProductInfoBean?) {
        Logger.d("TuyaManager onSuccess name: ${product?.name} ; ${product?.icon}")
    }

    override fun onError(errorCode: String?, errorMessage: String?) {

    }
}
