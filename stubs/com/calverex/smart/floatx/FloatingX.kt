// Stand-in for the FloatingX library: floating views installed under a tag and shown over the page in front.
package com.calverex.smart.floatx

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calverex.smart.floatx.assist.helper.FxAppHelper
import com.calverex.smart.floatx.imp.FxAppLifecycleProvider
import com.calverex.smart.floatx.listener.control.IFxAppControl
import com.calverex.smart.floatx.listener.control.IFxControl
import com.calverex.smart.floatx.view.FxViewHolder

object FloatingX {
    private val controls = mutableMapOf<String, AppControl>()

    fun install(helper: FxAppHelper): IFxAppControl =
        controls.getOrPut(helper.tag) { AppControl(helper) }

    fun isInstalled(tag: String): Boolean = controls.containsKey(tag)

    fun controlOrNull(tag: String): IFxControl? = controls[tag]

    internal fun onTopActivityChanged(activity: Activity) {
        controls.values.forEach { it.moveTo(activity) }
    }

    internal fun onActivityDestroyed(activity: Activity) {
        controls.values.forEach { if (it.getBindActivity() === activity) it.detach() }
    }

    private class AppControl(private val helper: FxAppHelper) : IFxAppControl {
        private var activity: Activity? = FxAppLifecycleProvider.topActivity?.get()
        private var container: FrameLayout? = null
        private var layoutId = 0
        private var clickListener: View.OnClickListener? = null
        private var showing = false

        override fun getBindActivity(): Activity? = activity

        override fun show() {
            showing = true
            attach()
            container?.visibility = View.VISIBLE
        }

        override fun hide() {
            showing = false
            container?.visibility = View.GONE
        }

        override fun cancel() {
            showing = false
            detach()
            controls.remove(helper.tag)
        }

        override fun isShow(): Boolean = showing

        override fun updateView(layoutId: Int) {
            this.layoutId = layoutId
            val frame = container ?: return
            frame.removeAllViews()
            LayoutInflater.from(frame.context).inflate(layoutId, frame, true)
        }

        override fun setClickListener(listener: View.OnClickListener) {
            clickListener = listener
            container?.setOnClickListener(listener)
        }

        override fun updateViewContent(provider: FxViewHolder.() -> Unit) {
            container?.let { FxViewHolder(it).provider() }
        }

        fun moveTo(target: Activity) {
            if (activity === target && container != null) return
            detach()
            activity = target
            if (showing) show()
        }

        fun detach() {
            container?.let { (it.parent as? ViewGroup)?.removeView(it) }
            container = null
        }

        /**
         * Places the frame once by gravity, margins and translation, with no touch handling, so it
         * cannot be dragged, unlike FloatingX, whose floating views the user can drag.
         */
        private fun attach() {
            if (container != null) return
            val target = activity ?: FxAppLifecycleProvider.topActivity?.get() ?: return
            activity = target
            val content = target.findViewById<FrameLayout>(android.R.id.content) ?: return
            val frame = FrameLayout(target)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper.gravity.value
            )
            params.setMargins(helper.edgeOffset, helper.edgeOffset, helper.edgeOffset, helper.edgeOffset)
            frame.layoutParams = params
            frame.translationX = helper.offsetX
            frame.translationY = helper.offsetY
            if (layoutId != 0) LayoutInflater.from(target).inflate(layoutId, frame, true)
            clickListener?.let { frame.setOnClickListener(it) }
            content.addView(frame)
            container = frame
        }
    }
}
