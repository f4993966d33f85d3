/*
 * Handles actions on the settings index page. The OTA entry check is delegated to the CarUtils
 * version comparison. Unbinding shows a centred confirmation popup: the cancel button only
 * dismisses it, while the confirm button runs unBindRequest, notifies SdkManager with model and
 * serial, then dismisses.
 */
package com.valvodex.carrecordsdk.ui.presenter

import android.content.Context
import android.view.Gravity
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.ui.callback.ICarRecordSettingIndex
import com.valvodex.carrecordsdk.utils.CarUtils

class CarRecordSettingIndexPresenter: ICarRecordSettingIndex {

    override fun isAccessOta(curDeviceVersion: String): Boolean {
        return CarUtils.isOtaUpdateNeeded(curDeviceVersion)
    }

    override fun unBindDevice(context: Context, sn: String, model: String) {
        ValvoDexNewUIPopWindow(context,
            PopWindowType.FullContentBtnPopWindow(
                context.resources.getString(R.string.str_unbind_device), "",
                context.resources.getString(R.string.str_cancel),
                context.resources.getString(R.string.str_sure),
                {
                    it.dismiss()
                },
                {
                    // The request runs before SdkManager is notified, and the popup closes last.
                    unBindRequest(context, sn, model)
                    // ui handle
                    SdkManager.notifyUnBindDevice(model, sn)
                    it.dismiss()
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        ).showPopup()
    }

    private fun unBindRequest(context: Context, sn: String, model: String) {

    }

}
