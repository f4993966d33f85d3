/*
 * Declares the contract for a micro-service that manages ASR transfer tasks keyed by an integer
 * managerId: a task is created from a ManagerContext, then started, fed data, stopped, observed
 * through listeners and destroyed. Every operation reports its outcome through a callback rather
 * than a return value.
 */
package com.calverex.smart.earphone.enhance.asr

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.asr.bean.IAsrListener
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.sdk.api.IResultCallback

abstract class AbsTransferAsrService : MicroService() {
    abstract fun createAsrTask(managerContext: ManagerContext, deviceId: String, callback: IResultCallback)

    abstract fun destroyTransfer(managerId: Int, callback: IResultCallback)

    abstract fun getAsrTask(managerId: Int, callback: IRecordCallBack<AsrTask>)

    abstract fun sendTransferData(managerId: Int, data: String, callback: IResultCallback)

    abstract fun startTransfer(offset: Int, managerId: Int, callback: IResultCallback)

    abstract fun stopTransfer(managerId: Int, callback: IResultCallback)

    abstract fun addTransferListener(managerId: Int, listener: IAsrListener, callback: IResultCallback)
}
