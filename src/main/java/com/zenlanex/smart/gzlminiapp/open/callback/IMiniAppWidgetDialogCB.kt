package com.zenlanex.smart.gzlminiapp.open.callback

import android.app.Dialog

/** Told how opening a mini widget as a dialog went. */
interface IMiniAppWidgetDialogCB {

    /** The dialog was shown. */
    fun result(dialog: Dialog?)

    /** The widget can not be shown on this device or app version. */
    fun unSupport(dialog: Dialog?)
}
