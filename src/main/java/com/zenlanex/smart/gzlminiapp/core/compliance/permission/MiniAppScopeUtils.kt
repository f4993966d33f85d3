package com.zenlanex.smart.gzlminiapp.core.compliance.permission

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

/** Scope names as mini apps give them ("scope.x" or "x"), and the texts the permission dialog shows for them. */
object MiniAppScopeUtils {
    private const val PREFIX = "scope."

    /** The scope without its "scope." prefix; null for an empty name. */
    @JvmStatic
    fun getFixedScopeName(scope: String?): String? {
        if (scope.isNullOrBlank()) return null
        return scope.trim().removePrefix(PREFIX).takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun getPermissionDescTitle(scope: String, miniApp: MiniApp?): String? =
        text(PermissionConfigLoader.getInstance().getScopeConfig(scope)?.getString("titleKey"), miniApp)

    @JvmStatic
    fun getPermissionDesc(scope: String, miniApp: MiniApp?): String? =
        text(PermissionConfigLoader.getInstance().getScopeConfig(scope)?.getString("descKey"), miniApp)

    private fun text(key: String?, miniApp: MiniApp?): String? =
        key?.let { GZLMiniAppUtil.getLangStringByKey(miniApp, it) }
}
