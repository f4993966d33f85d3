/*
 * Exposes mini-app UI settings as a service: hiding the capsule sets a flag on the shared
 * GZLUIConfigManager instance, and both theme queries delegate to the theme config that
 * AppThemeUtil returns for the given id.
 */
package com.zenlanex.smart.gzlminiapp.core.service

import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.uiconfig.GZLUIConfigManager
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppUIConfigService
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppUIConfigService")
class GZLMiniAppUIConfigServiceImpl : AbsMiniAppUIConfigService() {
    override fun hideCapsule() {
        // Nothing in this class sets the flag back to false.
        GZLUIConfigManager.instance().hideCapsule = true
    }

    override fun isMiniAppCurrentDark(miniAppId: String?): Boolean {
        return AppThemeUtil.getThemeConfigUtil(miniAppId).isAppCurrentDark()
    }

    override fun getMiniAppThemeType(miniAppId: String?): Int {
        return AppThemeUtil.getThemeConfigUtil(miniAppId).getMiniAppThemeType()
    }
}
