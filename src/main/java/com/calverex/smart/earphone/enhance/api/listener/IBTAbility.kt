/*
 * Declares register and unregister, device-to-MAC setup and clearing, and a connection-status
 * query answered through a callback.
 */
package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedParams
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedStatus

interface IBTAbility {

    fun register()

    fun unregister()

    /**
     * btMac may be omitted, because it defaults to null.
     */
    fun initBTMac(deviceId: String, btMac: String? = null)

    fun clear()

    fun getBTConnectedStatus(
        params: BTConnectedParams, callBack: IRecordCallBack<BTConnectedStatus>?
    )
}
