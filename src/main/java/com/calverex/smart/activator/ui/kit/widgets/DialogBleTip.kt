/*
 * A dialog built in code, with a state line above a tappable line that opens the system Bluetooth
 * settings and closes the dialog. The state line stays empty until updateBlueState reads the
 * Bluetooth state through AutoScanActivatorHelper. It shows the opened text only for the Available
 * state.
 */
package com.calverex.smart.activator.ui.kit.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.utils.AutoScanActivatorHelper

/** Asks the user to turn Bluetooth on, with a way to the system's Bluetooth settings. */
class DialogBleTip(private val activity: Activity) : Dialog(activity) {

    private val tvState = TextView(activity)

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tvState)
            addView(TextView(activity).apply {
                setText(R.string.activator_ble_open_settings)
                setOnClickListener {
                    activity.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                    // The dialog closes as settings open, so the state shown here changes only
                    // when updateBlueState is called again.
                    dismiss()
                }
            })
        })
    }

    /** Shows whether Bluetooth is on now. */
    fun updateBlueState() {
        val state = AutoScanActivatorHelper.obtainBluetoothState(activity)
        // Every state other than Available shows the closed tip.
        tvState.setText(
            if (state is HardwareModuleState.Available) R.string.activator_ble_opened
            else R.string.activator_ble_closed_tip
        )
    }
}
