/*
 * Watches a view tree before each draw and hands the listener the views that make up the current
 * React Native page. On each pre-draw pass it locates the ThingReactRootView and takes its first
 * child if that is a ReactRootView. It then picks a container by walking down first children to a
 * depth chosen by the simple class name of that root's first child. Children of that container are
 * reported through onRNPageUpdate. start must run first to set the listener and register the
 * pre-draw hook; stop only unregisters.
 */
package com.calverex.smart.panel.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.facebook.react.ReactRootView
import com.calverex.smart.panel.react_native.R
import com.calverex.smart.panelapi.RNPageMonitor
import com.calverex.smart.reactnative.view.ThingReactRootView

class RNPageMonitorImpl(private val root: View) : RNPageMonitor,
    ViewTreeObserver.OnPreDrawListener {

    private var listener: RNPageMonitor.Listener? = null

    private var reactRoot: ThingReactRootView? = null

    /**
     * For "RNGestureHandlerRootView" the container is at level 3 counting the candidate as level
     * 1, for "SafeAreaProvider" at level 2, otherwise at level 3 counting reactRoot itself.
     * Nothing is reported when no container is found.
     */
    private fun detectLayoutPattern(reactRoot: ReactRootView) {
        if (reactRoot.childCount == 0) {
            return
        }

        // 大部分下 reactRoot 的唯一 child 为 pageContainer
        val pageContainerCandidate = reactRoot.getChildAt(0) ?: return

        if (pageContainerCandidate !is ViewGroup) {
            return
        }

        val pageContainerSimpleName = pageContainerCandidate.javaClass.simpleName
        when (pageContainerSimpleName) {
            "RNGestureHandlerRootView" -> {
                val directContainer = findChildViewGroup(pageContainerCandidate, 3)

                // 若成功找到 directContainer, 监听 directContainer 的child 变化

                if (directContainer != null) {
                    val childCount = directContainer.childCount
                    val viewsWhichShouldMonitor = mutableListOf<View>()
                    // Only even indices are taken: with 5 children, views 0, 2 and 4 are reported.
                    for (i in 0 until childCount step 2) {
                        val child = directContainer.getChildAt(i)
                        viewsWhichShouldMonitor.add(child)
                    }
                    listener?.onRNPageUpdate(viewsWhichShouldMonitor)
                }
            }
            "SafeAreaProvider" -> {
                val directContainer = findChildViewGroup(pageContainerCandidate, 2)
                if (directContainer != null) {
                    val childCount = directContainer.childCount
                    val viewsWhichShouldMonitor = mutableListOf<View>()
                    for (i in 0 until childCount step 2) {
                        val child = directContainer.getChildAt(i)
                        viewsWhichShouldMonitor.add(child)
                    }
                    listener?.onRNPageUpdate(viewsWhichShouldMonitor)
                }
            }
            else -> {
                // Counting from reactRoot, level 3 is the first child of the candidate, when that
                // child is a ViewGroup.
                val directContainer = findChildViewGroup(reactRoot, 3)
                if (directContainer != null) {
                    val childCount = directContainer.childCount
                    val viewsWhichShouldMonitor = mutableListOf<View>()
                    // Unlike the two named cases, every child is reported here.
                    for (i in 0 until childCount) {
                        val child = directContainer.getChildAt(i)
                        viewsWhichShouldMonitor.add(child)
                    }
                    listener?.onRNPageUpdate(viewsWhichShouldMonitor)
                }
            }
        }

    }

    /**
     * 使用深度优先遍历算法找到层级为 level 的 view
     * 若 view 的 child -> child 不为 viewGroup, 则停止
     */
    private fun findChildViewGroup(parent: ViewGroup?, level: Int): ViewGroup? {
        // Only first children are followed, with parent as level 1: level 1 returns parent, and
        // level 3 returns parent's first child's first child. The result is null when a view on
        // the way has no children or its first child is not a ViewGroup.
        if (level <= 0) {
            throw IllegalArgumentException("level must be positive")
        }
        var count = 0
        var currentView: ViewGroup? = parent
        while (currentView != null) {
            count++
            if (count == level) {
                return currentView
            }
            if (currentView.childCount == 0) {
                return null
            }
            val child = currentView.getChildAt(0)
            if (child is ViewGroup) {
                currentView = child
            } else {
                break
            }
        }
        return null
    }

    private fun findPageDirectContainer(thingReactRootView: ThingReactRootView) {
        if (thingReactRootView.childCount == 0) {
            return
        }

        val container = thingReactRootView.getChildAt(0)
        if (container !is ReactRootView) {
            return
        }

//detect pattern by simple class name.
        detectLayoutPattern(container)
    }

    /**
     * Runs before every frame, so the listener receives a freshly built list on every draw even
     * when the page has not changed.
     */
    override fun onPreDraw(): Boolean {
        val thingReactRootView =
            reactRoot ?: root.findViewById<ThingReactRootView>(R.id.thing_fragment_reactroot)
        if (thingReactRootView != null) {
            findPageDirectContainer(thingReactRootView)
        }

        // Returning true lets the current draw go ahead.
        return true
    }

    override fun start(listener: RNPageMonitor.Listener) {
        this.listener = listener
        root.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun stop() {
        // The listener reference stays set after stop.
        root.viewTreeObserver.removeOnPreDrawListener(this)
    }

}
