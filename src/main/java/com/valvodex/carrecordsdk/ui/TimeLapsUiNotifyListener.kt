/*
 * Listener for a time-lapse setting request that reports back to SettingSecondActivity, and every
 * outcome closes the loading dialog. On success the response must be the new time-lapse type as an
 * Int; it is stored in the activity and only the time-lapse label is rewritten. Failure shows the
 * generic setting-failed toast, and timeout stays silent.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class TimeLapsUiNotifyListener(
    private val settingActivity: SettingSecondActivity
) : OnUiNotifyListener {

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        settingActivity.timeLapseRecordingTimeType = response as Int
        settingActivity.presenter?.getTimeLapseValue(
            settingActivity,
            settingActivity.timeLapseRecordingTimeType
        )?.let {
            // With a null presenter or binding, the label keeps its old text even though the field
            // was updated.
            settingActivity.viewBindings?.tvTimeLapseSettings?.text = it.toString()
        }
    }
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        // Falls back to an empty toast text when resources are null.
        settingActivity.toastShow(settingActivity.resources?.getString(R.string.gesture_setting_fail) ?: "")
    }

    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }
}
