package com.calverex.smart.activator.device.guide.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil

/**
 * Shows the network name and password once more before pairing goes on. "Don't remind me" is
 * kept, and the Wi-Fi pages ask no more while it is set.
 */
class CheckWifiInfoDialog(
    context: Context,
    private val ssid: String,
    private val password: String,
    private val listener: OnConfirmListener,
) : Dialog(context) {

    fun interface OnConfirmListener {
        fun onConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activator_dialog_check_wifi_info)
        findViewById<TextView>(R.id.tv_check_ssid).text = ssid
        findViewById<TextView>(R.id.tv_check_password).text = password
        val dontTip = findViewById<CheckBox>(R.id.cb_dont_tip)
        findViewById<View>(R.id.btn_check_confirm).setOnClickListener {
            if (dontTip.isChecked) {
                ThingSecurityPreferenceGlobalUtil.set(KEY_DONT_TIP, true)
            }
            dismiss()
            listener.onConfirm()
        }
        findViewById<View>(R.id.btn_check_modify).setOnClickListener { dismiss() }
    }

    companion object {
        /** The key the Wi-Fi pages read before they show this dialog. */
        const val KEY_DONT_TIP = "activator_wifi_check_dont_tip"
    }
}
