/*
 * Declares the recording service contract as an abstract MicroService. Every control call is
 * addressed by a device id string and reports its outcome through an optional IResultCallback, and
 * getRecordStatus is the only method that returns a value. Listener registration is separate from
 * the control calls, so observers are added and removed independently of start, pause, resume and
 * stop.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.RecordParams
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.listener.IPushRouteInfoListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.sdk.api.IResultCallback

abstract class AbsRecordService : MicroService() {

    /**
     * The result is nullable, so callers must handle a missing status.
     */
    abstract fun getRecordStatus(deviceId: String): RecordStatusBean?

    abstract fun switchChannel(deviceId: String, recordChannel: Int, listener: IResultCallback?)

    /**
     * Only the parameter type separates this from the RecordParamsV2 overload, so passing a
     * RecordParams selects this deprecated path.
     */
    @Deprecated("Outdated method")
    abstract fun start(deviceId: String, recordParams: RecordParams, listener: IResultCallback?)

    /**
     * Takes the same RecordParamsV2 as the current start overload, with operate as a Boolean
     * switch.
     */
    abstract fun tokenPreRequestOperate(
        operate: Boolean,
        deviceId: String,
        recordParams: RecordParamsV2,
        listener: IResultCallback?,
    )

    abstract fun start(deviceId: String, recordParams: RecordParamsV2, listener: IResultCallback?)

    abstract fun stop(deviceId: String, listener: IResultCallback?)

    abstract fun pause(deviceId: String, listener: IResultCallback?)

    abstract fun resume(deviceId: String, listener: IResultCallback?)

    /**
     * Record listeners are nullable here, while the push route listeners below must be non-null.
     */
    abstract fun addRecordListener(recordListener: IRecordListener?)

    abstract fun removeRecordListener(recordListener: IRecordListener?)

    abstract fun addPushRouteListener(listener: IPushRouteInfoListener)

    abstract fun removePushRouteListener(listener: IPushRouteInfoListener)
}
