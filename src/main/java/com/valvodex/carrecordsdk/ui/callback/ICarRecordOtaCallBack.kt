/*
 * OTA page contract: supplies nullable firmware info, a local file path and a hash, and starts the
 * upgrade, which reports back through IOnOtaPageUiCallback.
 */
package com.valvodex.carrecordsdk.ui.callback

import android.content.Context
import com.valvodex.carrecordsdk.bean.FirmwareInfoBean

interface ICarRecordOtaCallBack {

    fun getOtaInfoBean(): FirmwareInfoBean?
    fun cancelTimeOut()
    fun switchLogBase(logInfo: String?): String?
    fun startOta(context: Context, uiCallback: IOnOtaPageUiCallback)
    fun getOtaFilePath(context: Context): String
    fun getHashValue(data: String): String
}
