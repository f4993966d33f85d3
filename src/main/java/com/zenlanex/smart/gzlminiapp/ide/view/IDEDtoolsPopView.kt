/*
 * Shows an IDE debug status badge on top of each resumed mini app activity that is in IDE debug
 * mode. start registers an application-wide lifecycle callback whose onActivityResumed calls
 * addIDEPopView. That method moves the one lazily created IDEPopView from its old parent into the
 * activity's content frame, keeps it hidden for 500 ms, then restores its saved bounds or places
 * it near the top right. A global layout listener reapplies the saved bounds after each layout
 * pass, and updateStatus forwards MQTT status to the view on the main thread. destroy removes the
 * callback, listener and view and drops the view, so the next getView builds a fresh one.
 */
package com.zenlanex.smart.gzlminiapp.ide.view

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivityZero
import com.zenlanex.smart.gzlminiapp.ide.utils.DragViewUtil

/**
 * IDE调试盒子弹窗
 */
class IDEDtoolsPopView : IDtoolsPopView {

    /**
     * One view shared by every activity; created by getView and cleared by destroy.
     */
    private var popView: IDEPopView? = null

    /**
     * Kept so destroy can unregister the same callback object that start registered.
     */
    var ideLifecycle : Application.ActivityLifecycleCallbacks?= null

    /**
     * A parent layout pass puts the view back where its LayoutParams place it; reapplying the
     * bounds last given to setLayout keeps it where it was put.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        GZLLog.w("IDEPopView", "addOnGlobalLayoutListener")
        restorePosition()
    }

    companion object {

        /**
         * Process-wide singleton; SYNCHRONIZED makes concurrent first calls share one instance.
         */
        private val instance: Lazy<IDEDtoolsPopView> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IDEDtoolsPopView() }

        private val mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

        private fun getMainHandler(): Handler {
            return mainHandler.value
        }

        fun getInstance(): IDEDtoolsPopView {
            return instance.value
        }
    }

    fun start() {

        ideLifecycle = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                addIDEPopView(activity)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

        }
        GZLMiniAppUtil.getApplication().registerActivityLifecycleCallbacks(ideLifecycle)
    }

    private fun addIDEPopView(activity: Activity) {
        // A missing intent or extra yields "", which is still passed to isIDEDebug.
        val miniAppId = activity.intent?.getStringExtra("miniAppId") ?: ""
        (activity as? GZLBaseActivityZero)?.let {
            if (GZLDebugUtil.isIDEDebug(miniAppId)) {        //IDE调试才增加提示View
                val ideTipsView = getView()
                // The shared view may still sit in a previously resumed activity, and a View can
                // have only one parent, so it is detached (with its listener) before addView.
                if (ideTipsView.parent != null) {       //todo 为啥会popView会一直存在？
                    ideTipsView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                    (ideTipsView.parent as ViewGroup).removeView(ideTipsView)
                }
                ideTipsView.layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                ideTipsView.isClickable = true
                val contentView: FrameLayout =
                    (activity.window.decorView as ViewGroup).findViewById(android.R.id.content)
                contentView.addView(ideTipsView)
                DragViewUtil.registerDragAction(this)
                ideTipsView.bringToFront()
                // INVISIBLE keeps the view in layout so its width and height are known when it is
                // positioned, but it is not shown until placed.
                ideTipsView.visibility = View.INVISIBLE
                ideTipsView.postDelayed({
                    // On first display nothing is saved yet, so restorePosition returns false and
                    // initPosition computes the starting bounds.
                    val res = restorePosition()
                    if (!res) {
                        initPosition()
                    }
                    ideTipsView.visibility = View.VISIBLE
                }, 500)
                // popView is the view just added, since getView set it above.
                popView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
            }
        }

    }

    private fun initPosition() {
        popView?.let {
            // Example: parent width 1080 and a 300x120 view give bounds (780, 200, 1080, 320),
            // right-aligned 200 px from the top; setLayout saves them, so later restores succeed.
            val parentWidth = (it.parent as View).width
            this.setLayout(
                parentWidth - it.width,
                200,
                parentWidth,
                it.height + 200
            )
        }
    }


    override fun updateStatus(status: MQTTConnectStatus) {
        // Updates that arrive before the view exists, or after destroy, are dropped.
        val ideTipsView = popView ?: return
        // View changes must run on the main thread; a caller already there updates at once instead
        // of waiting for a post.
        if (Thread.currentThread() == getMainHandler().looper.thread) {
            ideTipsView.updateStatus(status)
        } else {
            getMainHandler().post {
                ideTipsView.updateStatus(status)
            }
        }
    }

    override fun setLayout(l: Int, t: Int, r: Int, b: Int) {
        popView?.setLayout(l, t, r, b)
    }

    override fun restorePosition(): Boolean {
        return (popView?.restorePosition() ?: false)
    }

    override fun destroy() {
        GZLMiniAppUtil.getApplication().unregisterActivityLifecycleCallbacks(ideLifecycle)
        popView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        (popView?.parent as? ViewGroup)?.removeView(popView)
        popView = null
    }


    /**
     * Synchronized so concurrent callers create a single view; it is built with the application
     * context, not the activity that shows it.
     */
    override fun getView(): View {
        synchronized(this) {
            if (popView == null) {
                popView = IDEPopView(GZLMiniAppUtil.getAppContext())
            }
            return popView!!
        }
    }
}
