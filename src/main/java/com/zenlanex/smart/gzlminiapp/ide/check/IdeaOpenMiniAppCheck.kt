/*
 * Opens the mini app being debugged as one step of a check chain, and takes one of two paths. In
 * widget debug, it registers activity lifecycle callbacks that subscribe to bus events on the
 * first resumed activity and forward them to the IDE through JsonRPC2, then it starts the widget
 * activity by intent. Otherwise it puts the mini app and a new GZLIDEV8Environment on the shared
 * IDEMessageService. It may then wait for the IDE start-up reply, updates the JS environment and
 * finally sets the preview info. Subclasses can change openMiniApp, updateIJSEnvironment,
 * sendSetInspectedPage and shouldWaitStartUp.
 */
package com.zenlanex.smart.gzlminiapp.ide.check

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.event.EventDefineOfGZLIDEDebugEvent
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugAppCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugAppConsoleEvent
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugAppNetworkEvent
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugNativeDomChangeEvent
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugSetPageEvent
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.ide.constants.IDEConstants
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2
import com.zenlanex.smart.gzlminiapp.ide.mqtt.IDEMessageService
import com.zenlanex.smart.gzlminiapp.ide.utils.MyActivityLifecycleCallbacks
import com.zenlanex.smart.gzlminiapp.ide.view.IDEDtoolsPopView
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.android.eventbus.ThingLiveBus

open class IdeaOpenMiniAppCheck : IDEBaseEntranceCheck() {

    /**
     * Label for this check, read from the app's localized resources.
     */
    override val checkInfo: String
        get() = GZLMiniAppUtil.getAppContext().getString(R.string.gzl_ide_check_open)

    override fun onCheck(
        builder: CheckBuilder,
        callback: IGZLResultCallback<GZLCheckResult<*>?>?,
    ): CheckAction {
        GZLLog.i(IDEConstants.TAG_IDE, "=== check open MiniApp")
        // In widget debug the start-up event is sent but not awaited, and the method goes straight
        // on to launch the widget and return TO_NEXT.
        if (builder.isWidgetDebug) {
            if (shouldWaitStartUp()) {
                JsonRPC2.sendIdeStartUpEvent(ideStartUpCallback(callback))
            }
            ToastUtils.show("Open the Widget applet")
            // Captured by the anonymous callbacks so the bus subscriptions are added only on the
            // first onActivityResumed; later resumes of any activity would otherwise add duplicate
            // observers.
            var hasAdd = false
            val callbacks: MyActivityLifecycleCallbacks = object : MyActivityLifecycleCallbacks() {
                override fun onActivityResumed(activity: Activity) {
                    super.onActivityResumed(activity)
                    if (hasAdd) {
                        return
                    }
                    hasAdd = true
                    // Each observer is bound to the lifecycle of the first resumed activity, so
                    // forwarding stops when that activity is destroyed; the cast throws if that
                    // activity is not a LifecycleOwner.
                    ThingLiveBus.of(IDEDebugSetPageEvent::class.java).onEvent()
                        .observe(activity as LifecycleOwner) { iDEDebugSetPageEvent ->
                            sendSetInspectedPage()
                        }
                    ThingLiveBus.of(IDEDebugNativeDomChangeEvent::class.java).onEvent()
                        .observe(activity as LifecycleOwner) { event ->
                            onNativeDomChange(
                                event
                            )
                        }
                    ThingLiveBus.of(EventDefineOfGZLIDEDebugEvent::class.java).postEventToIde()
                        .observe(activity as LifecycleOwner) { event ->
                            GZLLog.i("Widegt debug ", "EventDefineOfGZLIDEDebugEvent.postEventToIde")
                            JsonRPC2.sendPostEvent(event)
                        }
                    // On close, the IDE is told first and these lifecycle callbacks are
                    // unregistered. IDEMessageService is destroyed 1000 ms later on the main
                    // thread, while the popup view is destroyed at once.
                    ThingLiveBus.of(IDEDebugAppCloseEvent::class.java).onEvent()
                        .observe(activity as LifecycleOwner) { iDEDebugAppCloseEvent ->
                            GZLLog.i("Widegt debug ", "IDEDebugAppCloseEvent")
                            JsonRPC2.sendAppCloseSocketMessage(0, null)
                            // Inside the observer lambda, this is the enclosing
                            // MyActivityLifecycleCallbacks object, so it unregisters exactly the
                            // callbacks registered below.
                            GZLMiniAppUtil.getApplication()
                                .unregisterActivityLifecycleCallbacks(this)

                            ThreadPoolManager.runOnMainThreadDelayed(
                                { IDEMessageService.INSTANCE.destroy() },
                                1000
                            )
                            IDEDtoolsPopView.getInstance().destroy()
                        }
                    ThingLiveBus.of(IDEDebugAppConsoleEvent::class.java).onEvent()
                        .observe(activity as LifecycleOwner) { event ->
                            GZLLog.i("Widegt debug console", event.consoleJS)
                            JsonRPC2.sendConsoleMessage(event.consoleJS)
                        }
                    ThingLiveBus.of(IDEDebugAppNetworkEvent::class.java).onEvent()
                        .observe(activity as LifecycleOwner) { event ->
                            GZLLog.i("Widegt debug ", "IDEDebugAppNetworkEvent")
                            JsonRPC2.sendNetworkMessage(JSON.toJSONString(event))
                        }
                }
            }
            // Registered before the intent is started so the widget activity's own first resume is
            // caught.
            GZLMiniAppUtil.getApplication().registerActivityLifecycleCallbacks(callbacks)
            IDEDtoolsPopView.getInstance().start()
            // Action intent limited by setPackage to the host application, carrying miniAppId and
            // the preview info as a JSON string.
            val intent: Intent = Intent("com.zenlanex.smart.gzlminiapp.widget.debug.MiniWidgetActivity")
            intent.setPackage(GZLWrapper.getApplication().packageName)
            val bundle: Bundle = Bundle()
            bundle.putString("miniAppId", builder.miniAppId)
            bundle.putString("miniAppInfo", JSON.toJSONString(builder.previewMiniAppInfo))
            intent.putExtras(bundle)
            // If builder.miniApp or its current activity is null, no activity starts, yet the
            // check still returns TO_NEXT.
            builder.miniApp?.currentActivity?.startActivity(intent)
            return CheckAction.TO_NEXT
        } else {

            // Only the normal path needs a mini app; without one it reports a failed result and
            // stops the chain with FAIL.
            val miniApp = builder.miniApp
            if (miniApp == null) {
                GZLLog.e(IDEConstants.TAG_IDE, "miniapp is null")
                callback?.callback(GZLCheckResult(false, "miniapp is null"))
                return CheckAction.FAIL
            }
            openMiniApp(miniApp, builder, callback)
            return CheckAction.TO_NEXT
        }
    }

    /**
     * Hot reload goes straight to the environment update and skips the start-up handshake that a
     * normal open may wait for.
     */
    open fun openMiniApp(
        miniApp: MiniApp,
        builder: CheckBuilder,
        callback: IGZLResultCallback<GZLCheckResult<*>?>?,
    ) {
        val environment = GZLIDEV8Environment()
        // Stored on the shared service before any update, so the service and the update below use
        // the same environment object.
        IDEMessageService.INSTANCE.miniApp = miniApp
        IDEMessageService.INSTANCE.environment = environment

        if (isHotReload(builder)) {
            updateIJSEnvironment(miniApp, builder, environment, callback)
            return
        }

        if (shouldWaitStartUp()) {
            JsonRPC2.sendIdeStartUpEvent(object : IGZLResultCallback2<Any> {
                override fun onSuccess(result: Any?) {
                    updateIJSEnvironment(miniApp, builder, environment, callback)
                }

                override fun onFail(result: Any?) {
                    // The failure message is the fail result's text, or null when the result is
                    // null.
                    callback?.callback(GZLCheckResult(false, result?.toString(), null))
                    GZLLog.e(IDEConstants.TAG_IDE, "sendIdeStartUpEvent fail = $result")
                }
            })
        } else {
            updateIJSEnvironment(miniApp, builder, environment, callback)
        }
    }

    override fun release() {
        GZLLog.d(IDEConstants.TAG_IDE, "IdeaOpenMiniAppCheck.destroy")
        super.release()
    }

    open fun sendSetInspectedPage() {
        GZLLog.i("Widegt debug ", "IDEDebugSetPageEvent sendSetInspectedPage")
        JsonRPC2.sendSetInspectedPage("100", null)
    }

    /**
     * Called from openMiniApp on every branch that goes on; a null miniApp does nothing and the
     * callback is never invoked.
     */
    open fun updateIJSEnvironment(
        miniApp: MiniApp?, builder: CheckBuilder,
        environment: GZLIDEV8Environment,
        callback: IGZLResultCallback<GZLCheckResult<*>?>?,
    ) {
        // Only a true result goes on to set the preview info; false or null reports a failed
        // result to the callback.
        miniApp?.updateIJSEnvironment(environment) { aBoolean ->
            if (aBoolean == true) {
                //表示成功
                val builderMiniApp = builder.miniApp
                // Takes builder.miniApp rather than the miniApp parameter; when reached from
                // onCheck these are the same object.
                builderMiniApp
                    ?.setMiniAppInfo(
                        builder.previewMiniAppInfo,
                        miniAppInfoCallback(builderMiniApp, callback),
                    )
            } else {
                GZLLog.e(IDEConstants.TAG_IDE, "updateIJSEnvironment fail = $aBoolean")
                callback?.callback(GZLCheckResult(false, "updateIJSEnvironment fail"))
            }
        }
    }

    /**
     * Returning false skips the start-up event on both the widget path and the normal open path.
     */
    open fun shouldWaitStartUp(): Boolean {
        return true
    }
}
