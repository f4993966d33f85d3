/*
 * Scans a camera code, checks it against the user-code pattern and confirms it through the
 * MimiCore user controller. A confirmed code shows a success state, then dismisses the parent
 * sheet. onResume either starts the scanner or requests the camera permission, and
 * onRequestPermissionsResult then restarts scanning, shows a permission dialog or closes the flow.
 * A code that fails the check, and every confirmation error, opens an error dialog; the
 * dialog-callback overrides reset or retry the scan. The flags ready, scanning, scanPaused and
 * cameraPermissionRationaleRequested live in the view model and tie these steps together.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiFragmentConnectdeviceScanCodeBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeCloseBtnGuidesBinding
import io.mimi.sdk.authflow.fragment.ConnectDeviceDialogFragment
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.ux.util.ActivityIndicator
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * BarcodeCallback receives the results of decodeSingle, and the ScanDialogCallback overrides react
 * to the error dialogs this fragment shows.
 */
class ScanCodeFragment :
    Fragment(R.layout.mimi_fragment_connectdevice_scan_code),
    BarcodeCallback,
    ScanDialogCallback {
    companion object {
        /**
         * The permission result handler uses this code to tell its own request apart; any other
         * code goes to super.
         */
        private const val BARCODE_PERMISSIONS_REQUEST = 1

        fun newInstance() = ScanCodeFragment()
    }

    private val log by MimiLog
    /**
     * For example, "AB12-CD34" matches, while "ab12-cd34" (lowercase) and "AB12CD34" (no hyphen)
     * do not.
     */
    private val userCodePattern = "^[A-Z0-9]{4}-[A-Z0-9]{4}$".toRegex()
    private val viewModel: ScanCodeViewModel by viewModels()
    private val binding by viewBinding(MimiFragmentConnectdeviceScanCodeBinding::bind)
    /**
     * The cast throws a ClassCastException if the parent fragment is any other type.
     */
    private val connectDeviceDialog
        get() = parentFragment as ConnectDeviceDialogFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeBtnBinding = MimiIncludeCloseBtnGuidesBinding.bind(binding.root)
        closeBtnBinding.closeBtn.apply {
            setImageResource(io.mimi.sdk.ux.R.drawable.mimi_ic_close)
            setDefaultThrottledClick {
                close()
            }
        }

        // Setting ready lets the next onResume request the permission once;
        // requestCameraPermission clears it again.
        viewModel.ready = true
        viewModel.startDeviceAuthTracking()
    }

    @Suppress("TooGenericExceptionCaught")
    private fun attemptApproveDevice(userCode: String) {
        // The network confirmation runs on IO and each outcome switches to Main for the UI. Only
        // OAuth2Response and Generic exceptions are handled here.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                MimiCore.instance.getUserController().confirmUserCode(userCode)
                withContext(Dispatchers.Main) {
                    showApprovalSuccess()
                    viewModel.trackAuthorize()
                }
            } catch (ex: MimiCoreException.OAuth2Response) {
                withContext(Dispatchers.Main) {
                    handleApproveOAuth2Error(ex)
                    viewModel.trackFailure(ex)
                }
            } catch (ex: MimiCoreException.Generic) {
                // This is possible when device has no connection
                withContext(Dispatchers.Main) {
                    handleApproveGenericError(ex)
                    viewModel.trackFailure(ex)
                }
            }
        }
    }

    private fun handleApproveOAuth2Error(ex: MimiCoreException.OAuth2Response) {
        log.info(
            "Could not approve device grant",
            ex,
        )
        // Both failure kinds open the same general dialog and differ only in log level.
        showErrorDialog(GeneralErrorDialogFragment::class.java)
    }

    private fun handleApproveGenericError(ex: MimiCoreException.Generic) {
        log.warn(
            "Error during device approval. Device is probably offline",
            ex,
        )
        showErrorDialog(GeneralErrorDialogFragment::class.java)
    }

    private fun showApprovalSuccess() {
        with(binding) {
            activityIndicator.isVisible = true
            decoratedBarcodeView.isVisible = false
            scanSteps.isVisible = false
            title.setText(R.string.mimi_device_auth_tv_scan_message_success)
            ActivityIndicator(activityIndicator).setState(
                ActivityIndicator.State.SUCCESS,
                true,
            )
        }

        // The coroutine waits 2000 ms so the success state stays visible, then dismisses the
        // sheet. Being in lifecycleScope, it is cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            delay(2000)
            close()
        }
    }

    override fun onPause() {
        super.onPause()

        // The scanner is resumed again through startScanning when onResume finds the permission
        // granted.
        pauseScanning()
    }

    override fun dismissDialog() {
        // Clearing scanPaused lets showErrorDialog open the next dialog.
        viewModel.scanPaused = false
    }

    override fun barcodeResult(result: BarcodeResult) {
        vibrate()
        // Every decoded result counts as an attempt, before it is checked.
        viewModel.trackAttempt()
        if (result.text.isValidUserCode()) {
            attemptApproveDevice(result.text)
            viewModel.trackScanningFinish()
        } else {
            handleInvalidScan(result)
            viewModel.trackScanningFailure()
        }
    }

    override fun close() {
        connectDeviceDialog.dismissSheet()
    }

    override fun onContinue() {
        viewModel.trackScanningRestart()
        // decodeSingle delivers only one result, so each retry must register the callback again.
        binding.decoratedBarcodeView.decodeSingle(this)
    }

    /**
     * Manage permissions
     */
    private fun requestCameraPermission() {
        // This guard stops a second request while one is pending, for example when onResume runs
        // again behind the system dialog. The rationale state is stored before the request so the
        // result handler can compare it with the state afterwards.
        if (viewModel.ready && !viewModel.scanning) {
            viewModel.ready = false
            viewModel.scanning = true
            viewModel.cameraPermissionRationaleRequested = shouldShowCameraRationale()
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                BARCODE_PERMISSIONS_REQUEST,
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode != BARCODE_PERMISSIONS_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }

        // An empty result is ignored, which leaves scanning true and ready false.
        if (grantResults.isEmpty()) {
            // no-op
            return
        }

        if (permissions.firstOrNull() == Manifest.permission.CAMERA) {
            val result = grantResults.firstOrNull()
            if (result == PackageManager.PERMISSION_GRANTED) {
                restartScan()
                return
            }
        }

        // With both values false, as when rationale was not shown before or after the request, the
        // permission dialog opens. If either is true, for example after a first denial that turns
        // rationale on, the sheet is closed instead.
        if (!shouldShowCameraRationale() && !viewModel.cameraPermissionRationaleRequested) {
            onPermissionDenied()
        } else {
            completeFlow()
        }
    }

    private fun showPermissionDenied() {
        showErrorDialog(PermissionDeniedDialogFragment::class.java)
    }

    private fun completeFlow() {
        // Resetting scanning comes before close so a later request is not blocked.
        viewModel.scanning = false
        viewModel.stopCameraPermissionRequest()
        close()
    }

    private fun onPermissionDenied() {
        viewModel.scanning = false
        viewModel.trackCameraPermissionFailure()
        showPermissionDenied()
    }

    private fun showErrorDialog(dialogClass: Class<*>) {
        // Only one error dialog shows until dismissDialog resets scanPaused. The reflective
        // newInstance needs each dialog class to have a public no-argument constructor.
        if (!viewModel.scanPaused) {
            (dialogClass.newInstance() as DialogFragment)
                .show(childFragmentManager, "error_dialog")
            viewModel.scanPaused = true
        }
    }

    override fun goToSettings() {
        val i =
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package URI points the settings screen at this app's own details page.
                data = Uri.fromParts("package", requireActivity().packageName, null)
            }
        requireActivity().startActivity(i)
        // TODO consider an activity result for this
        viewModel.ready = true
    }

    override fun onResume() {
        super.onResume()
        // Scanning starts here each time the fragment resumes with the permission already granted.
        if (hasCameraPermission()) {
            startScanning()
        } else {
            // Will start scanning later
            requestCameraPermission()
        }
    }

    /**
     * Manage scanner
     */
    private fun startScanning() {
        viewModel.startScan()
        binding.decoratedBarcodeView.apply {
            // resume starts the camera preview, and decodeSingle then asks for exactly one result.
            resume()
            decodeSingle(this@ScanCodeFragment)
        }
    }

    private fun pauseScanning() {
        binding.decoratedBarcodeView.pause()
    }

    private fun restartScan() {
        // Clearing scanning before startScanning leaves requestCameraPermission free to run again
        // later.
        viewModel.scanning = false
        viewModel.startCameraPermissionRequest()
        startScanning()
    }

    /**
     * Scan helpers
     */
    private fun handleInvalidScan(result: BarcodeResult) {
        // The raw scanned text is logged at error level before the dialog opens.
        log.error("Invalid scan result: ${result.text}")
        showErrorDialog(InvalidScanDialogFragment::class.java)
    }

    private fun String.isValidUserCode(): Boolean {
        return matches(userCodePattern)
    }

    /**
     * Get needed objects
     */
    private fun Fragment.vibrate() {
        val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // A 200 ms vibration confirms that a code was read, whether or not it turns out valid.
        vibrator.vibrate(200)
    }

    private fun Fragment.shouldShowCameraRationale(): Boolean {
        // This returns the platform's answer on whether a camera rationale should be shown, and
        // feeds both the stored value and the after-request check.
        return ActivityCompat.shouldShowRequestPermissionRationale(
            requireActivity(),
            android.Manifest.permission.CAMERA,
        )
    }

    private fun Fragment.hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireActivity(),
            android.Manifest.permission.CAMERA,
        ) == PackageManager.PERMISSION_GRANTED
    }
}
