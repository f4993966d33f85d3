package com.valvodex.carrecordsdk.popwindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import com.lxj.xpopup.core.BottomPopupView

/**
 * Bottom popup whose back key can be blocked: with isBlock the back key is swallowed, so only the
 * popup's own buttons close it (a forced upgrade must not be skipped with back).
 */
@SuppressLint("ViewConstructor")
open class BaseInterruptBackBottomPopupView(context: Context, private val isBlock: Boolean) :
    BottomPopupView(context) {

    init {
        if (isBlock) {
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }
    }
}
