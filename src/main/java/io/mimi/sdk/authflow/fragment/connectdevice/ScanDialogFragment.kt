/*
 * Base class for scan dialogs that pass their button actions to the parent fragment, which must
 * implement ScanDialogCallback.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import androidx.fragment.app.DialogFragment

abstract class ScanDialogFragment : DialogFragment() {

    init {
        isCancelable = true
    }

    /**
     * Casts on every call, so a missing parent, or one that does not implement the interface,
     * makes the cast throw.
     */
    fun getCallback(): ScanDialogCallback {
        return parentFragment as ScanDialogCallback
    }

    /**
     * Each action dismisses the dialog first, then runs the follow-up.
     */
    fun openSettings() {
        getCallback().dismissDialog()
        getCallback().goToSettings()
    }

    fun continueScan() {
        getCallback().dismissDialog()
        getCallback().onContinue()
    }

    fun close() {
        getCallback().dismissDialog()
        getCallback().close()
    }
}
