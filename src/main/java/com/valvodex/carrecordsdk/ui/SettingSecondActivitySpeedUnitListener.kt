/*
 * Updates SettingSecondActivity after a speed-unit request. The dialog is closed in all three
 * callbacks, and a failure shows the generic setting-failure toast. A success commits the type of
 * the item chosen at construction to curSpeedUnit, then rewrites the speed-unit label from it.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class SettingSecondActivitySpeedUnitListener(val settingActivity:
                                                SettingSecondActivity, val itemBean: BottomListItemBean) : OnUiNotifyListener {
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        settingActivity.toastShow(settingActivity.resources?.getString(R.string.gesture_setting_fail) ?: "")
    }

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        settingActivity.curSpeedUnit = itemBean.type
        settingActivity.viewBindings?.tvSpeedUnit?.text = settingActivity.presenter?.getSpeedUnitValue(settingActivity.curSpeedUnit)
    }

    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }

}
