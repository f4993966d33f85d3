/*
 * Holds at most one pending batch of import file handles, passed from set to take under one lock;
 * any batch still held is closed when it is replaced or on user logout.
 */
package com.calverex.smart.earphone.enhance.manager.audioimport

import com.calverex.smart.earphone.enhance.api.listener.ISessionLifecycle
import com.calverex.smart.earphone.enhance.common.handler.SessionLifecycleRegistry
import com.calverex.smart.earphone.enhance.common.util.ImportFileHandle

object ShareImportHandleHolder : ISessionLifecycle() {

    private val lock = Any()
    private var pendingHandles: List<ImportFileHandle>? = null

    init {
        SessionLifecycleRegistry.register(this)
    }

    override fun onUserLogout() {
        synchronized(lock) {
            pendingHandles?.forEach { it.close() }
            pendingHandles = null
        }
    }

    fun set(handles: List<ImportFileHandle>) {
        synchronized(lock) {
            pendingHandles?.forEach { it.close() }
            pendingHandles = handles
        }
    }

    fun take(): List<ImportFileHandle>? {
        synchronized(lock) {
            val result = pendingHandles
            // Clearing the slot hands the handles to the caller; the holder no longer closes them,
            // and the next take returns null.
            pendingHandles = null
            return result
        }
    }
}
