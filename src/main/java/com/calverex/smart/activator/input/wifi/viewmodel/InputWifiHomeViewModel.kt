/*
 * Holds the state of the Wi-Fi input screen and reports that screen's analytics events through
 * PlugPlayActiveEventTracker. The flags, device id and scanned lists are plain mutable fields that
 * callers set and read. Most tracking methods first call isWrongPasswordAlertScenario() and choose
 * between a wrong-password event and an initial-Wi-Fi-list event. Because of this, isPauseState,
 * retryWifiSsid and isPlugPlayActiveQuery should be set before any tracking call, or the event
 * goes to the wrong branch.
 */
package com.calverex.smart.activator.input.wifi.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.input.wifi.presenter.AbsWifiListDataOperator
import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import com.calverex.smart.sdk.bean.ConnectResult
import com.calverex.smart.sdk.bean.WiFiScanResult

class InputWifiHomeViewModel(application: Application) : AndroidViewModel(application) {

    var devId: String? = null
    var retryWifiSsid: String? = null
    var fullScreenStyle = false
    var isNeedSkip = false
    var isMatter = false
    var isPlugPlay = false
    var isPlugPlayActiveQuery = false
    var showWifiFreqList = false
    var isPauseState = false
    var forceSelectWifi = false
    var openManualPage = false
    var support5G = false

    //是否是跳设置去配网的
    var isGoSettingConnectWifi = false

    var configModeEnum: ConfigModeEnum? = null
    var connectResult: ConnectResult? = null
    var wifiList: List<ThingActiveWifiInfoBean> = emptyList()
    var matterWifiList: List<WiFiScanResult> = emptyList()

    var resumeStateDisplayedWifiList: List<AbsWifiListDataOperator.WifiListItemBean> =
        emptyList()

    /**
     * True only when the screen is paused and retryWifiSsid has text; for example, isPauseState =
     * true with retryWifiSsid = "" gives false, so the normal branch is used.
     */
    fun isWrongPasswordAlertScenario(): Boolean {
        return isPauseState && !retryWifiSsid.isNullOrEmpty()
    }

    /**
     * Shared by the three empty-list methods, so all of them report source empty_wifi_list_alert
     * with error type wifi_list_scan_failed and differ only in action.
     */
    private fun trackEmptyWifiListAction(action: String) {
        PlugPlayActiveEventTracker.trackWifiErrorAction(
            source = "empty_wifi_list_alert",
            action = action,
            errorType = "wifi_list_scan_failed"
        )
    }

    /**
     * Only the wrong-password case is reported; a normal page show sends no event.
     */
    fun trackWifiPasswordPageShown() {
        if (isWrongPasswordAlertScenario()) {
            PlugPlayActiveEventTracker.trackWifiErrorAction(
                source = "wrong_password_alert",
                action = "show",
                errorType = "wrong_password"
            )
        }
    }

    fun trackWifiPasswordPageClose() {
        if (isWrongPasswordAlertScenario()) {
            PlugPlayActiveEventTracker.trackWifiErrorAction(
                source = "wrong_password_alert",
                action = "close",
                errorType = "wrong_password"
            )
        } else {
            // In the normal case, close is reported only when isPlugPlayActiveQuery is set;
            // otherwise nothing is sent.
            if (isPlugPlayActiveQuery) {
                PlugPlayActiveEventTracker.trackInitialWifiListAction(
                    action = "close",
                    source = "wifi_alert"
                )
            }
        }
    }

    fun trackWifiPasswordPageQuitConfirm() {
        if (isWrongPasswordAlertScenario()) {
            PlugPlayActiveEventTracker.trackWifiErrorAction(
                source = "wrong_password_alert",
                action = "skip_wifi",
                errorType = "wrong_password"
            )
        } else {
            // Unlike close, the normal-case quit confirmation is reported whether or not
            // isPlugPlayActiveQuery is set.
            PlugPlayActiveEventTracker.trackInitialWifiListAction(
                action = "close_confirm",
                source = "wifi_alert"
            )
        }
    }

    fun trackWifiPasswordPageQuitCancel() {
        // The wrong-password case sends nothing on cancel.
        if (!isWrongPasswordAlertScenario()) {
            PlugPlayActiveEventTracker.trackInitialWifiListAction(
                action = "close_cancel",
                source = "wifi_alert"
            )
        }
    }

    fun trackEmptyWifiListShown() {
        trackEmptyWifiListAction("show")
    }

    fun trackEmptyWifiListSkip() {
        trackEmptyWifiListAction("skip_wifi")
    }

    fun trackEmptyWifiListClose() {
        trackEmptyWifiListAction("close")
    }

    fun trackWifiInfoSubmit() {
        // A retry after a wrong password counts as reinput_password; any other submit counts as
        // wifi_info_submit from the list.
        if (isWrongPasswordAlertScenario()) {
            PlugPlayActiveEventTracker.trackWifiErrorAction(
                source = "wrong_password_alert",
                action = "reinput_password",
                errorType = "wrong_password"
            )
        } else {
            PlugPlayActiveEventTracker.trackInitialWifiListAction(
                action = "wifi_info_submit",
                source = "wifi_list"
            )
        }
    }

    /**
     * Always reported with source manual_input, whatever the pause and retry state.
     */
    fun trackManualInputWifiInfoSubmit() {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "wifi_info_submit",
            source = "manual_input"
        )
    }
}
