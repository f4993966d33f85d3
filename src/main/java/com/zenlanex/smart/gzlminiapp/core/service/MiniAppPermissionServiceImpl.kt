/*
 * Answers permission-state queries for a mini app found by its id plus the extra id taken from the
 * TUNIContext, and defers to PermissionStateManager only when that app has permission compliance
 * enabled.
 */
package com.zenlanex.smart.gzlminiapp.core.service

import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionStateManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppPermissionService
import com.calverex.android.universal.base.TUNIContext
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppPermissionService")
class MiniAppPermissionServiceImpl : AbsMiniAppPermissionService() {

    override fun getPermissionState(tuniContext: TUNIContext, miniAppId: String, scopeName: String): Int {
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(
            miniAppId,
            GZLMiniAppUtil.getMiniAppExtraId(tuniContext)
        )
        // Returns 0 both when no mini app matches and when compliance is off.
        if (miniApp != null && miniApp.isEnablePermissionCompliance) {
            return PermissionStateManager.getInstance().getPermissionState(scopeName, miniAppId)
        } else {
            return 0
        }
    }
}
