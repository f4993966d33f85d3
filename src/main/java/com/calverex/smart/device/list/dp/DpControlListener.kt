/*
 * Keeps an open ShortcutDialog in step with data point updates for a single device. onDpUpdate
 * parses the dps string into a map and looks up each key among the pagers indexed by dpId. It
 * posts countdown values, or choice, switch and slider values, to the matching dialog page on the
 * UI thread. For each matched key it also reads the cached device or group for the item and runs a
 * DeviceDpControlPoint with that key. When the dialog is dismissed, the listener unregisters
 * itself from the device service.
 */
package com.calverex.smart.device.list.dp

import android.content.DialogInterface

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.runOnUiThread
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceStatusListener
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.ext.parseDpsMap
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeEnum
import com.calverex.smart.uispecs.component.shortcutview.api.ShortcutDialog

class DpControlListener(
    private val dataApi: IDeviceDataApi?,
    private val homeItemUIBean: HomeItemUIBean,
    private val dialog: ShortcutDialog,
    parsers: List<ContentViewPagerBeanEx>,
    private val deviceId: String?
) : OnDeviceStatusListener, DialogInterface.OnDismissListener {

    /**
     * Keyed by dpId; if two parsers share a dpId, the later one wins.
     */
    private val pagerMap = parsers.associateBy { it.parser.dpId }

    override fun onDevInfoUpdate(devId: String?) {
        L.d(TAG, "onDevInfoUpdate, devId: $devId")
    }

    /**
     * Stops status callbacks once the dialog is gone; if the service is absent, nothing is called.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        L.d(TAG, "unregisterClientStatusListener when dialog dismiss")
        serviceOf(AbsDeviceService::class)?.unregisterClientStatusListener(
            this,
            null
        )
    }

    override fun onDpUpdate(devId: String?, dps: String?) {
        // Updates for other devices are ignored; a null deviceId matches only a null devId.
        if (deviceId != devId) return

        L.d(TAG, "onDpUpdate, devId: $devId, dps: $dps; curDeviceId: $deviceId")
        dps?.parseDpsMap()?.let {
            it.forEach { entry ->
                val pager = pagerMap[entry.key] ?: return@forEach
                when (pager.contentType) {
                    ContentTypeEnum.TYPE_COUNT_DOWN, ContentTypeEnum.TYPE_COUNT_DOWN_HM -> {
                        val second = entry.value
                        L.e(TAG, "onDpUpdate count down * $second")
                        // Only Int values update the countdown; other types are logged and
                        // dropped.
                        if (second is Int) {
                            runOnUiThread {
                                dialog.setCountDownTimer(
                                    pager.index,
                                    second
                                )
                            }
                        }
                    }

                    ContentTypeEnum.TYPE_SINGLECHOOSE,
                    ContentTypeEnum.TYPE_SWITCH,
                    ContentTypeEnum.TYPE_SEEKBAR -> {
                        // Single-choose updates also refresh the data cache before the page is
                        // set.
                        if (pager.contentType == ContentTypeEnum.TYPE_SINGLECHOOSE) {
                            dataApi?.updateCache()
                        }
                        val parser = pager.parser
                        // Dialog views are touched only on the UI thread, with the pager and
                        // parser captured per entry.
                        runOnUiThread {
                            dialog.setData(
                                pager.index,
                                entry.value,
                                parser
                            )
                        }
                    }
                    else -> Unit
                }
                // Runs for every matched key, whatever its content type; nothing happens unless
                // the cache returns a DeviceBean or a GroupBean.
                val data = dataApi?.getCachedDeviceOrGroupBy(homeItemUIBean.id)
                when (data) {
                    is DeviceBean, is GroupBean ->
                        DeviceDpControlPoint(
                            entry.key, data
                        ).run()
                    else -> Unit
                }
            }
        }
    }

    override fun onStatusChanged(devId: String?, online: Boolean) {
        L.d(TAG, "onStatusChanged, devId:$devId, online:$online")
    }

    companion object {
        const val TAG = "DpControlListener"
    }
}
