/*
 * Callback contract reporting whether the car Wi-Fi link is connected.
 */
package com.valvodex.carrecordsdk.ui.callback

interface ICarConnectCallBack {

    fun onCarWifiConnect(isConnect: Boolean)
}
