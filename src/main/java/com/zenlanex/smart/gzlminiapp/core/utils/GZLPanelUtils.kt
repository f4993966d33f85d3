package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/** Whether a mini app runs as a device panel: of the panel type, for a device or a group. */
object GZLPanelUtils {
    @JvmStatic
    fun isPanel(extraId: String?, groupId: Long?, devType: Int?): Boolean =
        devType == MiniApp.DevType.PANEL && (!extraId.isNullOrEmpty() || (groupId ?: 0L) > 0L)

    /** Whether launch parameters open a panel: they name a device or a group. */
    @JvmStatic
    fun isPanelType(params: Bundle?): Boolean {
        params ?: return false
        return !params.getString("deviceId").isNullOrEmpty() || params.getLong("groupId", 0L) > 0L ||
            !params.getString("groupId").isNullOrEmpty()
    }
}
