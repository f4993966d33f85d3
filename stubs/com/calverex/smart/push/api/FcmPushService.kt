// Stand-in for the device SDK's push service: hands the push token to the callback, null when there is none.
package com.calverex.smart.push.api

import com.calverex.smart.api.service.MicroService

abstract class FcmPushService : MicroService() {
    abstract fun getFcmToken(callback: (String?) -> Unit)
}
