/*
 * Applies the outcome of a light-source-frequency request to SettingSecondActivity. The chosen
 * list item is held from construction. Success copies its type into the activity's current
 * frequency and shows the presenter's text for it. Failure and timeout leave the stored value as
 * it was.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class SettingSecondActivityLightFrequencyListener(val settingActivity:
                                                  SettingSecondActivity, val itemBean: BottomListItemBean) : OnUiNotifyListener {
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        settingActivity.toastShow(settingActivity.resources?.getString(R.string.gesture_setting_fail) ?: "")
    }

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        settingActivity.curLightFrequencyType = itemBean.type
        // With no presenter, the chain yields null and the label is set to null.
        settingActivity.viewBindings?.tvLightSourceFrequency?.text = settingActivity.presenter?.getLightValue(settingActivity.curLightFrequencyType)
    }

    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }

}
