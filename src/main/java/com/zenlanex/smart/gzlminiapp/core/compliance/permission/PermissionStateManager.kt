/*
 * Stores, per mini app, a JSON map from scope to state in the global store, under a prefix plus
 * the app id. Every read parses that map again. Every save reads the map, changes one entry and
 * writes the whole map back. Scope and API lookups hand off to the cloud rules of
 * PermissionConfigLoader.
 */
package com.zenlanex.smart.gzlminiapp.core.compliance.permission

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager

/**
 * What the user answered for each scope of each mini app: 0 granted, -1 denied; a scope not asked
 * yet is 1. Kept across starts.
 */
class PermissionStateManager private constructor() {
    /**
     * A null id gives the key "gzl_permission_state_null".
     */
    private fun key(miniAppId: String?) = KEY_PREFIX + miniAppId

    /**
     * Empty or unparseable data gives an empty mutable map, so callers can add to it.
     */
    fun getMiniAppAllPermissions(miniAppId: String?): MutableMap<String, Int> {
        val json = GZLMMKVManager.getString(key(miniAppId))
        if (json.isNullOrEmpty()) return HashMap()
        return runCatching { JSON.parseObject(json, object : TypeReference<HashMap<String, Int>>() {}) }
            .getOrNull() ?: HashMap()
    }

    /**
     * A null scope, or a scope with no saved entry, reads as STATE_NOT_ASKED (1).
     */
    fun getPermissionState(scope: String?, miniAppId: String?): Int =
        scope?.let { getMiniAppAllPermissions(miniAppId)[it] } ?: STATE_NOT_ASKED

    /**
     * Synchronized so two saves cannot each read the old map and lose the other's entry in this
     * read-change-write.
     */
    @Synchronized
    fun savePermissionState(scope: String, state: Int, miniAppId: String?) {
        val states = getMiniAppAllPermissions(miniAppId)
        states[scope] = state
        GZLMMKVManager.set(key(miniAppId), JSON.toJSONString(states))
    }

    /** Whether every scope of the list (comma separated) is granted. */
    fun allGranted(scope: String, miniAppId: String?): Boolean {
        val states = getMiniAppAllPermissions(miniAppId)
        // E.g. "a, b," becomes [a, b] and is true only if both are 0. A list that ends up empty
        // makes all() true.
        return scope.split(',').map { it.trim() }.filter { it.isNotEmpty() }.all { states[it] == STATE_GRANTED }
    }

    /** Whether the scope is one the mini app declares (its auth api list), or the kits know. */
    fun isLegalScope(scope: String, miniAppId: String?): Boolean {
        // The mini app's declared auth list is checked first, then the kits' scope config.
        val declared = GZLMiniAppManager.getInstance().getMiniApp(miniAppId)?.miniAppInfo?.authControlVO?.authApiList
        if (declared != null && declared.contains(scope)) return true
        return PermissionConfigLoader.getInstance().getScopeConfig(scope) != null
    }

    fun getApiScope(method: String?, module: String?): String =
        PermissionConfigLoader.getInstance().getApiScope(method, module)

    fun isAuthorizeApi(method: String?, module: String?): Boolean =
        PermissionConfigLoader.getInstance().isAuthorizeApi(method, module)

    fun clearAllPermissionStates() {
        // Removes the state maps of every mini app.
        GZLMMKVManager.allKeys?.filter { it.startsWith(KEY_PREFIX) }?.forEach { GZLMMKVManager.remove(it) }
    }

    companion object {
        const val STATE_GRANTED = 0
        const val STATE_DENIED = -1
        const val STATE_NOT_ASKED = 1
        private const val KEY_PREFIX = "gzl_permission_state_"
        private val instance = PermissionStateManager()

        @JvmStatic
        fun getInstance(): PermissionStateManager = instance
    }
}
