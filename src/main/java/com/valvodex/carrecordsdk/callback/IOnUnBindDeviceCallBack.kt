/*
 * Single callback receiving a device's model and sn strings for unbinding.
 */
package com.valvodex.carrecordsdk.callback

interface IOnUnBindDeviceCallBack {
    fun unBindDevice(model: String, sn: String)
}
