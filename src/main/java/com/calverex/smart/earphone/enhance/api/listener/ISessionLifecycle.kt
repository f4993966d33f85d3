package com.calverex.smart.earphone.enhance.api.listener

/**
 * An observer of the user's session, registered with SessionLifecycleRegistry: told when the user
 * signs in and when they sign out. Both do nothing unless overridden.
 */
abstract class ISessionLifecycle {
    open fun onUserLogin() {}

    open fun onUserLogout() {}
}
