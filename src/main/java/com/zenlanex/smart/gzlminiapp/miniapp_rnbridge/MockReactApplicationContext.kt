/*
 * Stands in for a React Native application context so that native modules and JS module interfaces
 * work without a real React instance. Native-module and JS queue work goes to the mini app's
 * jsWorkerThread, and UI work goes to its UI executor. Native modules are found by their
 * @ReactModule name in RNModuleManager, and JS module calls pass through a dynamic proxy backed by
 * the bridge core. Each instance registers as a lifecycle listener when built and unregisters when
 * its own mini app's context is destroyed.
 */
package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaScriptContextHolder
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.zenlanex.smart.gzlminiapp.core.api.lifecycle.GZLLifecycleManager
import com.zenlanex.smart.gzlminiapp.core.api.lifecycle.OnMiniAppLifecycleListener
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.miniapp_rnbridge.proxy.JavaScriptModuleInvocationHandler
import com.calverex.android.universal.base.TUNIContext
import java.lang.reflect.Proxy

/**
 * 模拟一个 ReactApplicationContext
 * 核心就是 getJSModule 以及 getNativeModule 这两个接口。
 */
internal class MockReactApplicationContext<R, V>(
    private val rnBridgeCore: RNBridgeCore<R, V>,
    bundle: Bundle
) : ReactApplicationContext(resolveContext(rnBridgeCore)),
    OnMiniAppLifecycleListener {
    private val miniApp: MiniApp = rnBridgeCore.miniApp

    init {
        GZLLifecycleManager.getInstance().addOnMiniAppLifecycleListener(this)
    }

    override fun getCatalystInstance(): CatalystInstance? {
        return null
    }

    /**
     * Always true even though getCatalystInstance returns null, so checks for an active instance
     * pass.
     */
    override fun hasActiveCatalystInstance(): Boolean = true

    override fun destroy() {}

    override fun assertOnNativeModulesQueueThread() {}

    override fun assertOnNativeModulesQueueThread(message: String?) {}

    override fun assertOnJSQueueThread() {}

    override fun assertOnUiQueueThread() {}

    /**
     * Any thread other than main counts as both the native-modules queue and the JS queue. Both
     * runOnNativeModulesQueueThread and runOnJSQueueThread send work to jsWorkerThread.
     */
    override fun isOnNativeModulesQueueThread(): Boolean =
        !ThreadPoolManager.isMainThread()

    override fun isOnJSQueueThread(): Boolean =
        !ThreadPoolManager.isMainThread()

    override fun isOnUiQueueThread(): Boolean =
        ThreadPoolManager.isMainThread()

    override fun runOnNativeModulesQueueThread(runnable: Runnable?) {
        runnable?.let {
            miniApp.jsWorkerThread.execute {
                it.run()
            }
        }
    }

    override fun runOnUiQueueThread(runnable: Runnable?) {
        runnable?.let {
            miniApp.jsWorkerThread.executeUiThread {
                it.run()
            }
        }
    }

    override fun runOnJSQueueThread(runnable: Runnable?): Boolean {
        runnable?.let {
            miniApp.jsWorkerThread.execute {
                it.run()
            }
        }
        // Returns true only when a runnable was queued; a null runnable is ignored and yields
        // false.
        return runnable != null
    }

    override fun onHostDestroy() {
        ThreadPoolManager.runOnMainThread {
            super.onHostDestroy()
        }
    }

    override fun onNewIntent(activity: Activity?, intent: Intent?) {
        ThreadPoolManager.runOnMainThread {
            super.onNewIntent(activity, intent)
        }
    }

    override fun <T : NativeModule?> getNativeModule(nativeModuleInterface: Class<T>): T? {
        val nameFromAnnotation = getNameFromAnnotation(nativeModuleInterface)
        GZLLog.d(TAG, "nameFromAnnotation => ${nameFromAnnotation}")
        // Lookup is keyed by the mini app's plugin context plus the annotation name; for example,
        // a class annotated @ReactModule(name = "Foo") is fetched as "Foo".
        return RNModuleManager.getInstance().getModule(miniApp.pluginUniContext, nameFromAnnotation) as T
    }

    private fun <T : NativeModule?> getNameFromAnnotation(nativeModuleInterface: Class<T>): String {
        val annotation =
            nativeModuleInterface.getAnnotation(ReactModule::class.java)
                ?: throw IllegalArgumentException(
                    "Could not find @ReactModule annotation in " + nativeModuleInterface.getCanonicalName()
                )
        return annotation.name
    }

    override fun <T : JavaScriptModule?> getJSModule(jsInterface: Class<T>): T? {
        GZLLog.d("MockReactApplicationContext", "getJSModule => ${jsInterface.name}")
        // A new proxy is built on each call, and every method invoked on it is handled by
        // JavaScriptModuleInvocationHandler with the bridge core and the interface.
        return Proxy.newProxyInstance(
            jsInterface.classLoader,
            arrayOf(jsInterface),
            JavaScriptModuleInvocationHandler(
                rnBridgeCore, jsInterface
            )
        ) as T
    }

    override fun getCurrentActivity(): Activity? = miniApp.currentActivity

    override fun getJavaScriptContextHolder(): JavaScriptContextHolder? = null

    override fun onDestroy(ctx: TUNIContext?) {
        // Only the destroy event of this mini app's own context is acted on; any other context
        // returns early.
        if (ctx != miniApp.pluginUniContext) {
            return
        }
        // Unregistering first means this context receives no further lifecycle events once
        // host-destroy runs.
        GZLLifecycleManager.getInstance().removeOnMiniAppLifecycleListener(this)
        onHostDestroy()
    }

    companion object {
        private const val TAG = "MockReactApplicationCon"
        private fun <R, V> resolveContext(rnBridgeCore: RNBridgeCore<R, V>): Context {
            // Falls back to the application when the mini app has no plugin context.
            return rnBridgeCore.miniApp.pluginUniContext?.context ?: GZLMiniAppUtil.getApplication()
        }
    }
}
