/*
 * Finishes a recording-clarity change, with each callback closing the activity's dialog. On
 * success, the type of the list item captured at construction becomes videoRateType, and the
 * clarity label shows the presenter's text for it. On failure, a toast is shown.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class SettingSecondActivityVideoRateListener(val settingActivity: SettingSecondActivity,
                                             val itemBean: BottomListItemBean) : OnUiNotifyListener {
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        // This block is skipped entirely when resources is null, so no toast appears then.
        settingActivity.resources?.apply {
            getString(R.string.gesture_setting_fail)?.apply { settingActivity.toastShow(this) }
        }
    }

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        settingActivity.videoRateType = itemBean.type
        settingActivity.viewBindings?.tvRecordingClarity?.text = settingActivity.presenter?.getQualityValue(settingActivity.videoRateType)
    }

    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }

}
