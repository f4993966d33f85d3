/*
 * Function object that dismisses whatever popup it is given; it holds no state, so one instance
 * serves every caller.
 */
package com.valvodex.carrecordsdk.ui

import com.lxj.xpopup.core.BasePopupView

internal object SettingSecondActivityDismissPopupAction : Function1<BasePopupView, Unit> {
    override fun invoke(baseLazyPopupWindow: BasePopupView) {
        baseLazyPopupWindow.dismiss()
    }
}
