// Stand-in for the carrier one-click sign-in SDK's service (AbsCmccSsoService, CmccGetTokenListener); no carrier sign-in service is registered here, so look-ups find none.
package com.calverex.smart.cmccsso.api

import android.app.Application
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.cmccsso.bean.AuthThemeConfig
import com.calverex.smart.cmccsso.bean.NetworkTypeBean

abstract class AbsCmccSsoService : MicroService() {
    abstract fun getNetworkType(application: Application): NetworkTypeBean?
    abstract fun getToken(appKey: String, appSecret: String, listener: CmccGetTokenListener)
    abstract fun quitAuthActivity()
    abstract fun setAuthThemeConfig(builder: AuthThemeConfig.Builder)
    abstract fun setOverTime(overTime: Long)
    abstract fun onDestroy()
}

/** Told the carrier's sign-in token; no member of it is called here. */
interface CmccGetTokenListener
