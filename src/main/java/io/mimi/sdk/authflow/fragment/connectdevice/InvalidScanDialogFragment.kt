/*
 * Shows an alert dialog with a QR error title and message and a platform OK button. Pressing OK
 * and cancelling the dialog both call continueScan, inherited from ScanDialogFragment, so either
 * way out takes the same path.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import io.mimi.sdk.authflow.R

/**
 * A simple error dialog fragment when scanned QR codes are invalid
 */
internal class InvalidScanDialogFragment : ScanDialogFragment() {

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
            setTitle(R.string.mimi_device_auth_tv_error_qr_title)
            setMessage(R.string.mimi_device_auth_tv_error_qr_message)
            setPositiveButton(android.R.string.ok) { _, _ -> continueScan() }
        }.create()
}
