package com.calverex.smart.paneltab.utils

import android.util.Log

/** The panel tab's info log. */
fun panelI(tag: String, msg: String) {
    Log.i("PanelTab-$tag", msg)
}
