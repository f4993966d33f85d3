/*
 * Callable object that only dismisses the popup passed to it.
 */
package com.valvodex.carrecordsdk.ui

import com.lxj.xpopup.core.BasePopupView

internal object DismissVoltageLinePopup : (BasePopupView) -> Unit {
    override fun invoke(baseLazyPopupWindow: BasePopupView) {
        baseLazyPopupWindow.dismiss()
    }
}
