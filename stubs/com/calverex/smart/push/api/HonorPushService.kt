// Stand-in for the push SDK's Honor push service: tells whether Honor push can run on this phone.
package com.calverex.smart.push.api

import android.content.Context
import com.calverex.smart.api.service.MicroService

abstract class HonorPushService : MicroService() {
    abstract fun isSupportHonorService(context: Context): Boolean
}
