/*
 * Opens the system location settings from a popup's right button; activity is lateinit, so it must
 * be assigned before clickRight runs.
 */
package com.ralbenia.intelligent.view.activity

import android.content.Intent
import android.provider.Settings
import com.base.module_common.manager.PopWindowControllerManager

public class CreateLocationServiceDialogListener: PopWindowControllerManager.PopWindowBtnOnClickListener{
    lateinit var activity: AddDevicesListActivity
    override fun clickRight() {
        activity.startActivity(Intent(
            Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

}
