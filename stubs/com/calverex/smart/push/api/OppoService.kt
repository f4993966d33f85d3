// Stand-in for the push SDK's OPPO push service: tells whether OPPO push can run on this phone.
package com.calverex.smart.push.api

import com.calverex.smart.api.service.MicroService

abstract class OppoService : MicroService() {
    abstract val isSupportOppoPush: Boolean
}
