/*
 * Reports a connected-or-not flag together with the sn and model strings.
 */
package com.valvodex.carrecordsdk.callback

interface IOnWifiStateCallBack {
    fun onWifiState(isConnect: Boolean, sn: String, model: String)
}
