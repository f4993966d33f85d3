/*
 * Handles the reply to a screen-rest-time request. Unlike the list-item listeners, it takes the
 * new value from the response, which must be an Int. The value is stored in restingScreenTimeType
 * before the label is refreshed from it.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class SettingSecondActivityRestScreenListener(val settingActivity:
                                                SettingSecondActivity) : OnUiNotifyListener {
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        settingActivity.toastShow(settingActivity.resources?.getString(R.string.gesture_setting_fail) ?: "")
    }

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        settingActivity.restingScreenTimeType = response as Int
        settingActivity.viewBindings?.tvScreenRestSettings?.text = settingActivity.presenter?.getRestScreenValue(settingActivity.restingScreenTimeType)
    }

    /**
     * A timeout only closes the dialog and shows no message.
     */
    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }
}
