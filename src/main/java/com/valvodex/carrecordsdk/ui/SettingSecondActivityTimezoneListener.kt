/*
 * Reports the result of a timezone calibration with toasts only. Success and failure each show
 * their own message after closing the dialog, a timeout just closes it, and no activity state or
 * label is changed.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class SettingSecondActivityTimezoneListener(val settingActivity:
                                                SettingSecondActivity) : OnUiNotifyListener {
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        settingActivity.toastShow(settingActivity.getString(R.string.str_timezone_calibration_failed))
    }

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        settingActivity.toastShow(settingActivity.getString(R.string.str_timezone_calibration_succeed))
    }

    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }

}
