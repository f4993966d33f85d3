/*
 * Registers one login/logout callback pair with the login event service, which is looked up when
 * the handler is constructed, and forwards each event to the lambdas it was given. A flag turns
 * repeat calls to register into no-ops until clear resets it.
 */
package com.calverex.smart.earphone.enhance.common.handler

import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService

/**
 * Handler class for login management and state tracking.
 */
internal class LoginHandler {

    /**
     * This may be null; register then still sets the flag, but no callback is attached.
     */
    private val loginEventService: AbsLoginEventService? =
        MicroContext.findServiceByInterface<AbsLoginEventService>(AbsLoginEventService::class.java.name)

    private var isLoginListenerRegistered = false

    val isRegistered: Boolean get() = isLoginListenerRegistered

    fun register(onLogin: () -> Unit, onLogout: () -> Unit) {
        if (isLoginListenerRegistered) return
        loginEventService?.registerLoginEventCallbacks(object : AbsLoginEventService.LoginEventCallback {
            override fun onLogin() { onLogin.invoke() }
            override fun onLogout() { onLogout.invoke() }
        })
        isLoginListenerRegistered = true
    }

    fun clear() {
        isLoginListenerRegistered = false
    }
}
