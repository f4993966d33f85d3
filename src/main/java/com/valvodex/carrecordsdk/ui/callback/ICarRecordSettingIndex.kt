/*
 * Contract for deciding OTA eligibility by device version and for unbinding devices.
 */
package com.valvodex.carrecordsdk.ui.callback

import android.content.Context

interface ICarRecordSettingIndex {

    fun isAccessOta(curDeviceVersion: String): Boolean
    fun unBindDevice(context: Context, sn: String, model: String)
}
