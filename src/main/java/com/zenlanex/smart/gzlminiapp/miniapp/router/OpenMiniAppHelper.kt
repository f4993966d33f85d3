/*
 * Launches a mini app from any thread. openMiniApp silently drops a null context, logs and drops a
 * null bundle, and marks the start with MemoryUtil. It then runs openMiniAppInternal on the main
 * thread. That method initialises the environment and hands the bundle to GZLLoadingUtil together
 * with an Activity, taken from the context itself or else from the lifecycle manager's top
 * activity.
 */
package com.zenlanex.smart.gzlminiapp.miniapp.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import com.zenlanex.smart.gzlminiapp.core.api.lifecycle.GZLLifecycleManager
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLoadingUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MemoryUtil

object OpenMiniAppHelper {

    fun openMiniApp(context: Context?, bundle: Bundle?) {
        if (context == null) {
            return
        }
        if (bundle == null) {
            GZLLog.e("launch step", "OpenMiniAppHelper.openMiniApp，bundle == null,return")
            return
        }

        // The start mark is taken on the caller's thread, before any hop to the main thread.
        MemoryUtil.pointMiniAppStart()

        if (Thread.currentThread() === Looper.getMainLooper().thread) {
            openMiniAppInternal(context, bundle)
        } else {
            // Off the main thread the launch is posted, so openMiniApp returns before the mini app
            // starts opening.
            Handler(Looper.getMainLooper()).post {
                openMiniAppInternal(context, bundle)
            }
        }
    }

    @MainThread
    fun openMiniAppInternal(context: Context, bundle: Bundle) {

        GZLConstantEnv.getInstance().initEnv(context)
        if (context is Activity) {
            GZLLoadingUtil.instance
                .openMiniAppWithDefaultCheck(context, bundle)
            return
        }
        GZLLifecycleManager.getInstance().topActivity?.let {
            GZLLoadingUtil.instance
                .openMiniAppWithDefaultCheck(it, bundle)
        } ?: run {
            GZLLog.e("launch step", "OpenMiniAppHelper.openMiniApp,context is not activity,return")
        }
    }
}
