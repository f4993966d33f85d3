/*
 * Shows a Wi-Fi picker popup built on CommonListPopDialog and fills it either with preloaded scan
 * results or by asking WifiScanCacheManager for a list. A full-page loading view surrounds each
 * request. onCreate turns the constructor flags into the two filter fields, which buildUi passes
 * to WifiItemTransformUtils whenever items are submitted. Extra entries either re-filter the last
 * raw items or open system Wi-Fi settings, and every dismissal clears the shared scan cache.
 */
package com.calverex.smart.activator.ui.kit.dialog

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.activator.ui.kit.bean.PopListBuildResult
import com.calverex.smart.activator.ui.kit.bean.PopListItem
import com.calverex.smart.activator.ui.kit.bean.WifiPopItem
import com.calverex.smart.activator.ui.kit.utils.WifiItemTransformUtils
import com.calverex.smart.activator.ui.kit.utils.WifiScanCacheManager
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.uispecs.component.ProgressUtils

class WifiListPopDialog(
    context: Activity,
    private val isEnterFrom5G: Boolean? = false,
    private val isNeed5GEntrance: Boolean? = true,
    private val onWifiSelected: ((WifiPopItem.WifiItem) -> Unit)? = null,
    private val autoRequestOnCreate: Boolean = false,
    private val initialWifiItems: List<WifiPopItem.WifiItem> = emptyList()
): CommonListPopDialog<WifiPopItem.WifiItem>(context){

    companion object{

        /**
         * 请求 Wi-Fi 列表成功后再展示弹窗，避免弹窗先渲染空态。
         */
        fun showAfterLoaded(
            activity: Activity,
            isEnterFrom5G: Boolean = false,
            isNeed5GEntrance: Boolean = true,
            forceRefresh: Boolean = true,
            onWifiSelected: ((WifiPopItem.WifiItem) -> Unit)? = null
        ) {
            // The loading view is hidden in the callback. The dialog is built with
            // autoRequestOnCreate false, so onCreate submits the fetched items without scanning a
            // second time.
            ProgressUtils.showLoadingViewFullPage(activity)
            WifiScanCacheManager.requestWifiList(activity, forceRefresh) { items ->
                ProgressUtils.hideLoadingViewFullPage()
                val dialog = WifiListPopDialog(
                    context = activity,
                    isEnterFrom5G = isEnterFrom5G,
                    isNeed5GEntrance = isNeed5GEntrance,
                    onWifiSelected = onWifiSelected,
                    autoRequestOnCreate = false,
                    initialWifiItems = items
                )
                dialog.show()
            }
        }
    }

    /**
     * Set in onCreate from isEnterFrom5G and switched to true by the "expand_5g" entry. buildUi
     * reads it on every submit.
     */
    private var show5GOnly = false

    /**
     * Taken from isNeed5GEntrance in onCreate and passed to buildUi as the flag for showing the
     * expand entry.
     */
    private var showExpand5GEntry = true

    override fun onExtraItemClick(item: PopListItem) {
        when (item.id) {
            "expand_5g" -> {
                show5GOnly = true
                // Resubmits the last raw items so buildUi runs again with show5GOnly now true.
                submitItems(rawItems, true)
            }
            "system_setting" -> {
                Wifi.openWifiSetting()
                // The dismiss override also clears the scan cache.
                dismiss()
            }
        }
    }

    override fun onDataItemSelected(data: WifiPopItem.WifiItem) {
        onWifiSelected?.invoke(data)
        // The callback receives the item before dismissal, and dismissal clears the cache.
        dismiss()
    }

    override fun onRefreshClicked() {
        // Forces a new scan instead of reusing cached results.
        requestWifiList(true)
    }

    private fun requestWifiList(forceRefresh: Boolean) {
        ProgressUtils.showLoadingViewFullPage(activity)
        WifiScanCacheManager.requestWifiList(activity, forceRefresh) { items ->
            ProgressUtils.hideLoadingViewFullPage()
            submitItems(items, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Comparing with true maps a null argument to false for both flags.
        show5GOnly = isEnterFrom5G == true
        showExpand5GEntry = isNeed5GEntrance == true
        // Returning skips the initial items, because the request callback submits the fetched list
        // instead.
        if (autoRequestOnCreate) {
            requestWifiList(false)
            return
        }
        submitItems(initialWifiItems, false)
    }

    override fun buildUi(items: List<WifiPopItem.WifiItem>): PopListBuildResult<WifiPopItem.WifiItem> = WifiItemTransformUtils.buildPopListResult(
        items,
        show5GOnly,
        showExpand5GEntry,
        true
    )

    override fun dismiss() {
        // Runs on every dismissal path, including selection and the settings entry, before the
        // base dismissal.
        WifiScanCacheManager.clearCache()
        super.dismiss()
    }

}
