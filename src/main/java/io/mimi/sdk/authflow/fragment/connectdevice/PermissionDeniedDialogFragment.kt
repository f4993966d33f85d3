/*
 * Shows an alert dialog with a camera error title and message and two buttons, both calling
 * methods inherited from ScanDialogFragment. The negative button and cancelling the dialog both
 * call close. Only the positive button calls openSettings.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import io.mimi.sdk.authflow.R

/**
 * A dialog fragment implementation that gets informed in
 * case the `CAMERA` permission haven been denied by the user
 */
internal class PermissionDeniedDialogFragment : ScanDialogFragment() {

    /**
     * Reached on back press or an outside tap, and handled like the negative button:
     * super.onCancel first, then close.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        close()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), io.mimi.sdk.ux.R.style.Dialog_Mimi).apply {
            setTitle(R.string.mimi_device_auth_tv_error_camera_title)
            setMessage(R.string.mimi_device_auth_tv_error_camera_message)
            setNegativeButton(android.R.string.cancel) { _, _ -> close() }
            // This is the only path in the dialog that calls openSettings.
            setPositiveButton(R.string.mimi_device_auth_tv_error_action) { _, _ -> openSettings() }
        }.create()
}
