package com.calverex.smart.earphone.enhance.common.handler

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.listener.ISessionLifecycle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Central registry that bridges user-login events to [ISessionLifecycle] observers.
 *
 * Observers that need to react to user login / logout register themselves here
 * via [register] / [unregister]. The registry holds a [LoginHandler] internally and
 * dispatches events to all registered observers.
 */
internal object SessionLifecycleRegistry {

    private const val TAG = "AIBUDS_RECORD_SessionLifecycleRegistry"

    /**
     * Copy-on-write iteration works on a snapshot, so observers may register or unregister inside
     * a callback without breaking dispatch.
     */
    private val observers = CopyOnWriteArrayList<ISessionLifecycle>()
    private val loginHandler = LoginHandler()

    fun register(observer: ISessionLifecycle) {
        // Duplicates are skipped so each observer is notified once per event.
        if (observer !in observers) {
            observers.add(observer)
            L.d(TAG, "register: ${observer::class.java.simpleName}, total=${observers.size}")
        }
    }

    fun unregister(observer: ISessionLifecycle) {
        observers.remove(observer)
        L.d(TAG, "unregister: ${observer::class.java.simpleName}, total=${observers.size}")
    }

    /** Starts listening for login events. */
    fun init() {
        // Safe to call more than once: LoginHandler ignores repeats until cleared.
        loginHandler.register(
            onLogin  = { dispatchLogin() },
            onLogout = { dispatchLogout() }
        )
        L.i(TAG, "init: login listener registered")
    }

    private fun dispatchLogin() {
        L.i(TAG, "dispatchLogin: notifying ${observers.size} observers")
        // Each observer runs isolated; a thrown error is logged and the remaining observers still
        // receive the event.
        observers.forEach { observer ->
            runCatching { observer.onUserLogin() }
                .onFailure { e ->
                    L.e(TAG, "dispatchLogin error in ${observer::class.java.simpleName}: ${e.message}", e)
                }
        }
    }

    private fun dispatchLogout() {
        L.i(TAG, "dispatchLogout: notifying ${observers.size} observers")
        observers.forEach { observer ->
            runCatching { observer.onUserLogout() }
                .onFailure { e ->
                    L.e(TAG, "dispatchLogout error in ${observer::class.java.simpleName}: ${e.message}", e)
                }
        }
    }
}
