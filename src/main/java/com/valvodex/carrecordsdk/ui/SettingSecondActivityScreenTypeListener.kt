/*
 * Finishes a mirror-and-flip screen-type change. Every callback dismisses the activity's dialog.
 * On success, the type comes from the item captured at construction, and the label is set through
 * the presenter, which is also passed the activity.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener

class SettingSecondActivityScreenTypeListener(val settingActivity:
                                                  SettingSecondActivity, val itemBean: BottomListItemBean) : OnUiNotifyListener {
    override fun onFail(msg: String) {
        settingActivity.dismissDialog()
        // When resources is null, the whole block is skipped and no toast appears.
        settingActivity.resources?.apply {
            getString(R.string.gesture_setting_fail)?.apply { settingActivity.toastShow(this) }
        }
    }

    override fun onSuccess(response: Any) {
        settingActivity.dismissDialog()
        settingActivity.curScreenType = itemBean.type
        settingActivity.viewBindings?.tvMirrorAndFlip?.text = settingActivity.presenter?.getScreenShowTypeValue(settingActivity, settingActivity.curScreenType)
    }

    override fun onTimeOut() {
        settingActivity.dismissDialog()
    }

}
