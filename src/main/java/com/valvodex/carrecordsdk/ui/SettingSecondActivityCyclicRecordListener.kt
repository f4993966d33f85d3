/*
 * Handles the device's reply to a cyclic-recording-time change for SettingSecondActivity. Every
 * callback closes the activity's dialog first. A failure also shows a toast, and a success stores
 * the new value and refreshes the loop-recording label.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class SettingSecondActivityCyclicRecordListener(val settingActivity:
                                                SettingSecondActivity) : OnUiNotifyListener {
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        settingActivity.toastShow(settingActivity.resources?.getString(R.string.gesture_setting_fail) ?: "")
    }

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        // The reply itself is the new value and must be an Int, or this cast throws
        // ClassCastException.
        settingActivity.curCyclicRecordTimeType = response as Int
        settingActivity.viewBindings?.tvLoopRecording?.text = settingActivity.presenter?.getCyclicRecordValue(settingActivity.curCyclicRecordTimeType)
    }

    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }

}
