/*
 * Tracks whether each registered WebView is really on screen and reports changes through a
 * per-WebView callback. startVisibilityMonitoring stores the callback and adds a global-layout
 * listener and an attach-state listener. When the WebView sits under a ViewPager2, it also adds
 * one page-change callback per pager, shared by every WebView in it. Every trigger ends in
 * checkAndNotifyVisibility, which runs isWebViewActuallyVisible, compares the result with the last
 * stored state and calls back only on a change. State lives in weak-keyed maps that
 * stopVisibilityMonitoring clears, and startVisibilityMonitoring calls it first, so monitoring the
 * same WebView again replaces the old setup.
 */
package com.galnevex.businesssdk.webview.visibility

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galnevex.businesssdk.utils.Logger
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * WebViewVisibilityManager
 *
 * Detects whether the actual visible part of a WebView is large enough, handles layout and ViewPager2 page changes,
 * and re-checks or resets the visibility when the view gets attached or detached from the window.
 *
 * WebView可见性检测管理器
 *
 * 核心功能：
 * 1. 检测WebView是否真正可见（考虑裁剪、Alpha、父View层级、窗口焦点）
 * 2. 监听ViewPager2页面切换
 * 3. 监听布局变化
 * 4. 监听WebView的attach/detach
 */
class WebViewVisibilityManager {

    companion object {
        private const val TAG = "WebViewVisibilityManager"
        /**
         * Both the plain area test and the two ViewPager2 tests need at least this fraction; for
         * example, a 1000x800 WebView needs 80,000 visible pixels.
         */
        private const val MIN_VISIBLE_RATIO = 0.1f             // 最小可见比例(10%)
        /**
         * Length of the window after any check during which layout events are deferred; see
         * handleLayoutChange.
         */
        private const val DEBOUNCE_TIME_MS = 100L              // 防抖时间(ms)
        /**
         * Outside a ViewPager2, a check runs only when the count stored before the event is at
         * least this value. With 1, the first layout event after a reset is skipped and the second
         * one checks.
         */
        private const val STABLE_CHECK_COUNT = 1               // 布局稳定检测次数
    }

    // 可见性状态存储
    private val visibilityStates = WeakHashMap<WebView, Boolean>()
    /**
     * Layout events counted since the last reset; handleLayoutChange, restartLayoutMonitoring and
     * startVisibilityMonitoring set it back to 0.
     */
    private val layoutChangeCounts = WeakHashMap<WebView, Int>()
    /**
     * Time of the latest check of each WebView, written by checkAndNotifyVisibility and read by
     * the debounce in handleLayoutChange.
     */
    private val lastCheckTimestamps = WeakHashMap<WebView, Long>()
    /**
     * True while a deferred recheck is posted, so a burst of layout events inside one window
     * schedules only one recheck.
     */
    private val pendingLayoutRechecks = WeakHashMap<WebView, Boolean>()

    // 监听器存储
    private val globalLayoutListeners = WeakHashMap<WebView, ViewTreeObserver.OnGlobalLayoutListener>()
    /**
     * Kept next to the layout listeners so stopVisibilityMonitoring can unregister the exact
     * instances that were added.
     */
    private val attachStateListeners = WeakHashMap<WebView, View.OnAttachStateChangeListener>()

    // ViewPager监听器存储
    private val pageChangeCallbacks = WeakHashMap<ViewPager2, ViewPager2.OnPageChangeCallback>()
    /**
     * Reverse lookup from WebView to pager; several WebViews can map to one pager and share its
     * single page-change callback.
     */
    private val webViewToViewPagerMap = WeakHashMap<WebView, ViewPager2>()

    // 回调存储
    private val visibilityCallbacks = WeakHashMap<WebView, ((Boolean) -> Unit)>()

    /**
     * 检查ViewPager中的所有WebView可见性
     */
    private fun checkAllWebViewsInViewPager(viewPager: ViewPager2) {
        // The pairs are collected into a list before any check runs, so a callback that changes
        // the maps does not disturb iteration over the map entries.
        try {
            // 查找该ViewPager中的所有WebView
            val webViewsInViewPager = webViewToViewPagerMap.entries
                .filter { it.value == viewPager }
                .mapNotNull { entry ->
                    val webView = entry.key
                    // WebViews whose callback was removed by stopVisibilityMonitoring are skipped.
                    visibilityCallbacks[webView]?.let { callback ->
                        webView to callback
                    }
                }

            webViewsInViewPager.forEach { (webView, callback) ->
                Logger.d(TAG, "检查ViewPager中的WebView可见性，WebView=${webView.hashCode()}")
                checkAndNotifyVisibility(webView, callback)
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so a page event never throws back into
            // ViewPager2.
            Logger.w(TAG, "检查ViewPager中的WebView失败", e)
        }
    }

    /**
     * 检查并通知可见性
     */
    private fun checkAndNotifyVisibility(webView: WebView, callback: (Boolean) -> Unit) {
        // Recorded even when the result turns out unchanged.
        val now = System.currentTimeMillis()
        lastCheckTimestamps[webView] = now
        val isCurrentlyVisible = isWebViewActuallyVisible(webView)
        // A WebView with no stored state counts as not visible. A first result of false therefore
        // gives no callback, and a first true does.
        val lastState = visibilityStates[webView] ?: false
        Logger.d(TAG, "可见性检测结果: 当前=$isCurrentlyVisible, 上次=$lastState，WebView=${webView.hashCode()}")

        // Callbacks fire only on transitions; repeated identical results stay silent.
        if (isCurrentlyVisible != lastState) {
            Logger.d(TAG, "WebView可见性变化检测: $lastState -> $isCurrentlyVisible，WebView=${webView.hashCode()}")
            notifyVisibilityChanged(webView, isCurrentlyVisible, callback)
        } else {
            Logger.d(TAG, "WebView可见性无变化，保持 $isCurrentlyVisible")
        }
    }

    /**
     * 查找WebView在ViewPager中的Fragment位置
     */
    private fun findFragmentPositionInViewPager(webView: WebView, viewPager: ViewPager2): Int {
        // Walks up from the WebView's parent. For each ViewGroup ancestor below the pager, it asks
        // the pager's inner RecyclerView for the holder that contains that ancestor, and returns
        // the first non-negative adapter position. -1 means nothing was found, and the caller then
        // skips the page comparison.
        return try {
            // 向上遍历View树，直到ViewPager
            var currentView: ViewParent? = webView.parent
            while (currentView != null && currentView != viewPager) {
                currentView = currentView.parent
            }

            // 使用RecyclerView.ViewHolder的位置信息
            // ViewPager内部使用的是RecyclerView
            var parent: ViewParent? = webView.parent
            while (parent != null && parent != viewPager) {
                if (parent is ViewGroup) {
                    try {
                        // Looked up again for every ancestor. It is null when the pager has no
                        // RecyclerView child, which leaves the loop to end with -1.
                        val recyclerView = findRecyclerViewInViewPager(viewPager)
                        if (recyclerView != null) {
                            // 找到ViewHolder位置
                            val viewHolder = recyclerView.findContainingViewHolder(parent)
                            if (viewHolder != null) {
                                val position = viewHolder.adapterPosition
                                // adapterPosition is negative (NO_POSITION) while the holder has
                                // no settled position, so that case keeps searching higher
                                // ancestors.
                                if (position >= 0) {
                                    return position
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger.w(TAG, "从RecyclerView获取ViewHolder位置失败", e)
                    }
                }
                parent = parent.parent
            }

            // 返回-1，表示检测失败
            -1
        } catch (e: Exception) {
            Logger.w(TAG, "查找Fragment位置失败", e)
            -1
        }
    }

    /**
     * 查找ViewPager2中的RecyclerView
     */
    private fun findRecyclerViewInViewPager(viewPager: ViewPager2): RecyclerView? {
        // Returns the first RecyclerView among the pager's direct children, or null.
        return try {
            // ViewPager2内部使用RecyclerView，通过遍历子View查找
            for (i in 0 until viewPager.childCount) {
                val child = viewPager.getChildAt(i)
                if (child is RecyclerView) {
                    return child
                }
            }
            null
        } catch (e: Exception) {
            Logger.w(TAG, "查找RecyclerView失败", e)
            null
        }
    }

    /**
     * 查找WebView所属的ViewPager
     */
    private fun findViewPagerForWebView(webView: WebView): ViewPager2? {
        // Returns the nearest ViewPager2 ancestor, so with nested pagers the inner one wins. It is
        // null when the WebView has no parent or no ancestor is a ViewPager2.
        return try {
            // 向上遍历View树，查找ViewPager2
            var current: ViewParent? = webView.parent
            while (current != null) {
                when (current) {
                    is ViewPager2 -> return current
                    else -> current = current.parent
                }
            }
            null
        } catch (e: Exception) {
            Logger.w(TAG, "查找ViewPager失败", e)
            null
        }
    }

    /**
     * 处理布局变化
     */
    private fun handleLayoutChange(webView: WebView, callback: (Boolean) -> Unit) {
        val now = System.currentTimeMillis()
        val lastCheckTime = lastCheckTimestamps[webView] ?: 0L
        // Any visibility check, including ones from page changes, attach or manual calls, restarts
        // this window, so layout events within 100 ms of a check are deferred to the end of the
        // window, where one check runs for them. Before the first check the stored time is 0, so
        // the first layout event is never deferred.
        if (now - lastCheckTime < DEBOUNCE_TIME_MS) {
            // Only the first deferred event in a window posts; later ones just return and rely on
            // that post.
            if (pendingLayoutRechecks[webView] != true) {
                pendingLayoutRechecks[webView] = true
                // The delay ends exactly at the window's end: with a check 30 ms ago, the recheck
                // is posted for 70 ms. It goes through restartLayoutMonitoring, which resets the
                // count and checks at once, and runs only if a callback is still stored.
                webView.postDelayed({
                    pendingLayoutRechecks.remove(webView)
                    visibilityCallbacks[webView]?.let { restartLayoutMonitoring(webView, it) }
                }, DEBOUNCE_TIME_MS - (now - lastCheckTime))
            }
            return
        }

        // 增加变化计数
        val changeCount = layoutChangeCounts[webView] ?: 0
        // Counted before the pager test; the pager branch resets it straight away.
        layoutChangeCounts[webView] = changeCount + 1

        Logger.d(TAG, "WebView布局变化触发，计数: ${changeCount + 1}/$STABLE_CHECK_COUNT，WebView=${webView.hashCode()}")

        // 检测ViewPager场景（基于实际View树结构）
        val viewPager = findViewPagerForWebView(webView)
        // Inside a ViewPager2, every layout event that was not deferred checks immediately, with
        // no stability count.
        if (viewPager != null) {
            Logger.d(TAG, "ViewPager场景检测到布局变化，立即进行可见性检测")
            // ViewPager场景：立即检测，重置计数
            layoutChangeCounts[webView] = 0
            checkAndNotifyVisibility(webView, callback)
            return
        }

        // 非ViewPager场景：经典稳定检测逻辑
        if (changeCount < STABLE_CHECK_COUNT) {
            // 未达到稳定检测次数，等待更多变化
            Logger.d(TAG, "布局变化计数: $changeCount/$STABLE_CHECK_COUNT，等待稳定")
            // With STABLE_CHECK_COUNT of 1: after a reset, the first event stores 1 and returns
            // here because the old count was 0. The next event reads 1, passes, and resets to 0
            // before checking.
            return
        }

        // 达到稳定检测次数，执行可见性检测
        layoutChangeCounts[webView] = 0
        Logger.d(TAG, "布局稳定，开始检测可见性")
        checkAndNotifyVisibility(webView, callback)
    }

    /**
     * 检测父View层级是否都可见
     *
     * 逐级检查父View的visibility和alpha，
     * 遇到ViewPager2时停止向上检查
     *
     * @param view 要检查的View
     * @return 父View层级是否都可见
     */
    private fun isParentHierarchyVisible(view: View): Boolean {
        // Fails on the first View ancestor that is not VISIBLE or has alpha at or below 0.01. The
        // walk also ends at the first ancestor that is not a View, such as the view root.
        var parent: ViewParent? = view.parent

        while (parent != null && parent is View) {
            val parentView = parent as View

            // 检查父View的可见性
            if (parentView.visibility != View.VISIBLE) {
                Logger.d(TAG, "父View不可见: ${parentView.javaClass.simpleName} (visibility=${parentView.visibility})")
                return false
            }

            // 检查父View的透明度
            if (parentView.alpha <= 0.01f) {
                Logger.d(TAG, "父View透明度过低: ${parentView.javaClass.simpleName} (alpha=${parentView.alpha})")
                return false
            }

            // The pager itself is tested, but containers above it are not. Off-page cases are left
            // to the page and geometry checks in isWebViewVisibleInViewPager.
            if (parentView is ViewPager2) {
                Logger.d(TAG, "遇到ViewPager2父容器，停止父层级检查")
                break
            }

            parent = parentView.parent
        }

        return true
    }


    /**
     * 检测WebView是否真正可见
     */
    private fun isWebViewActuallyVisible(webView: WebView): Boolean {
        // Runs the cheap state tests first and returns false at the first one that fails:
        // attached, VISIBLE, alpha above 0.01, non-zero size, visible ancestors, window focus.
        // Only after those does it measure the on-screen rectangle. Any exception gives false.
        return try {
            // 基础状态检查
            if (!webView.isAttachedToWindow) {
                Logger.d(TAG, "❌ WebView未attach到窗口")
                return false
            }

            if (webView.visibility != View.VISIBLE) {
                Logger.d(TAG, "❌ WebView visibility != VISIBLE (${webView.visibility})")
                return false
            }

            if (webView.alpha <= 0.01f) {
                Logger.d(TAG, "❌ WebView透明度过低: ${webView.alpha}")
                return false
            }

            // 检查WebView尺寸
            val width = webView.width
            val height = webView.height
            if (width <= 0 || height <= 0) {
                Logger.d(TAG, "❌ WebView尺寸无效: ${width}x${height}")
                return false
            }

            if (!isParentHierarchyVisible(webView)) {
                Logger.d(TAG, "❌ WebView的父View层级不可见")
                return false
            }

            // Losing window focus alone makes the result false, even when the WebView is fully
            // drawn.
            val hasWindowFocus = webView.hasWindowFocus()
            Logger.d(TAG, "🔍 Window焦点状态: $hasWindowFocus")

            if (!hasWindowFocus) {
                Logger.d(TAG, "❌ Window未获得焦点，判定为不可见")
                return false
            }

            // 检查是否在屏幕可见区域内
            val visibleRect = Rect()
            // Fills visibleRect with the part not clipped by ancestors; it returns false when
            // nothing is visible.
            val isVisibleOnScreen = webView.getGlobalVisibleRect(visibleRect)

            // ViewPager场景特殊处理
            val viewPager = findViewPagerForWebView(webView)
            // WebViews inside a pager take a separate path that receives the raw rect and flag, so
            // the area test below is never reached for them.
            if (viewPager != null) {
                Logger.d(TAG, "🔍 检测到ViewPager场景，ViewPager=${viewPager.hashCode()}")
                return isWebViewVisibleInViewPager(webView, viewPager, visibleRect, isVisibleOnScreen)
            }

            if (!isVisibleOnScreen || visibleRect.isEmpty) {
                Logger.d(TAG, "❌ WebView不在屏幕可见区域内 (isVisibleOnScreen=$isVisibleOnScreen, isEmpty=${visibleRect.isEmpty})")
                return false
            }

            // 计算可见区域比例
            val visibleArea = visibleRect.width() * visibleRect.height()
            // Example: a 1080x1920 WebView clipped to 1080x150 gives 162,000/2,073,600 ≈ 0.078,
            // below 0.1, so it is not visible. Clipped to 1080x200, it gives ≈ 0.104 and passes.
            val totalArea = width * height
            // totalArea is positive here because zero sizes returned earlier; the guard only keeps
            // the division defined.
            val visibleRatio = if (totalArea > 0) visibleArea.toFloat() / totalArea else 0f

            val isVisible = visibleRatio >= MIN_VISIBLE_RATIO

            Logger.d(TAG, "${if (isVisible) "✅" else "❌"} WebView可见性检测详情 - " +
                    "可见区域: ${visibleRect.width()}x${visibleRect.height()} = $visibleArea, " +
                    "总区域: ${width}x${height} = $totalArea, " +
                    "可见比例: ${String.format("%.2f", visibleRatio * 100)}%, " +
                    "透明度: ${webView.alpha}, " +
                    "判定: ${if (isVisible) "可见" else "不可见"}")

            isVisible

        } catch (e: Exception) {
            Logger.w(TAG, "检测WebView可见性失败", e)
            false
        }
    }

    /**
     * ViewPager场景下的WebView可见性检测
     *
     * @param webView 目标WebView
     * @param viewPager 所属的ViewPager
     * @param webViewRect WebView的全局可见区域
     * @param isVisibleOnScreen WebView是否在屏幕可见
     * @return 是否可见
     */
    private fun isWebViewVisibleInViewPager(
        webView: WebView,
        viewPager: ViewPager2,
        webViewRect: Rect,
        isVisibleOnScreen: Boolean
    ): Boolean {
        // Works in three stages. A known page other than currentItem gives false at once.
        // Otherwise the clipped-area ratio can pass. Failing that, horizontal overlap with the
        // pager's visible rect can pass. Both ratios use MIN_VISIBLE_RATIO.
        return try {
            // 1. 检查当前显示的Fragment位置
            val currentItem = viewPager.currentItem
            Logger.d(TAG, "🔍 ViewPager当前页面: position=$currentItem")

            val fragmentPosition = findFragmentPositionInViewPager(webView, viewPager)
            // When no position is found (-1), the page test is skipped and the decision falls to
            // geometry alone.
            if (fragmentPosition >= 0) {
                val isCurrentFragment = fragmentPosition == currentItem
                Logger.d(TAG, "🔍 WebView所在Fragment位置: $fragmentPosition, 是否当前页: $isCurrentFragment")
                // 不是当前页则判定为不可见
                if (!isCurrentFragment) {
                    Logger.d(TAG, "❌ WebView不在当前显示的ViewPager页面，判定为不可见（预加载页面）")
                    return false
                }
            }

            // 2. ViewPager内：使用实时可见矩形检测
            if (isVisibleOnScreen && !webViewRect.isEmpty) {
                // 计算实际可见区域比例
                val webViewVisibleArea = webViewRect.width() * webViewRect.height()
                val webViewTotalArea = webView.width * webView.height
                val visibleRatio = if (webViewTotalArea > 0) webViewVisibleArea.toFloat() / webViewTotalArea else 0f

                Logger.d(TAG, "🔍 ViewPager几何检测 - 可见区域: ${webViewRect.width()}x${webViewRect.height()} = $webViewVisibleArea, " +
                        "总区域: ${webView.width}x${webView.height} = $webViewTotalArea, " +
                        "可见比例: ${String.format("%.2f", visibleRatio * 100)}%")

                if (visibleRatio >= MIN_VISIBLE_RATIO) {
                    Logger.d(TAG, "✅ ViewPager几何检测通过，可见比例: ${String.format("%.2f", visibleRatio * 100)}%")
                    return true
                } else {
                    Logger.d(TAG, "❌ ViewPager几何检测未通过，可见比例不足: ${String.format("%.2f", visibleRatio * 100)}% < ${MIN_VISIBLE_RATIO * 100}%")
                }
            } else {
                Logger.d(TAG, "❌ ViewPager几何检测失败: isVisibleOnScreen=$isVisibleOnScreen, rect.isEmpty=${webViewRect.isEmpty}")
            }

            // 3. 补充检测：检查WebView是否在ViewPager的可见区域内
            val viewPagerVisibleRect = Rect()
            // Fallback reached when the clipped rect is empty or too small. It compares only
            // horizontal extents, so vertical clipping has no effect on this stage.
            if (viewPager.getGlobalVisibleRect(viewPagerVisibleRect)) {
                // 计算WebView与ViewPager可见区域的重叠情况
                val webViewRectOnScreen = IntArray(2)
                // Unclipped screen position of the WebView's left edge, unlike the clipped rect
                // used above.
                webView.getLocationOnScreen(webViewRectOnScreen)

                val webViewLeft = webViewRectOnScreen[0]
                val webViewRight = webViewLeft + webView.width
                val vpLeft = viewPagerVisibleRect.left
                val vpRight = viewPagerVisibleRect.right

                // 计算水平重叠宽度
                val overlapLeft = maxOf(webViewLeft, vpLeft)
                val overlapRight = minOf(webViewRight, vpRight)
                // Example: the WebView spans [1000, 2080] and the pager's visible rect spans [0,
                // 1080]. The overlap is 80 px, and 80/1080 ≈ 0.074 fails. At [900, 1980] the
                // overlap is 180 px, ≈ 0.167, which passes.
                val overlapWidth = maxOf(0, overlapRight - overlapLeft)

                // 重叠宽度占WebView宽度的比例
                val overlapRatio = if (webView.width > 0) overlapWidth.toFloat() / webView.width else 0f

                Logger.d(TAG, "🔍 ViewPager位置检测 - WebView位置: [$webViewLeft, $webViewRight], " +
                        "ViewPager可见区域: [$vpLeft, $vpRight], " +
                        "重叠宽度: $overlapWidth, 重叠比例: ${String.format("%.2f", overlapRatio * 100)}%")

                if (overlapRatio >= MIN_VISIBLE_RATIO) {
                    Logger.d(TAG, "✅ ViewPager位置检测通过，重叠比例: ${String.format("%.2f", overlapRatio * 100)}%")
                    return true
                } else {
                    Logger.d(TAG, "❌ ViewPager位置检测未通过，重叠比例不足: ${String.format("%.2f", overlapRatio * 100)}% < ${MIN_VISIBLE_RATIO * 100}%")
                }
            } else {
                Logger.d(TAG, "❌ 无法获取ViewPager的全局可见矩形")
            }

            Logger.d(TAG, "❌ ViewPager中WebView最终判定为不可见")
            false

        } catch (e: Exception) {
            Logger.w(TAG, "ViewPager场景下检测WebView可见性失败", e)
            false
        }
    }

    /**
     * 通知可见性变化
     */
    private fun notifyVisibilityChanged(webView: WebView, isVisible: Boolean, callback: (Boolean) -> Unit) {
        // State is stored before the callback runs, so a check made from inside the callback
        // compares against the new state.
        visibilityStates[webView] = isVisible
        callback(isVisible)
    }

    /**
     * 移除ViewPager监听
     */
    private fun removeViewPagerMonitoring(webView: WebView) {
        // The pager callback is unregistered only when the last WebView mapped to that pager is
        // removed, because one callback serves all of them.
        try {
            // 查找并移除该WebView对应的ViewPager监听
            val viewPager = webViewToViewPagerMap.remove(webView)
            if (viewPager != null) {
                // 检查该ViewPager是否还有其他WebView在使用
                val remainingWebViews = webViewToViewPagerMap.filter { it.value == viewPager }.keys

                if (remainingWebViews.isEmpty()) {
                    // 如果没有其他WebView在使用该ViewPager，移除监听器
                    val callback = pageChangeCallbacks.remove(viewPager)
                    if (callback != null) {
                        viewPager.unregisterOnPageChangeCallback(callback)
                        Logger.d(TAG, "ViewPager页面切换监听已移除，ViewPager=${viewPager.hashCode()}")
                    }
                }
            }
        } catch (e: Exception) {
            Logger.w(TAG, "移除ViewPager监听失败", e)
        }
    }

    /**
     * 重启布局监听
     */
    private fun restartLayoutMonitoring(webView: WebView, callback: (Boolean) -> Unit) {
        // 重置状态并立即检测
        layoutChangeCounts[webView] = 0
        // Used after attach and at the end of a deferred window. Because the count is reset, the
        // next layout event outside a pager is skipped again.
        checkAndNotifyVisibility(webView, callback)
    }

    /**
     * 设置ViewPager监听
     * 在startVisibilityMonitoring中提前注册监听
     */
    private fun setupViewPagerMonitoring(webView: WebView, callback: (Boolean) -> Unit) {
        // Runs at start and on every attach, so the mapping is overwritten with whichever pager is
        // found now. The containsKey test keeps one registered callback per pager.
        try {
            val viewPager = findViewPagerForWebView(webView)
            if (viewPager != null) {
                Logger.d(TAG, "检测到WebView在ViewPager中，设置页面切换监听，ViewPager=${viewPager.hashCode()}")

                // 存储WebView与ViewPager的关联关系
                webViewToViewPagerMap[webView] = viewPager

                if (!pageChangeCallbacks.containsKey(viewPager)) {
                    // The callback captures the pager, not a WebView, so it checks every WebView
                    // mapped to that pager at the time of the event.
                    val pageCallback = object : ViewPager2.OnPageChangeCallback() {
                        // Both a settled scroll and a page selection trigger a check, so a swipe
                        // that selects a page and then settles checks twice. The second check
                        // stays silent when nothing changed.
                        override fun onPageScrollStateChanged(state: Int) {
                            super.onPageScrollStateChanged(state)
                            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                                Logger.d(TAG, "ViewPager滚动结束，触发WebView可见性检测")
                                checkAllWebViewsInViewPager(viewPager)
                            }
                        }

                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            Logger.d(TAG, "ViewPager页面切换到position=$position，触发WebView可见性检测")
                            checkAllWebViewsInViewPager(viewPager)
                        }
                    }
                    pageChangeCallbacks[viewPager] = pageCallback
                    viewPager.registerOnPageChangeCallback(pageCallback)
                    Logger.d(TAG, "ViewPager页面切换监听已注册，ViewPager=${viewPager.hashCode()}")
                }
            } else {
                Logger.d(TAG, "WebView不在ViewPager中，无需设置页面切换监听")
            }
        } catch (e: Exception) {
            Logger.w(TAG, "设置ViewPager监听失败", e)
        }
    }

    /**
     * ViewPager场景下立即检查WebView可见性（供外部调用）
     *
     */
    fun checkVisibilityForViewPager(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        // Does nothing for WebViews outside a ViewPager2; otherwise it behaves like
        // checkVisibilityNow.
        val viewPager = findViewPagerForWebView(webView)
        if (viewPager != null) {
            Logger.d(TAG, "ViewPager场景特殊处理，立即检查可见性，WebView=${webView.hashCode()}")
            checkAndNotifyVisibility(webView, onVisibilityChanged)
        }
    }

    /**
     * 手动触发可见性检查
     *
     * @param webView 目标WebView
     * @param onVisibilityChanged 可见性变化回调
     */
    fun checkVisibilityNow(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        // Also works for WebViews that are not monitored: it records the timestamp and, on a
        // change, the state for them.
        Logger.d(TAG, "手动触发可见性检查，WebView=${webView.hashCode()}")
        checkAndNotifyVisibility(webView, onVisibilityChanged)
    }

    /**
     * 检查WebView当前可见性状态（不监听）
     *
     * 直接调用底层的isWebViewActuallyVisible方法
     *
     * @param webView 目标WebView
     * @return 是否可见
     */
    fun isWebViewVisible(webView: WebView): Boolean {
        // Pure query: stores no state or timestamp and calls no callback.
        return isWebViewActuallyVisible(webView)
    }

    /**
     * 开始监控WebView可见性
     *
     * @param webView 需要监控的WebView
     * @param onVisibilityChanged 可见性变化回调 (isVisible: Boolean) -> Unit
     */
    fun startVisibilityMonitoring(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        Logger.d(TAG, "开始监控WebView可见性，WebView=${webView.hashCode()}")

        // 如果已经在监听，先停止
        stopVisibilityMonitoring(webView)

        // 初始化状态
        visibilityStates[webView] = false
        // Stored state starts at false, so the initial check at the end fires the callback only if
        // the WebView is already visible.
        layoutChangeCounts[webView] = 0
        visibilityCallbacks[webView] = onVisibilityChanged

        // 创建监听器
        val webViewRef = WeakReference(webView)
        // Reaches the WebView through a WeakReference and does nothing once it is cleared. It
        // calls the captured onVisibilityChanged rather than the stored callback.
        val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            webViewRef.get()?.let { handleLayoutChange(it, onVisibilityChanged) }
        }

        val attachStateListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val webView = v as WebView
                Logger.d(TAG, "WebView attached to window，WebView=${webView.hashCode()}")
                // Removing first keeps at most one copy of this listener on the observer across
                // repeated attaches.
                v.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                v.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

                // 提前设置ViewPager监听
                setupViewPagerMonitoring(webView, onVisibilityChanged)

                // Resets the count and checks at once, so attaching is reported without waiting
                // for enough layout events.
                restartLayoutMonitoring(webView, onVisibilityChanged)
            }

            override fun onViewDetachedFromWindow(v: View) {
                val webView = v as WebView
                Logger.d(TAG, "WebView detached from window，WebView=${webView.hashCode()}")
                v.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                // Detach reports false directly, without comparing; the callback fires even when
                // the stored state is already false.
                notifyVisibilityChanged(webView, false, onVisibilityChanged)
            }
        }

        // 存储监听器
        globalLayoutListeners[webView] = globalLayoutListener
        attachStateListeners[webView] = attachStateListener

        // 注册监听器
        webView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // The attach listener stays registered across detaches and re-adds the layout listener on
        // every attach until stopVisibilityMonitoring removes it.
        webView.addOnAttachStateChangeListener(attachStateListener)

        // 提前设置ViewPager监听
        setupViewPagerMonitoring(webView, onVisibilityChanged)

        // 立即进行一次可见性检测
        checkAndNotifyVisibility(webView, onVisibilityChanged)
    }

    /**
     * 停止监控WebView可见性
     *
     * @param webView 停止监控的WebView
     */
    fun stopVisibilityMonitoring(webView: WebView) {
        // For a WebView that was never monitored, every lookup is null and each removal does
        // nothing.
        Logger.d(TAG, "停止监控WebView可见性，WebView=${webView.hashCode()}")

        // 移除监听器
        globalLayoutListeners[webView]?.let { listener ->
            try {
                webView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            } catch (e: Exception) {
                Logger.w(TAG, "移除GlobalLayout监听器失败", e)
            }
        }

        attachStateListeners[webView]?.let { listener ->
            try {
                webView.removeOnAttachStateChangeListener(listener)
            } catch (e: Exception) {
                Logger.w(TAG, "移除AttachState监听器失败", e)
            }
        }

        // 移除ViewPager监听
        removeViewPagerMonitoring(webView)

        // 清理存储
        globalLayoutListeners.remove(webView)
        attachStateListeners.remove(webView)
        // Once state is cleared, a later start or check treats the WebView as not visible again.
        visibilityStates.remove(webView)
        layoutChangeCounts.remove(webView)
        lastCheckTimestamps.remove(webView)
        // A deferred recheck that is already posted finds no callback and skips its check.
        visibilityCallbacks.remove(webView)
    }

}
