package com.zenlanex.smart.gzlminiapp.core.app

import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPageManager
import java.util.ArrayList
import java.util.WeakHashMap

/**
 * Factory and registry of all [MiniApp] instances.
 *
 * Use this class to create new [MiniApp] instances.
 */
object MiniAppFactory {

    /**
     * Active-instance and destruction events are posted through this main-looper handler, so they
     * always arrive on the main thread.
     */
    private val registry = MiniAppRegistry(Handler(Looper.getMainLooper()))

    /**
     * Creates a MiniApp instance and adds it to the registry.
     */
    @AnyThread
    fun createMiniApp(
        jsEnv: IServiceJSEnvironment<*, *>?,
        renderManager: IWebViewPageManager?,
        traceId: String?
    ): MiniApp {
        val miniApp = MiniApp(jsEnv, renderManager, traceId)
        // Listeners are told of creation synchronously on the calling thread, before this returns.
        registry.add(miniApp)

        return miniApp
    }

    /**
     * Creates a MiniApp instance and adds it to the registry.
     */
    @AnyThread
    fun createMiniApp(
        jsEnv: IServiceJSEnvironment<*, *>?,
        renderManager: IWebViewPageManager?,
        traceId: String?,
        useLightWeightPublicApiChannel: Boolean
    ): MiniApp {
        val miniApp = MiniApp(
            jsEnv,
            renderManager,
            traceId,
            useLightWeightPublicApiChannel
        )
        registry.add(miniApp)

        return miniApp
    }

    /**
     * Removes [miniApp] from the registry and notifies listeners of its destruction.
     */
    @AnyThread
    fun notifyMiniAppDestroyed(miniApp: MiniApp) {
        // Listeners are notified even when the MiniApp is no longer in the registry.
        registry.remove(miniApp)
    }

    /** Registers a [MiniAppInstanceListener]. */
    @AnyThread
    fun registerMiniAppInstanceListener(listener: MiniAppInstanceListener) {
        registry.registerListener(listener)
    }

    /** Unregisters a [MiniAppInstanceListener]. */
    @AnyThread
    fun unregisterMiniAppInstanceListener(listener: MiniAppInstanceListener) {
        registry.unregisterListener(listener)
    }

    /**
     * Contains all of the `MiniApp` instances that haven't been garbage collected and the
     * listeners interested in their creation and destruction.
     */
    class MiniAppRegistry (private val dispatchHandler: Handler) {
        // MiniApp instances are weakly held by this registry
        @GuardedBy("this") private val miniApps = WeakHashMap<MiniApp, Any?>()
        // Listeners will be kept strongly referenced, however, and clients must unregister when
        // their interest for a miniApp ceases.
        @GuardedBy("this")
        private val listeners = ArrayList<MiniAppInstanceListener>()

        /** Add an `MiniApp` to the registry. */
        @AnyThread
        fun add(miniApp: MiniApp) {
            val listeners: List<MiniAppInstanceListener>
            // Listeners are copied under the lock and called outside it, so a listener may
            // register or unregister from inside its callback.
            synchronized(this) {
                // The value is unused; the map acts as a weak set, and an entry disappears once
                // its MiniApp is garbage collected, without any listener being told.
                miniApps[miniApp] = null
                listeners = this.listeners.toList()
            }
            for (listener in listeners) {
                listener.onMiniAppCreated(miniApp)
            }
        }

        /** Register a listener and dispatch an active instances event to it. */
        fun registerListener(listener: MiniAppInstanceListener) {
            synchronized(this) {
                this.listeners.add(listener)
                // Taken under the same lock as the listener add, so a concurrently added MiniApp
                // is reported exactly once: either here or through onMiniAppCreated, which may
                // arrive before this posted call.
                val activeInstances = miniApps.keys.toList()
                dispatchHandler.post { listener.activeMiniApps(activeInstances) }
            }
        }

        /** Remove the `MiniApp` from the registry. */
        @AnyThread
        fun remove(miniApp: MiniApp) {
            val listeners: List<MiniAppInstanceListener>
            synchronized(this) {
                miniApps.remove(miniApp)
                listeners = this.listeners.toList()
            }
            // The listener list is fixed at removal time, so a listener unregistered before the
            // post runs still receives this event.
            dispatchHandler.post {
                for (listener in listeners) {
                    listener.onMiniAppDestroyed(miniApp)
                }
            }
        }

        /** Unregisters a listener. */
        fun unregisterListener(listener: MiniAppInstanceListener) {
            synchronized(this) { this.listeners.remove(listener) }
        }
    }

    /**
     * Clients can get notified about MiniApp creation and destruction. Creation is reported on
     * the thread from which the MiniApp is created; the other events are posted to the main
     * thread. The member functions must not be long-running.
     */
    interface MiniAppInstanceListener {

        /**
         * Called once, when the listener is first registered to report the currently active `MiniApp`
         * instances.
         */
        fun activeMiniApps(miniApps: List<MiniApp>)

        /**
         * Called on the caller's thread when an MiniApp is just created.
         */
        fun onMiniAppCreated(miniApp: MiniApp)

        /**
         * Called from a posted task when an MiniApp is destroyed. No event is reported for instances
         * which are garbage-collected.
         */
        fun onMiniAppDestroyed(miniApp: MiniApp)
    }
}
