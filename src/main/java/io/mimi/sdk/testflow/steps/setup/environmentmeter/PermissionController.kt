/*
 * Wraps runtime permission checks and prompts for one fragment. requestPermissions stores the
 * requested set and request code, then asks only for those not yet granted. getMissingPermissions,
 * the rationale dialog and isPermanentlyDenied all read that stored state afterwards. The two
 * dialogs share one set of explanation texts and differ only in the positive action: one repeats
 * the stored request, the other opens the app's system settings page.
 */
package io.mimi.sdk.testflow.steps.setup.environmentmeter

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.mimi.sdk.ux.R

internal class PermissionController(private val fragment: Fragment) {

    /**
     * Null until requestPermissions runs, and while it is null getMissingPermissions returns an
     * empty array.
     */
    private var permissions: Array<out String>? = null
    /**
     * Stays -1 until requestPermissions stores a code, and the rationale dialog reuses the stored
     * value.
     */
    private var requestCode = -1

    /**
     * @return Array of permission identifiers that have not yet been granted.
     */
    fun getMissingPermissions(): Array<out String> {
        // Example: if the stored set is RECORD_AUDIO and CAMERA and only CAMERA is granted, the
        // result is an array holding RECORD_AUDIO alone.
        return permissions?.filter {
            ContextCompat.checkSelfPermission(
                fragment.requireContext(),
                it
            ) != PackageManager.PERMISSION_GRANTED
        }?.toTypedArray() ?: arrayOf()
    }

    /**
     * Checks whether the [permission] is granted or not.
     */
    fun hasPermission(permission: String): Boolean {
        return (ContextCompat.checkSelfPermission(
            fragment.requireContext(),
            permission
        ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Opens the application settings where the user can explicitly allow the app the permissions.
     */
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds a package URI for this app so that the settings screen opens on the app's own
        // details page.
        val uri = Uri.fromParts("package", fragment.context?.packageName, null)
        intent.data = uri
        fragment.requireActivity().startActivity(intent)
    }

    /**
     * Executes [permissions] request and stores the values for later usage.
     */
    fun requestPermissions(permissions: Array<out String>, requestCode: Int) {
        this.permissions = permissions
        this.requestCode = requestCode

        // Only the missing permissions are requested, so the user is not prompted again for ones
        // already granted.
        fragment.requestPermissions(getMissingPermissions(), requestCode)
    }

    fun showRationaleDialog(
        explanationData: ExplanationData,
        negativeAction: () -> Unit
    ): AlertDialog? {
        // Returns null and shows nothing when the fragment has no context.
        return fragment.context?.let {
            AlertDialog.Builder(it, R.style.Dialog_Mimi).apply {
                setTitle(explanationData.title)
                setMessage(explanationData.message)
                setNegativeButton(explanationData.cancelActionString) { _, _ ->
                    negativeAction.invoke()
                }
                // Requests the permissions still missing with the stored code, which also narrows
                // the stored set to that missing subset.
                setPositiveButton(explanationData.requestPermissionActionString) { _, _ ->
                    requestPermissions(getMissingPermissions(), requestCode)
                }
            }.show()
        }
    }

    fun showSettingsDialog(
        explanationData: ExplanationData,
        negativeAction: () -> Unit
    ): AlertDialog? {
        return fragment.context?.let {
            AlertDialog.Builder(it, R.style.Dialog_Mimi).apply {
                setTitle(explanationData.title)
                setMessage(explanationData.message)
                setNegativeButton(explanationData.cancelActionString) { _, _ ->
                    negativeAction.invoke()
                }
                setPositiveButton(explanationData.openSettingsActionString) { _, _ ->
                    openAppSettings()
                }
            }.show()
        }
    }

    fun isPermanentlyDenied(): Boolean {
        // Only the first missing permission is checked, and a false rationale result counts as
        // permanent denial. At least one permission must be missing, because first() throws on an
        // empty array.
        return !ActivityCompat.shouldShowRequestPermissionRationale(
            fragment.requireActivity(),
            getMissingPermissions().first()
        )
    }
}
