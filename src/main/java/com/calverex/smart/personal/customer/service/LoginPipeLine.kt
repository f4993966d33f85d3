/*
 * At login, if the "aihelp_config" pack string is non-empty, an IO coroutine fetches the token.
 * When a token exists and the red dot service is available, it requests the count and reports
 * status 4 with count > 0.
 */
package com.calverex.smart.personal.customer.service

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.start.AbstractPipeLineRunnable
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.personal.center.plug.api.IPersonalRedDotService
import com.calverex.smart.personal.customer.service.utils.TokenUtil
import com.calverex.smart.thingpackconfig.PackConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginPipeLine : AbstractPipeLineRunnable() {

    override fun run() {
        val packConfig = PackConfig.getString("aihelp_config", "")

        if (packConfig.length > 0) {
            CoroutineScope(Dispatchers.IO).launch {
                TokenUtil.getToken()?.let {
                    serviceOf(IPersonalRedDotService::class)?.let {service ->
                        service.requestCustomerServiceNew { count ->
                            service.notifyRedDotStatusChanged(
                                4,
                                count > 0
                            )
                        }
                    }
                }
                // Logged whenever the coroutine runs, whether or not a token was obtained.
                L.i("LoginPipeLine", "fetch aihelp token in login pipeline")
            }
        }
    }
}
