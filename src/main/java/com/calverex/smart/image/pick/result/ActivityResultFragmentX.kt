/*
 * The support-library twin of ActivityResultFragment, with the same flow. Each three-argument call
 * stores its callback by request code, then hands the request to the fragment's own two-argument
 * method, and the matching answer removes the callback and calls it. Nothing here is kept when a
 * new fragment instance is created.
 */
package com.calverex.smart.image.pick.result

import androidx.fragment.app.Fragment
import android.content.Intent

/**
 * Invisible support fragment that an [ActivityResult] adds to an activity to receive results and
 * permission answers for the callers that asked for them.
 */
@Suppress("DEPRECATION")
class ActivityResultFragmentX : Fragment() {

    private val callbacks = HashMap<Int, ActivityResult.Companion.Callback>()
    private val permissionListeners = HashMap<Int, ActivityResult.Companion.PermissionListener>()

    fun requestPermissions(
        permissions: Array<String>,
        requestCode: Int,
        listener: ActivityResult.Companion.PermissionListener
    ) {
        // Reusing a request code that is still in flight replaces the earlier listener, which then
        // hears nothing.
        permissionListeners[requestCode] = listener
        requestPermissions(permissions, requestCode)
    }

    fun startActivityForResult(intent: Intent, requestCode: Int, callback: ActivityResult.Companion.Callback) {
        callbacks[requestCode] = callback
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbacks.remove(requestCode)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Removing the listener before calling it keeps a repeated answer from reaching it twice.
        permissionListeners.remove(requestCode)?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
