/*
 * At logout, logs the step and then clears the token held by TokenUtil.
 */
package com.calverex.smart.personal.customer.service

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.start.AbstractPipeLineRunnable
import com.calverex.smart.personal.customer.service.utils.TokenUtil

class LogoutPipeLine : AbstractPipeLineRunnable() {

    override fun run() {
        L.i("LogoutPipeLine","clear aihelp token in logout pipeline")
        TokenUtil.clearToken()
    }
}
