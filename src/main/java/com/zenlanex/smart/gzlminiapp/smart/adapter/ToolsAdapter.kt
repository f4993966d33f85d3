/*
 * Forwards tar.gz extraction and device id lookup to platform utilities without adding logic of
 * its own.
 */
package com.zenlanex.smart.gzlminiapp.smart.adapter

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IToolsAdapter
import com.calverex.smart.android.common.utils.PhoneUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.utils.ThingTarUtils

class ToolsAdapter : IToolsAdapter {
    override fun unTargzFile(absFilePath: String, destPath: String): Boolean {
        return ThingTarUtils.unTargzFile(absFilePath, destPath)
    }

    override fun unTargzFile(absFilePath: String, destPath: String, isCheckPathTravel: Boolean): Boolean {
        // The flag is passed through unchanged to the utility that performs the extraction.
        return ThingTarUtils.unTargzFile(absFilePath, destPath, isCheckPathTravel)
    }

    override fun getDeviceId(): String {
        // The device id is taken from the application that MicroContext returns, not from a
        // caller-supplied context.
        val application = MicroContext.getApplication()
        return PhoneUtil.getDeviceID(application)
    }
}
