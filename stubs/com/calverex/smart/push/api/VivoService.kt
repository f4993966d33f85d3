// Stand-in for the push SDK's vivo push service: tells whether vivo push can run on this phone.
package com.calverex.smart.push.api

import com.calverex.smart.api.service.MicroService

abstract class VivoService : MicroService() {
    abstract val isSupportVivoPush: Boolean
}
