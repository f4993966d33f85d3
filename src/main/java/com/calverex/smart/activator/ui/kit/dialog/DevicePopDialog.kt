/*
 * Shows a bottom dialog that lists discovered devices in a horizontal list fed by an adapter the
 * caller owns. When the connect button is tapped, it hands the listed devices on. All views are
 * inflated and wired in init, so the dialog works right after construction with no onCreate step.
 * updateItems only refreshes the count in the title from the adapter, so it has to be called again
 * after the adapter's data changes.
 */
package com.calverex.smart.activator.ui.kit.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.activator.ui.kit.adapter.DiscoverDeviceAdapter
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.widget.common.button.ThingCommonButton
import java.io.Serializable

/**
 * 蓝牙设备底部弹窗（RecyclerView 本地数据源），用法与 [GatewayPopDialog] 对齐。
 *
 * ```kotlin
 * DevicePopDialog(hostActivity, DiscoverDeviceAdapter(hostActivity)).apply {
 *     updateItems()
 *     show()
 * }
 * ```
 */
class DevicePopDialog(
    private val host: Activity,
    val adapter: DiscoverDeviceAdapter,
    private val onGoConnect: ((List<ThingActivatorScanDeviceBean>) -> Unit)? = null,
) : BaseBottomDialog(host) {

    private val tvTitle: TextView
    private val ivClose: ImageView
    private val goConnect: ThingCommonButton

    init {
        val root = LayoutInflater.from(host)
            .inflate(R.layout.activator_dialog_find_blue, null, false)
        setContentView(root)

        val clRoot = root.findViewById<ConstraintLayout>(R.id.cl_root)
        tvTitle = root.findViewById(R.id.tv_title)
        ivClose = root.findViewById(R.id.img_close)
        goConnect = root.findViewById(R.id.btn_get_connect)

        setWindowParams(clRoot, window)

        val rvBlueList = root.findViewById<RecyclerView>(R.id.rv_blue_list)
        // A horizontal list, so devices scroll sideways inside the bottom sheet.
        rvBlueList.layoutManager = LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false)
        rvBlueList.adapter = adapter

        ivClose.setOnClickListener { dismiss() }
        goConnect.setOnClickListener {
            // Copies the adapter's list so that later changes to the adapter don't alter what is
            // handed on.
            val devices = adapter.getDataList().toList()
            // invoke returns Unit, which is non-null, so the default route runs only when no
            // onGoConnect was supplied; in both cases the dialog then closes.
            onGoConnect?.invoke(devices) ?: defaultGoConnect(devices)
            dismiss()
        }
    }

    private fun defaultGoConnect(devices: List<ThingActivatorScanDeviceBean>) {
        val bundle = Bundle()
        // Passes the copied device list and a flag to the "activator-search-result" route through
        // this bundle.
        bundle.putSerializable("scan_device_list", devices as Serializable)
        bundle.putBoolean("is_open_result_page_search_ble", true)
        UrlRouter.execute(UrlRouter.makeBuilder(host, "activator-search-result", bundle))
    }

    fun updateItems() {
        // Fills the title's format placeholder with adapter.itemCount, so with 3 devices in the
        // adapter the string is formatted with 3.
        tvTitle.text = String.format(getString(R.string.thing_activator_dialog_add_dev), adapter.itemCount)
    }
}
