package com.calverex.smart.camera.middleware

/** Device and session events of one camera session. */
interface CameraEventListener {

    fun notifyDeviceEvent(devId: String, flag: Boolean, paramsCode: Int)

    fun notifyEvent(type: Int, isSuccess: Boolean)
}
