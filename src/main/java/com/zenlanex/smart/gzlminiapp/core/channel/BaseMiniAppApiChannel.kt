/*
 * Connects a mini app's API layer to its event bus channel and to the lifecycle calls of its
 * container. Registration subscribes on the main thread to a bus channel named from the mini app
 * context. Each event received there is logged, counted by the experience manager and handed to
 * the subclass's sendEventToJs on the invoker's API thread. Activity results, permission results,
 * pause, resume, container destroy and destroy follow one pattern. They run inline when already on
 * the API thread and are otherwise posted to its handler. They skip the work once the invoker
 * reports destroyed, and runCatching swallows any exception they throw.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import android.content.Intent
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import androidx.annotation.WorkerThread
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.IApiChannel
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.experience.UniversalMethodType
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.android.universal.apimanager.ApiManager
import com.calverex.android.universal.apimanager2.ApiInvoker
import com.calverex.android.universal.base.TUNIContext
import com.calverex.android.universal.base.TUNIEvent
import com.calverex.android.universal.base.TUNIEventBus

/**
 * Subclasses supply apiManager and invoker; every dispatch below reads invoker.apiThread,
 * apiHandler and destroyed, so the invoker must be usable whenever these callbacks can fire.
 */
abstract class BaseMiniAppApiChannel(
    val miniApp: MiniApp,
    val miniappContext: MiniAppContext,
) :
    IApiChannel<ApiParamSpec, ApiResultSpec>, Loggable {
    @AnyThread
    override fun registerEventChannel() {
        // The registered flag and the subscription are only touched inside main-thread runnables,
        // so calls from any thread cannot race on the check, and a second register while
        // registered does nothing.
        ThreadPoolManager.runOnMainThread(Runnable {
            if (!this.registered) {
                this.registered = true
                // observeForever binds the observer to no lifecycle owner; unregisterEventChannel
                // removes the channel under the same name.
                ThingLiveBus.with(
                    this.eventChannelName,
                    TUNIEvent::class.java,
                ).observeForever {
                    // A null event is ignored.
                    it?.let { event ->
                        // Handle directly on the api thread, otherwise post to it
                        if (Thread.currentThread() == invoker.apiThread) {
                            // The destroyed check is made at run time, so an event arriving after
                            // teardown is dropped instead of reaching a destroyed invoker.
                            if (!invoker.destroyed) {
                                // runCatching discards any exception from logging, tracking or
                                // sendEventToJs, so one failing event does not propagate out of
                                // the observer.
                                kotlin.runCatching {
                                    handleEvent(
                                        event, eventChannelName,
                                    )
                                }
                            }
                        } else {
                            invoker.apiHandler.post {
                                // Checked again inside the posted block because the invoker may be
                                // destroyed between posting and execution.
                                if (!invoker.destroyed) {
                                    kotlin.runCatching {
                                        handleEvent(
                                            event, eventChannelName,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @AnyThread
    override fun unregisterEventChannel() {
        // Uses the main thread like registration, so it cannot interleave with
        // registerEventChannel's check-and-set of registered; unregistering when not registered is
        // a no-op.
        ThreadPoolManager.runOnMainThread(Runnable {
            if (this.registered) {
                this.registered = false
                ThingLiveBus.remove(this.eventChannelName)
            }
        })
    }

    @WorkerThread
    private fun handleEvent(event: TUNIEvent<*>, channelName: String) {
        // The event is only serialized to JSON when debug logging is enabled, so that cost is
        // skipped otherwise.
        if (isEnabled(LogType.D)) {
            this.logD("Handle api event -> " + JSON.toJSONString(event))
        }
        // Records an EVENT usage entry, keyed by the event name, for this mini app's id, version
        // and channel before the event is forwarded.
        GZLExperienceManager.instance(
            miniApp.miniAppId,
            miniApp.miniAppVersion,
            miniApp.channelId,
        ).collectUniversal(UniversalMethodType.EVENT, event.eventName)
        this.sendEventToJs(event, channelName)
    }

    /**
     * Always invoked on the API thread from handleEvent; implementations deliver the event to the
     * JavaScript side for the given channel.
     */
    @WorkerThread
    abstract fun sendEventToJs(event: TUNIEvent<*>, channelName: String)

    override fun destroy(context: TUNIContext) {
        if (Thread.currentThread() == invoker.apiThread) {
            if (!invoker.destroyed) {
                // Both calls share one runCatching, so if apiManager.destroy throws,
                // invoker.destroy is skipped.
                kotlin.runCatching {
                    this.apiManager.destroy(context)
                    this.invoker.destroy()
                }
            }
        } else {
            // Posting lets destroy be called from any thread; the posted block re-checks destroyed
            // because it runs later.
            invoker.apiHandler.post {
                if (!invoker.destroyed) {
                    kotlin.runCatching {
                        this.apiManager.destroy(context)
                        this.invoker.destroy()
                    }
                }
            }
        }
    }

    /**
     * Forwards the result to apiManager on the API thread, or drops it silently when the invoker
     * is already destroyed.
     */
    override fun onActivityResult(
        context: TUNIContext,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        if (Thread.currentThread() == invoker.apiThread) {
            if (!invoker.destroyed) {
                kotlin.runCatching {
                    this.apiManager.onActivityResult(
                        context,
                        requestCode,
                        resultCode,
                        data,
                    )
                }
            }
        } else {
            invoker.apiHandler.post {
                if (!invoker.destroyed) {
                    kotlin.runCatching {
                        this.apiManager.onActivityResult(
                            context,
                            requestCode,
                            resultCode,
                            data,
                        )
                    }
                }
            }
        }
    }

    /**
     * Same thread rule as destroy, but only apiManager is notified; the invoker stays alive.
     */
    override fun onContainerDestroy(context: TUNIContext) {
        if (Thread.currentThread() == invoker.apiThread) {
            if (!invoker.destroyed) {
                kotlin.runCatching {
                    this.apiManager.onContainerDestroy(
                        context,
                    )
                }
            }
        } else {
            invoker.apiHandler.post {
                if (!invoker.destroyed) {
                    kotlin.runCatching {
                        this.apiManager.onContainerDestroy(
                            context,
                        )
                    }
                }
            }
        }
    }

    /**
     * Pause is forwarded inline or posted, and ignored after the invoker is destroyed.
     */
    override fun onContainerPause(context: TUNIContext) {
        if (Thread.currentThread() == invoker.apiThread) {
            if (!invoker.destroyed) {
                kotlin.runCatching {
                    this.apiManager.onContainerPause(
                        context,
                    )
                }
            }
        } else {
            invoker.apiHandler.post {
                if (!invoker.destroyed) {
                    kotlin.runCatching {
                        this.apiManager.onContainerPause(
                            context,
                        )
                    }
                }
            }
        }
    }

    /**
     * Resume follows the same inline-or-post rule as pause.
     */
    override fun onContainerResume(context: TUNIContext) {
        if (Thread.currentThread() == invoker.apiThread) {
            if (!invoker.destroyed) {
                kotlin.runCatching {
                    this.apiManager.onContainerResume(
                        context,
                    )
                }
            }
        } else {
            invoker.apiHandler.post {
                if (!invoker.destroyed) {
                    kotlin.runCatching {
                        this.apiManager.onContainerResume(
                            context,
                        )
                    }
                }
            }
        }
    }

    /**
     * The permissions and grantResults arrays are passed on by reference, including into the
     * posted block.
     */
    override fun onRequestPermissionsResult(
        context: TUNIContext,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (Thread.currentThread() == invoker.apiThread) {
            if (!invoker.destroyed) {
                kotlin.runCatching {
                    this.apiManager.onRequestPermissionsResult(
                        context,
                        requestCode,
                        permissions,
                        grantResults,
                    )
                }
            }
        } else {
            invoker.apiHandler.post {
                if (!invoker.destroyed) {
                    kotlin.runCatching {
                        this.apiManager.onRequestPermissionsResult(
                            context,
                            requestCode,
                            permissions,
                            grantResults,
                        )
                    }
                }
            }
        }
    }

    abstract val apiManager: ApiManager<*, *, *>

    abstract val invoker: ApiInvoker<*>

    /**
     * Computed once, on first use, from miniappContext, so register and unregister always address
     * the same bus channel.
     */
    private val eventChannelName: String by lazy {
        TUNIEventBus.channelName(this.miniappContext)
    }

    /**
     * Only read and written inside main-thread runnables.
     */
    @GuardedBy("MainThread")
    private var registered = false
}
