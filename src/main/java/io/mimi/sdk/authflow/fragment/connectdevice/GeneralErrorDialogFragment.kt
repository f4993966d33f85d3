/*
 * Shows an alert dialog with a generic error title, message and a single action button. Pressing
 * the button and cancelling the dialog both call continueScan, inherited from ScanDialogFragment,
 * so either way out takes the same path.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import io.mimi.sdk.authflow.R

/**
 * A simple error dialog fragment when displaying general errors
 */
internal class GeneralErrorDialogFragment : ScanDialogFragment() {

    /**
     * Reached on back press or an outside tap; super.onCancel runs first, then continueScan.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        continueScan()
    }

    /**
     * Uses the Dialog_Mimi style from the ux module.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), io.mimi.sdk.ux.R.style.Dialog_Mimi).apply {
            setTitle(R.string.mimi_device_auth_tv_error_generic_title)
            setMessage(R.string.mimi_device_auth_tv_error_generic_message)
            setPositiveButton(R.string.mimi_device_auth_tv_error_generic_action) { _, _ -> continueScan() }
        }.create()
}
