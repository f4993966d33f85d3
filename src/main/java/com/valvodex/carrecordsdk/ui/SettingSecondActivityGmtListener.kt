/*
 * Reacts to the outcome of a GMT setting request. Each callback closes the activity's dialog, a
 * failure shows a toast, and a success records the new type from the reply and rewrites the GMT
 * label.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class SettingSecondActivityGmtListener(val settingActivity:
                                                SettingSecondActivity) : OnUiNotifyListener {
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        settingActivity.toastShow(settingActivity.resources?.getString(R.string.gesture_setting_fail) ?: "")
    }

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        settingActivity.curGmtType = response as Int
        // The presenter takes the type as a string, so the stored Int is converted before the
        // lookup.
        settingActivity.viewBindings?.tvGmtSettings?.text = settingActivity.presenter?.getGmtValue(settingActivity.curGmtType.toString())
    }

    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }

}
