/*
 * Sets up the Baidu map SDK and decides, at startup, which map provider the shared isLoading flag
 * selects.
 */
package com.base.valvodex.map

import android.content.Context
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.baseus.utils.GooglePlayServiceChecker
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.safeCall

class MapInitUtils {

    companion object {
        fun init(context: Context) {
            safeCall {
                // Privacy consent is recorded before initialize, and coordinates are set to the
                // BD09LL type. All four calls run inside safeCall.
                SDKInitializer.setAgreePrivacy(context, true)
                SDKInitializer.initialize(context)
                SDKInitializer.setCoordType(CoordType.BD09LL)
                SDKInitializer.setHttpsEnable(true)
            }
        }

        fun initMapProvider() {
            // With Play Services present, the flag follows whether the language is Chinese.
            // Without them it is always true, which MapContext reads as choosing Baidu.
            if (GooglePlayServiceChecker.isPlayServicesAvailable(BaseApplication.appContext)) {
                PublicDeviceInfoModule.instance.isLoading = LanguageUtils.isChineseLanguage()
            } else {
                PublicDeviceInfoModule.instance.isLoading = true
            }
        }

    }

}
