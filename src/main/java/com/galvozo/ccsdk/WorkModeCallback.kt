/*
 * Before passing the result on, stores the new work mode in the controller's state and tells its
 * device info listener, but only when the request succeeded with data true.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.WorkMode
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

class WorkModeCallback(private val controller: CCAgentImpl, private val mode: WorkMode, private val callback: (RequestResult<*>) -> Unit) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        if (result is SuccessResult<*> && (result.data as Boolean)) {
            controller.state.workMode = mode
            controller.deviceInfoListener?.onWorkModeChanged(mode)
        }
        callback(result)
    }
}
