/*
 * When a popup's right button is pressed, opens the system location settings from the owning
 * fragment, but only while it is attached; fragment must be assigned first.
 */
package com.ralbenia.intelligent.view.fragment

import android.content.Intent
import android.provider.Settings
import com.base.module_common.manager.PopWindowControllerManager

class LocationServiceDialogListener : PopWindowControllerManager.PopWindowBtnOnClickListener {
    lateinit var fragment: AddDevicesListSecondFragment

    override fun clickRight() {
        if (fragment.isAdded) {
            val intent = Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS
            )
            fragment.startActivity(intent)
        }
    }
}
