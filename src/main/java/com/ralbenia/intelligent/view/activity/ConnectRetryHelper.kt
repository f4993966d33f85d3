/*
 * Runs the post-scan connection check for the search activity and drives the retry path when the
 * check does not finish in time. After a one-second pause it asks the activity for the device's
 * init state and registers a timeout callback with the view model. That callback shows a dialog
 * whose retry button re-handles the stored scan result and arms a second, ten-second timeout that
 * connects directly.
 */
package com.ralbenia.intelligent.view.activity

import android.bluetooth.le.ScanResult
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.ralbenia.intelligent.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Connect flow of SearchDevicesAddActivity, offering a retry dialog when it times out.
 */
internal class ConnectRetryHelper(
    private val activity: SearchDevicesAddActivity
) {

    /**
     * Waits 1s then queries connection state with a 6s timeout.
     */
    suspend fun runConnectFlow() {
        // The pause runs on the Default dispatcher, and execution then resumes on the caller's
        // context before the state query.
        withContext(Dispatchers.Default) { delay(1000) }
        activity.queryInitState(activity.deviceSn ?: "")
        activity.viewModel.startTimeoutJob(
            activity.viewModel.getInitStateTag(), 6000L
        ) {
            showConnectFailDialog(activity)
        }
    }

    companion object {

        private fun showConnectFailDialog(activity: SearchDevicesAddActivity) {
            activity.dismissLoading()
            BasePopWindowManager.showFullContentSinglePopup(
                activity,
                activity.getString(R.string.connect_faile_retry),
                null,
                activity.getString(R.string.str_turn_back),
                activity.getString(R.string.str_retry)
            ) {
                retryConnection(activity)
            }
        }

        private fun retryConnection(activity: SearchDevicesAddActivity) {
            // With no stored scan result, the retry button does nothing further.
            val scanResult = activity.scanResult ?: return
            activity.viewModel.handleScanResult(scanResult)
            activity.viewModel.startTimeoutJob(
                activity.viewModel.getConnectTag(), 10000L
            ) {
                connectDevice(activity, scanResult)
            }
        }

        private fun connectDevice(activity: SearchDevicesAddActivity, scanResult: ScanResult) {
            activity.dismissLoading()
            scanResult.device?.let { device ->
                activity.viewModel.connectBleDevice(device)
            }
        }
    }
}
