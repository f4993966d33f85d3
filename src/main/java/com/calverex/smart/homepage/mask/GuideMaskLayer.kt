/*
 * Chains guide masks so they appear one at a time over the activity window. Entries come from join
 * or from the Builder, which sorts them by priority. start resets to the first entry, and next()
 * shows it, skipping any whose target Helper reports as already shown. A tap on a GuideView hides
 * the mask and records it as shown, then calls the layer's dismiss listener. The listener advances
 * index and calls next() until the list ends or stop() sets stopped.
 */
package com.calverex.smart.homepage.mask

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.calverex.smart.android.common.utils.L
import java.util.ArrayList
import java.util.HashSet
import android.graphics.Color
import android.view.ViewGroup

/**
 * 提示层控制类
 *
 */
class GuideMaskLayer : GuideMaskController {

    companion object {
        private val TAG = GuideMaskLayer::class.java.simpleName

        /**
         * 当前界面是否有引导层显示
         */
        fun isShowingGuideMaskLayer(ctx: Context) : GuideMaskLayer? {
            // Walks every direct child of the activity's decor view. If several GuideViews carry a
            // GuideMaskLayer tag, the last one in child order is returned; if none do, it returns
            // null.
            val decorView = (ctx as Activity).window.decorView as? FrameLayout
            var showingGuideMaskLayer: GuideMaskLayer? = null
            decorView?.apply {
                for (i in 0 until childCount) {
                    val view = getChildAt(i)
                    if (view is GuideView && view.tag is GuideMaskLayer) {
                        showingGuideMaskLayer = view.tag as GuideMaskLayer
                        L.i(TAG, "Find showing guide mask layer: $showingGuideMaskLayer in index: $i .")
                    }
                }
            }
            return showingGuideMaskLayer
        }

    }

    /**
     * Sorted by priority only when set by build(); join appends at the end without re-sorting.
     */
    private var list: MutableList<PriorityGuideView> = ArrayList()
    /**
     * Position of the entry being shown or checked; it stays on the last one tried when the chain
     * ends.
     */
    private var index = 0
    var stopped = false

    /**
     * 此为防卫式编程，在onPositive点击(GuideView消失)后，判断是否当前list有下一项，有进行机会继续Show
     */
    private val onMaskDismissListener = object : GuideView.OnPositiveClickCallback {
        // Fires after GuideView has hidden itself and saved its shown flag. On the last entry
        // nothing happens, and stopped stays false.
        override fun onGuideViewClicked(clickedView: View) {
            L.d(TAG, "onMaskDismissListener#onGuideViewClicked")
            if (!stopped && hasNextPage()) {
                index += 1
                next()
            }
        }
    }

    /**
     * 加入指引层链表，调用之后，在[start]方法可以进行展示
     */
    override fun join(priority: Priority, maskView: GuideView): GuideMaskLayer{
        L.v(TAG, "Method:{join} is invoke.")
        val priorityGuideView = PriorityGuideView(priority, maskView)
        // The duplicate check goes through PriorityGuideView.equals, so the same target joined
        // again with the same priority is ignored, even with a different GuideView.
        if (list.contains(priorityGuideView)) {
            L.w(TAG, "$priorityGuideView is already in list: $list, which anchor id is ${maskView.targetView.id}")
        } else {
            maskView.addOnPositiveClickCallback(onMaskDismissListener)
            list.add(priorityGuideView)
            L.d(TAG, "Transfer $priorityGuideView into showing mask layer{ $this }'s list.")
        }
        return this
    }

    private fun hasNextPage(): Boolean {
        val nextIndex = index + 1
        return list.isNotEmpty() && nextIndex < count
    }

    private fun next() {
        if (stopped) return
        L.v(TAG, "Next, current index: $index, count: $count, list: $list, GuideMaskLayer: ${this}")
        // Example: entries 0 and 1 were already shown and entry 2 was not, so the recursion moves
        // index to 2 and shows it. If the last entry was already shown too, control falls through
        // and ends the chain.
        if (list.isNotEmpty() && index < count) {
            val guideView = list[index].maskView
            if (Helper.hasShown(guideView.context, guideView.targetView)) {
                L.d(TAG, "${guideView.targetView.tag}'s guideView already shown, automatically switch to show the next mask page.")
                if (hasNextPage()) {
                    index += 1
                    next()
                    return
                }
            } else {
                // Returns with stopped still false; the next step is driven by a tap on this view.
                guideView.show(this)
                return
            }
        }
        // Reached on an empty list, on an out-of-range index, or when every remaining entry was
        // already shown.
        stopped = true
        L.w(TAG, "No corresponding guideView to show with latest index:{$index}, loop end.")
    }

    /**
     * 开始显示第一个提示层
     */
    override fun start() {
        index = 0
        if (count == 0) {
            stopped = true
        } else {
            stopped = false
            next()
        }
    }

    override fun stop() {
        L.v(TAG, "Stop, current index: $index, count: $count, list: $list, GuideMaskLayer: $this")
        stopped = true
        if (list.isNotEmpty() && index < count) {
            list[index].maskView.hide()
        }
    }

    private val count: Int
        get() {
            return list.size
        }

    data class PriorityGuideView(val priority: Priority, val maskView: GuideView) :
        Comparable<PriorityGuideView> {
        override fun compareTo(other: PriorityGuideView): Int {
            L.d(TAG, "PriorityGuideView compareTo invoke.")
            return priority.order().compareTo(other.priority.order())
        }

        override fun equals(other: Any?): Boolean {
            L.d(TAG, "PriorityGuideView equals invoke.")
            // Equality compares only hash codes, so it follows hashCode below rather than the
            // data-class fields.
            return other != null && hashCode() == other.hashCode()
        }

        override fun hashCode(): Int {
            L.d(TAG, "PriorityGuideView hashCode invoke.")
            // Uses the target view, not the GuideView, so two masks for one target with the same
            // priority count as duplicates.
            return priority.hashCode() + maskView.targetView.hashCode()
        }

        override fun toString(): String {
            return "PriorityGuideView(priority=$priority, maskView=$maskView)"
        }
    }

    class Builder {

        /**
         * A HashSet, so duplicates are dropped according to PriorityGuideView's hash-based
         * equality.
         */
        private val priorityGuideViewSet: MutableSet<PriorityGuideView> = HashSet()

        fun addGuideView(priority: Priority, maskView: GuideView): Builder {
            val priorityGuideView = PriorityGuideView(priority, maskView)
            if (priorityGuideViewSet.contains(priorityGuideView).not()) {
                priorityGuideViewSet.add(priorityGuideView)
            } else {
                L.w(TAG, "$priorityGuideView is already in set.")
            }
            return this
        }


        fun build(): GuideMaskLayer {
            val guideMaskLayer = GuideMaskLayer()
            priorityGuideViewSet.iterator().forEach {
                // Each build() makes a new layer and attaches its listener, so building twice
                // leaves both layers listening on the same views.
                it.maskView.addOnPositiveClickCallback(guideMaskLayer.onMaskDismissListener)
            }
            guideMaskLayer.list = priorityGuideViewSet.sorted().toMutableList()
            return guideMaskLayer
        }

    }

}

/**
 * Shows a set of guide masks one after another, in the order of their priorities.
 */
interface GuideMaskController {
    fun join(priority: Priority, maskView: GuideView): GuideMaskController

    fun start()

    fun stop()
}

/**
 * Whether the guide of a home-page view has been shown, kept by the view's GuideShownProviderAndSaver.
 * A view without one counts as never shown.
 */
object Helper {
    /**
     * The key is derived from the enum constant's name, so each menu view has one shared
     * preference flag.
     */
    private fun key(saver: GuideShownProviderAndSaver) = "home_guide_shown_${saver.name}"

    fun hasShown(context: Context, targetView: View): Boolean {
        val saver = GuideShownProviderAndSaver.getById(targetView.id) ?: return false
        return saver.provide(key(saver))
    }

    fun setShown(context: Context, targetView: View) {
        val saver = GuideShownProviderAndSaver.getById(targetView.id) ?: return
        saver.save(key(saver), true)
    }
}

/**
 * A dimmed mask over the whole window that points at [targetView]. A tap on it marks the guide as
 * shown, hides it and tells the positive-click callbacks.
 */
class GuideView(context: Context, val targetView: View) : FrameLayout(context) {

    interface OnPositiveClickCallback {
        fun onGuideViewClicked(clickedView: View)
    }

    private val callbacks = LinkedHashSet<OnPositiveClickCallback>()

    init {
        // Alpha 0x99 is 153 of 255, about 60% opaque black.
        setBackgroundColor(Color.argb(0x99, 0, 0, 0))
        isClickable = true
        setOnClickListener { v ->
            Helper.setShown(context, targetView)
            hide()
            // Iterates over a copy, so a callback may add callbacks without disturbing the loop.
            callbacks.toList().forEach { it.onGuideViewClicked(v) }
        }
    }

    fun addOnPositiveClickCallback(callback: OnPositiveClickCallback) {
        callbacks.add(callback)
    }

    /** Puts the mask on the window of the activity it belongs to, tagged with its controller. */
    fun show(controller: GuideMaskController) {
        // Silently does nothing when the context is not an Activity.
        val decor = (context as? Activity)?.window?.decorView as? ViewGroup ?: return
        if (parent != null) return
        tag = controller
        decor.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
