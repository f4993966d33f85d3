/*
 * Completes a language change started from a bottom-list item that is captured at construction.
 * Only when the request succeeds does the item's type become the activity's current language and
 * drive the label text. The response body is ignored.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class SettingSecondActivityLanguageListener(val settingActivity:
                                                SettingSecondActivity, val itemBean: BottomListItemBean) : OnUiNotifyListener {
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        // On failure the current language and its label stay unchanged, and only the toast is
        // shown.
        settingActivity.toastShow(settingActivity.resources?.getString(R.string.gesture_setting_fail) ?: "")
    }

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        settingActivity.curLanguageType = itemBean.type
        settingActivity.viewBindings?.tvLanguageSettings?.text = settingActivity.presenter?.getLanguageValue(settingActivity.curLanguageType)
    }

    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }

}
