/*
 * Shows OtaApConnectView in a full-screen dialog anchored to the bottom and reports through one
 * completion callback whether the user joined the given hotspot. present checks the SSID and shows
 * the dialog. The confirm button opens the system Wi-Fi settings and sets a flag. When the host
 * then calls handleHostResume, wifiCheckTask is posted to the main thread, compares the current
 * SSID with the target, and either dismisses with success or switches the view to its retry state.
 * Close, back press and the reconnect-tips link all end in dismiss, which the isDismissed latch
 * guards, so the completion runs at most once.
 */
package com.calverex.smart.ota.ui.kit.view.ap

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.ota.ui.kit.R
import com.calverex.smart.ota.ui.kit.util.DeviceUtils

class OtaApConnectViewController private constructor(
    private val activity: Activity,
    private val wifiName: String,
    private val password: String,
    private val completion: ((Boolean, Throwable?) -> Unit)?
) {
    companion object {
        private const val ERROR_USER_CANCEL = "user cancel"
        private const val TAG = "firmware_ota_OtaApConnectViewController"
        @JvmStatic
        fun present(
            activity: Activity,
            wifiName: String,
            password: String,
            completion: ((Boolean, Throwable?) -> Unit)? = null
        ): OtaApConnectViewController? {
            // A blank or whitespace-only SSID reports failure right away and returns null, with no
            // dialog created.
            if (wifiName.trim().isEmpty()) {
                completion?.invoke(false, RuntimeException("missing hotspot ssid"))
                return null
            }
            // If the activity is finishing, show returns early, so the controller is returned with
            // no dialog and the completion is not called.
            return OtaApConnectViewController(
                activity = activity,
                wifiName = wifiName,
                password = password,
                completion = completion
            ).apply { show() }
        }
    }

    /**
     * Main-looper handler, so wifiCheckTask updates the view on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One-way latch: once it is true, dismiss, the check task and resume handling all do nothing.
     */
    private var isDismissed: Boolean = false
    /**
     * Consumed by handleHostResume, so only the first resume after leaving for Wi-Fi settings
     * starts an SSID check.
     */
    private var expectingReturnFromWifiSettings: Boolean = false

    /**
     * Built lazily, on first access from the dialog. Close cancels with a "user cancel" error;
     * confirm only opens settings; the tips link reports success without checking the SSID.
     */
    private val apConnectView: OtaApConnectView by lazy {
        OtaApConnectView(activity).apply {
            bindHotspotInfo(
                wifiName = wifiName,
                password = password
            )
            setCloseAction {
                dismiss(confirmed = false, notifyCompletion = true, error = RuntimeException(ERROR_USER_CANCEL))
            }
            setConfirmAction {
                openWifiSettings()
            }
            setReconnectTipsAction {
                L.i(TAG, "User confirmed hotspot connected manually, treating as success")
                dismiss(confirmed = true, notifyCompletion = true, error = null)
            }
        }
    }

    private val dialog: Dialog by lazy {
        Dialog(activity).apply {
            // The back key and outside taps do not close the dialog on their own, so closing goes
            // through the view's buttons or this controller's methods.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setContentView(apConnectView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // A transparent window background at full size with bottom gravity leaves all visible
            // drawing to the layout.
            window?.let { currentWindow ->
                currentWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                currentWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                currentWindow.setGravity(Gravity.BOTTOM)
                currentWindow.setWindowAnimations(R.style.BottomSheetDialog)
            }
        }
    }

    /**
     * Example: target "Cam_AP" and connected " Cam_AP " match after trimming and dismiss with
     * success; any other SSID shows the retry state and keeps the dialog open.
     */
    private val wifiCheckTask = object : Runnable {
        override fun run() {
            if (isDismissed) return

            if (!DeviceUtils.hasSsidPermission(activity)) {
                DeviceUtils.requestLocationPermissionIfNeeded(activity) {
                    // The permission callback may arrive after the dialog was closed, so the latch
                    // is checked again here.
                    if (isDismissed) return@requestLocationPermissionIfNeeded

                    val connectedSsid = DeviceUtils.getWifiSsidWithPermissionCheck(activity)
                    if (isSsidMatch(connectedSsid)) {
                        dismiss(confirmed = true, notifyCompletion = true, error = null)
                    } else {
                        apConnectView.showRetryState()
                    }
                }
                return
            }

            val connectedSsid = DeviceUtils.getWifiSsidWithPermissionCheck(activity)
            if (isSsidMatch(connectedSsid)) {
                dismiss(confirmed = true, notifyCompletion = true, error = null)
                return
            }
            apConnectView.showRetryState()
        }
    }

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) return
        dialog.show()
        // The permission request comes after the dialog is shown, so the SSID can be read on the
        // later check.
        DeviceUtils.requestLocationPermissionIfNeeded(activity)
    }

    private fun openWifiSettings() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        try {
            // Set before startActivity so the coming resume is recognised; it is cleared when the
            // launch throws, so the next resume does not start a check.
            expectingReturnFromWifiSettings = true
            activity.startActivity(intent)
        } catch (exception: Exception) {
            expectingReturnFromWifiSettings = false
            L.w(TAG, "open wifi settings failed: ${exception.message}")
        }
    }

    private fun isSsidMatch(ssid: String): Boolean {
        val normalizedSsid = ssid.trim()
        val targetSsid = wifiName.trim()
        // Two empty values never match, and the comparison is case-sensitive, so "" against ""
        // gives false.
        return normalizedSsid.isNotEmpty() && targetSsid.isNotEmpty() && normalizedSsid == targetSsid
    }

    /**
     * Order: latch, cancel any queued check, close the dialog, then notify. With the default
     * arguments the dialog closes without calling the completion.
     */
    fun dismiss(confirmed: Boolean = false, notifyCompletion: Boolean = false, error: Throwable? = null) {
        if (isDismissed) return
        isDismissed = true
        mainHandler.removeCallbacks(wifiCheckTask)
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        if (notifyCompletion) {
            completion?.invoke(confirmed, error)
        }
    }

    fun isShowing(): Boolean = !isDismissed && dialog.isShowing

    fun matches(targetWifiName: String, targetPassword: String): Boolean {
        // Exact comparison without trimming, unlike isSsidMatch.
        return wifiName == targetWifiName && password == targetPassword
    }

    fun handleBackPressed(): Boolean {
        // Returns false when not showing, so the host can handle back itself; otherwise it cancels
        // with "user cancel".
        if (!isShowing()) return false
        dismiss(confirmed = false, notifyCompletion = true, error = RuntimeException(ERROR_USER_CANCEL))
        return true
    }

    fun handleHostResume(): Boolean {
        if (isDismissed || !isShowing()) return false
        // Returns true while the dialog is up even when no check is due, which marks the resume as
        // handled.
        if (!expectingReturnFromWifiSettings) return true
        expectingReturnFromWifiSettings = false
        // Removing first keeps at most one check queued if several resumes come quickly.
        mainHandler.removeCallbacks(wifiCheckTask)
        mainHandler.post(wifiCheckTask)
        return true
    }
}
