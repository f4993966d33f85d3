// Stand-in for the RN container's root view: the frame of a panel fragment that holds the React root view
// of the panel's page, and tells its listener when the page is attached to its React instance.
package com.calverex.smart.reactnative.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.ReactRootView

open class ThingReactRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Told once the page's React root is attached to its React instance. */
    fun interface ReactRootViewLoadedListener {
        fun onLoaded()
    }

    private var loadedListener: ReactRootViewLoadedListener? = null

    fun setReactRootViewLoadedListener(listener: ReactRootViewLoadedListener?) {
        loadedListener = listener
    }

    /** Holds the page's React root, filling the frame. */
    fun addReactRootView(reactRootView: ReactRootView) {
        reactRootView.setEventListener { loadedListener?.onLoaded() }
        addView(reactRootView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
