/*
 * Shows a web page and feeds it power bank data through a JavaScript bridge registered as
 * "jsBridge". The bridge is created in onPreLoad, and every later send goes through it. When the
 * page finishes loading, it receives the launch data from the intent, then device info, then the
 * frames cached by NfcDataRefreshManager. Data that arrives later through onDataReceived is
 * forwarded with fresh device info. onDestroy drops the bridge and clears that shared cache.
 */
package com.ralbenia.intelligent.view.activity.powerbank

import com.alibaba.android.arouter.facade.annotation.Route
import com.base.module_common.base.webview.BaseCommonWebViewActivity
import com.base.module_common.js.ServiceCenterJsInterface
import com.base.module_common.nfc.common.NfcDataRefreshManager
import com.base.module_common.util.TimeUtils
import com.orhanobut.logger.Logger

import org.json.JSONObject

@Route(path = "/control_center/activities/powerbank/PowerBankH5Activity")
class PowerBankH5Activity : BaseCommonWebViewActivity() {
    var powerBankData: String = ""
    var jsInterface: ServiceCenterJsInterface? = null


    /**
     * If webView is null here, jsInterface stays null and every later send is silently skipped.
     */
    override fun onPreLoad() {
        jsInterface = webView?.let {
            ServiceCenterJsInterface(this, it)
        }
        jsInterface?.let {
            webView?.addJavascriptInterface(it, "jsBridge")
        }
    }


    override fun onPageLoaded() {
        super.onPageLoaded()
        if (!powerBankData.isNullOrEmpty()) {
            jsInterface?.sendPowerBankData(powerBankData)
            Logger.d("PowerBankH5Activity pageFinished sendPowerBankDataToH5 data = $powerBankData}")
        }

        sendDeviceInfo()


        // Cached frames are sent in list order, each as a separate sendPowerBankData call.
        val allData = NfcDataRefreshManager.getBase64Frames()
        if (allData.isNotEmpty()) {
            allData.forEach {
                jsInterface?.sendPowerBankData(it)
            }
        }
    }

    /**
     * Builds JSON with keys "connectionType" (the last NFC data) and "offset"
     * (TimeUtils.timeOffset).
     */
    fun sendDeviceInfo() {
        jsInterface?.let {
            val data = JSONObject().put("connectionType", NfcDataRefreshManager.getLastData())
                .put("offset", TimeUtils.timeOffset).toString()
            it.setPowerBankConnectType(data)
        }
    }

    override fun shouldShowDialog(): Boolean {
        return false
    }

    /**
     * Device info goes out before each data item, so the page has the current connection type and
     * offset first.
     */
    fun sendPowerBankData(data: String) {
        sendDeviceInfo()
        jsInterface?.sendPowerBankData(data)
        Logger.d("PowerBankH5Activity pageFinished sendPowerBankDataToH5 data = $data}")
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes an empty string, which onPageLoaded skips.
        powerBankData = intent.getStringExtra("POWER_BANK_DATA") ?: ""
    }

    override fun onDestroy() {
        jsInterface = null
        NfcDataRefreshManager.clearCache()
        super.onDestroy()
    }

    override fun onDataReceived(data: String) {
        super.onDataReceived(data)
        sendPowerBankData(data)
    }
}
