package com.calverex.smart.activator.device.guide.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi

/**
 * Asks the user to turn on the phone's Wi-Fi and join the network the device will use: a 2.4 GHz
 * one unless the device also takes 5 GHz. The category's Wi-Fi guide image shows when it has one.
 */
class WifiTipDialog(
    private val activity: Activity,
    private val isSupport5G: Boolean,
    private val wifiIconUrl: String?,
    private val linkMode: Int,
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activator_dialog_wifi_tip)
        findViewById<TextView>(R.id.tv_wifi_tip).setText(
            if (isSupport5G) R.string.activator_wifi_tip_any_band else R.string.activator_wifi_tip_24g
        )
        val icon = findViewById<ImageView>(R.id.iv_wifi_guide)
        if (wifiIconUrl.isNullOrBlank()) {
            icon.visibility = View.GONE
        } else {
            Glide.with(activity).load(wifiIconUrl).centerInside().into(icon)
        }
        findViewById<View>(R.id.btn_go_connect).setOnClickListener {
            Wifi.openWifiSetting()
            dismiss()
        }
    }
}
