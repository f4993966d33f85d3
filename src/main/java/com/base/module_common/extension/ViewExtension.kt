/*
 * Adds View and list-adapter helpers for showing and hiding views, throttling clicks, paging
 * adapter data without duplicates, shaping image corners, touch hit-testing and resetting
 * animation state. Click throttling keeps its delay and last-accepted time in view tags, so the
 * limit belongs to each view instance. The tag-backed properties feed canTriggerClick and
 * isTimerElapsed, and the click setters store a delay before any click is checked.
 */
package com.base.module_common.extension

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.Group
import com.base.module_common.R
import com.valvodex.model.page.PageData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun View.setVisibleState(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Both setVisible functions compile to static setVisible(View, boolean), so the top-level one
 * below is renamed for the JVM to avoid a signature clash.
 */
fun View.setVisible(isVisible: Boolean) = setVisibleState(isVisible)

@JvmName("setViewVisible")
fun setVisible(view: View, isVisible: Boolean) = view.setVisibleState(isVisible)

/**
 * INVISIBLE keeps the view's layout space, unlike GONE in setVisibleState.
 */
fun View.setInvisibleOrVisible(isInVisible: Boolean) {
    this.visibility = if (isInVisible) View.INVISIBLE else View.VISIBLE
}

fun <T : View> T.setSafeClick(block: (T) -> Unit) {
    setOnClickListener {
        if (canTriggerClick()) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

private val TIMER_DELAY_TAG = R.id.common_timer_delay_tag
private val TIMER_LAST_TIME_TAG = R.id.common_timer_last_time_tag
private val TRIGGER_DELAY_TAG = R.id.common_trigger_delay_tag
private val TRIGGER_LAST_TIME_TAG = R.id.common_trigger_last_time_tag

/**
 * Unset delays read as -1, so with no delay stored every click passes, since any elapsed
 * difference is at least -1.
 */
var View.timerDelay: Long
    get() = if (getTag(TIMER_DELAY_TAG) != null) getTag(TIMER_DELAY_TAG) as Long else -1L
    set(value) {
        setTag(TIMER_DELAY_TAG, value)
    }

var View.triggerDelay: Long
    get() = if (getTag(TRIGGER_DELAY_TAG) != null) getTag(TRIGGER_DELAY_TAG) as Long else -1L
    set(value) {
        setTag(TRIGGER_DELAY_TAG, value)
    }

/**
 * Unset last times read as 0, and elapsedRealtime counts from boot, so a first click passes
 * whenever the delay is shorter than the device uptime.
 */
var View.timerLastTime: Long
    get() = if (getTag(TIMER_LAST_TIME_TAG) != null) getTag(TIMER_LAST_TIME_TAG) as Long else 0
    set(value) {
        setTag(TIMER_LAST_TIME_TAG, value)
    }

var View.triggerLastTime: Long
    get() = if (getTag(TRIGGER_LAST_TIME_TAG) != null) getTag(TRIGGER_LAST_TIME_TAG) as Long else 0
    set(value) {
        setTag(TRIGGER_LAST_TIME_TAG, value)
    }

/**
 * 用于Click保护，避免频繁多次点击
 */
fun View.canTriggerClick(): Boolean {
    // The last time is updated even for rejected clicks, so steady tapping keeps extending the
    // quiet period. With delay 800 and clicks at 1000, 1500 and 2400, the click at 1500 is
    // rejected and the one at 2400 passes, since 2400 minus 1500 is 900.
    val curTime = SystemClock.elapsedRealtime()
    val isValidClick: Boolean = curTime - triggerLastTime >= triggerDelay
    triggerLastTime = curTime
    return isValidClick
}

/**
 * 判断距上次回调是否已超过设定的时间间隔
 */
fun View.isTimerElapsed(): Boolean {
    val curTime = SystemClock.elapsedRealtime()
    // Only accepted clicks move the last time, so callbacks fire at a fixed minimum spacing. With
    // delay 800 and clicks at 1000, 1500 and 2400, the clicks at 1000 and 2400 pass.
    return if (curTime - timerLastTime >= timerDelay) {
        timerLastTime = curTime
        true
    } else {
        false
    }
}

/**
 * 避免频繁操作UI事件，一段时间内的操作只会回调一次
 */
fun <T : View> T.setTimerClick(time: Long = 300, block: (T) -> Unit) {
    timerDelay = time
    setOnClickListener {
        if (isTimerElapsed()) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

/**
 * 一段时间内的多次点击只触发一次回调，避免用户快速多次点击操作
 */
fun <T : View> T.setTriggerClick(time: Long = 800, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (canTriggerClick()) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

/**
 * 判断触发点击事件是否合法
 */
fun BaseQuickAdapter<*, *>.canTriggerItemClick(view: View): Boolean {
    val curTime = SystemClock.elapsedRealtime()
    val isValidClick: Boolean = curTime - view.triggerLastTime >= view.triggerDelay
    view.triggerLastTime = curTime
    return isValidClick
}

/**
 * 避免频繁多次力度点击事件，在设置[time]内的点击事件只回调一次
 */
fun BaseQuickAdapter<*, *>.setItemClickTrigger(
    time: Long = 800,
    block: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
) {
    // The delay and last time are stored on the clicked item view, so a recycled item view carries
    // over its timing.
    setOnItemClickListener { adapter, view, position ->
        view.triggerDelay = time
        if (canTriggerItemClick(view)) {
            block.invoke(adapter, view, position)
        }
    }
}

/**
 * 适用于需要列表数据和页面数据联动更新的情况
 */
suspend fun <T> BaseQuickAdapter<T, *>.submitData(
    pageData: PageData<out T>?,
    block: SubmitCallBack<T>
) {
    // A null page returns before onLoadResult, so the caller gets no load result.
    if (pageData == null) return

    // A first page replaces the list. Later pages with items only append entries not already
    // shown.
    if (pageData.currPage <= 1) {
        setList(pageData.items as MutableList<T>)
    } else if (pageData.listSize > 0) {
        val filter: List<T> = pageData.items as MutableList<T>
        addData(getDiffList(filter, block))
    }
    // The config gets the adapter's full item count after the merge, and hasLoadMore is judged
    // from it. This also runs for an empty later page.
    pageData.pageDataConfig.setCurrentSize(data.size)
    block.onLoadResult(pageData.pageDataConfig.hasLoadMore())
}

/**
 * 过滤新List中重复的Item
 */
suspend fun <T> BaseQuickAdapter<T, *>.getDiffList(
    srcList: List<T>,
    block: SubmitCallBack<T>
): ArrayList<T> {
    // The comparison runs on the Default dispatcher and checks each new item against every
    // existing one. New items are not checked against each other, so duplicates inside srcList
    // stay.
    return withContext(Dispatchers.Default) {
        val addList = arrayListOf<T>()
        for (item in srcList.iterator()) {
            data.any {
                block.isSameItem(item, it)
            }.run {
                if (!this) {   // 代表是不存在的元素才进行添加
                    addList.add(item)
                }
            }
        }
        return@withContext addList
    }
}

/**
 * 左上角切圆角
 */
fun ShapeableImageView.roundTopLeftCorner(cornerSize: Float) {
    // Only the top-left corner changes. The other corners keep their sizes from the current shape
    // model.
    val shapeAppearance = shapeAppearanceModel.toBuilder()
        .setTopLeftCornerSize(cornerSize)
        .setTopLeftCornerSize(cornerSize).build()
    shapeAppearanceModel = shapeAppearance
}

fun ShapeableImageView.roundAllCorners(cornerSize: Float) {
    val shapeAppearance = shapeAppearanceModel.toBuilder()
        .setAllCornerSizes(cornerSize).build()

    shapeAppearanceModel = shapeAppearance
}

/**
 * 判断当前的触摸位置是否在指定View上
 */
fun View?.isTouchInsideView(ev: MotionEvent): Boolean {
    if (this == null) return false
    val rect = Rect()
    // The visible rectangle is in screen coordinates, so it is matched against rawX and rawY, not
    // the view-local x and y. Hidden or clipped parts do not count as inside.
    getGlobalVisibleRect(rect)
    return rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
}

/**
 * 取消View上的动画，并手动恢复动画相关属性的初始状态
 *
 * @param alphaValue 恢复View透明度，默认是1，如果想要隐藏，可以自定义传0
 */
fun View.resetViewState(alphaValue: Float = 1F) {
    // 取消之前的所有动画
    animate().cancel()
    // 将透明度设置为指定值
    alpha = alphaValue
    // 清除平移动画
    translationX = 0F
    translationY = 0F
    // 清除缩放动画
    scaleX = 1F
    scaleY = 1F
    // 清除旋转动画
    rotation = 0F
}

/**
 * 获取 group 包含 id 的 View 统一设置点击
 */
fun Group.setOnClickForReferencedIds(listener: View.OnClickListener?) {
    val ids = referencedIds
    for (viewId in ids) {
        // Ids are looked up from the root view, so referenced views anywhere in the hierarchy are
        // found. Missing ids are skipped, and a null listener clears the existing ones.
        rootView.findViewById<View>(viewId)?.setOnClickListener(listener)
    }
}

/**
 * 恢复View透明度，并取消其上的动画
 */
fun View.resetViewAlpha(alphaValue: Float = 1F) {
    animate().cancel()
    alpha = alphaValue
}

/**
 * 单次点击：两次回调之间至少间隔 time 毫秒
 */
fun <T : View> T.setSingleClick(time: Long = 500, block: (T) -> Unit) = setTimerClick(time, block)

/**
 * Same spacing rule as setSingleClick, through setTimerClick.
 */
fun <T : View> T.setOnSingleClick(time: Long = 500, block: (T) -> Unit) = setTimerClick(time, block)

/**
 * 延迟保护点击：一段时间内的多次点击只触发一次回调
 */
fun <T : View> T.setDelayClick(time: Long = 800, block: (T) -> Unit) = setTriggerClick(time, block)
