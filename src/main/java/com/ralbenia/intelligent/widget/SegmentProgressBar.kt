/*
 * Shows a ten-segment level bar built from an inflated layout, and lets the user pick a level by
 * dragging across it. Touch input arrives in onTouchEvent. A press inside the bar's screen bounds
 * sets isTouchBar, each move maps the finger's x to a segment through updateProgressFromX and
 * findSegment, and lifting the finger reports currentProgress to the ProgressListener.
 * initBarBounds measures the bounds and stepWidth lazily on the first press, from on-screen
 * positions that exist only once the segments are laid out. setProgress repaints all ten segments
 * and can also be called directly, in which case the listener is not notified.
 */
package com.ralbenia.intelligent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.AppState
import com.base.baseus.utils.DensityUtil
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger

/**
 * 分段式进度条，支持触摸交互
 */
class SegmentProgressBar @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    // region 常量定义
    companion object {
        /**
         * Segments are numbered from 1. These limits bound both the clamp in setProgress and the
         * search in findSegment, and they match the ten keys registered in initViews.
         */
        private const val MIN_PROGRESS = 1
        private const val MAX_PROGRESS = 10
    }
    // endregion

    // region 成员变量
    /** 进度监听器 */
    private var progressListener: ProgressListener? = null

    /**
     * Maps a segment number (1 to 10) to the id of its colored RoundTextView. setProgress and the
     * RTL corner code read it with !!, so every number in range must be present.
     */
    var lightIdMap = hashMapOf<Int, Int>()
    /**
     * Maps a segment number to the id of its label; setProgress shows only the label of the
     * current segment.
     */
    var textIdMap = hashMapOf<Int, Int>()



    /** 当前进度 */
    private var currentProgress = -1

    /** 进度条顶部坐标 */
    private var top = 0

    /** 进度条底部坐标 */
    private var bottom = 0

    /** 进度条左侧坐标 */
    private var left = 0

    /** 进度条右侧坐标 */
    private var right = 0

    /** 单段宽度（含边距） */
    private var stepWidth = 0

    /** 是否正在触摸进度条 */
    private var isTouchBar = false
    // endregion

    // region 初始化方法
    init {
        // Runs during construction, so the layout and both id maps are ready before any
        // setProgress call.
        initViews(context, attrs, defStyle)
    }
    // endregion

    // region 视图初始化
    fun initViews(context: Context, attrs: AttributeSet?, defStyle: Int) {
        gravity = Gravity.CENTER
        // The layout is inflated without a parent and then added, which makes the segments
        // descendants of this bar so that findViewById on it finds them.
        val view = inflate(context, R.layout.layout_nrg_light_progress, null)
        addView(view)

        lightIdMap[1] = R.id.rtv_light_1
        lightIdMap[2] = R.id.rtv_light_2
        lightIdMap[3] = R.id.rtv_light_3
        lightIdMap[4] = R.id.rtv_light_4
        lightIdMap[5] = R.id.rtv_light_5
        lightIdMap[6] = R.id.rtv_light_6
        lightIdMap[7] = R.id.rtv_light_7
        lightIdMap[8] = R.id.rtv_light_8
        lightIdMap[9] = R.id.rtv_light_9
        lightIdMap[10] = R.id.rtv_light_10

        textIdMap[1] = R.id.tv_light_1
        textIdMap[2] = R.id.tv_light_2
        textIdMap[3] = R.id.tv_light_3
        textIdMap[4] = R.id.tv_light_4
        textIdMap[5] = R.id.tv_light_5
        textIdMap[6] = R.id.tv_light_6
        textIdMap[7] = R.id.tv_light_7
        textIdMap[8] = R.id.tv_light_8
        textIdMap[9] = R.id.tv_light_9
        textIdMap[10] = R.id.tv_light_10

        // In RTL segment 1 is the rightmost segment, so its right corners get the 4dp rounding and
        // its left corners are squared; segment 10 gets the reverse.
        if (AppState.isRtl()){
            findViewById<RoundTextView>(lightIdMap[1]!!).delegate.setCornerRadius_TL(0)
            findViewById<RoundTextView>(lightIdMap[1]!!).delegate.setCornerRadius_BL(0)
            findViewById<RoundTextView>(lightIdMap[1]!!).delegate.setCornerRadius_TR(DensityUtil.dp2px(BaseApplication.getAppContext(), 4f))
            findViewById<RoundTextView>(lightIdMap[1]!!).delegate.setCornerRadius_BR(DensityUtil.dp2px(BaseApplication.getAppContext(), 4f))


            findViewById<RoundTextView>(lightIdMap[10]!!).delegate.setCornerRadius_TL(DensityUtil.dp2px(BaseApplication.getAppContext(), 4f))
            findViewById<RoundTextView>(lightIdMap[10]!!).delegate.setCornerRadius_BL(DensityUtil.dp2px(BaseApplication.getAppContext(), 4f))
            findViewById<RoundTextView>(lightIdMap[10]!!).delegate.setCornerRadius_TR(0)
            findViewById<RoundTextView>(lightIdMap[10]!!).delegate.setCornerRadius_BR(0)

        }
    }
    // endregion

    // region 公共方法
    /**
     * 获取当前进度值
     * @return 当前进度（1-10），未设置时为-1
     */
    fun getProgress(): Int = currentProgress



    /**
     * 设置进度变化监听器
     * @param listener 监听器实例
     */
    fun setOnProgressListener(listener: ProgressListener) {
        // Only one listener is kept, and a later call replaces it.
        this.progressListener = listener
    }
    // endregion

    // region 核心逻辑
    /**
     * 处理触摸事件
     * @param event MotionEvent 事件对象
     * @return 事件是否被消费
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event, or an action not listed here, falls through to return true.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                Logger.d("SegmentProgressBar ACTION_DOWN rawX : ${event.rawX.toInt()} rawY:${event.rawY.toInt()} mIsTouchBar:$isTouchBar mTop:$top")
                // If this returns false, the view gets no further events for the gesture, and a
                // false isTouchBar also makes updateProgressFromX ignore moves.
                isTouchBar = handleTouchDown(event.rawX.toInt(), event.rawY.toInt())
                return isTouchBar
            }

            MotionEvent.ACTION_MOVE -> {
                Logger.d("SegmentProgressBar ACTION_MOVE mIsTouchBar:${isTouchBar}")
                // rawX is in screen coordinates, matching the getLocationOnScreen bounds. In RTL
                // it is mirrored across left and right instead of used directly.
                if (AppState.isRtl()){
                    // For example, with left 100 and right 500, a finger at 480 maps to 120, which
                    // findSegment places in segment 1.
                    updateProgressFromX(left + right - event.rawX.toInt())
                } else {
                    updateProgressFromX(event.rawX.toInt())
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                Logger.d("SegmentProgressBar ACTION_UP mCurrProgress :$currentProgress  mIsTouchBar:$isTouchBar")
                // This is the only place the listener fires, once per gesture, with whatever value
                // the moves left behind.
                progressListener?.onProgressChanged(currentProgress)
                isTouchBar = false
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancel clears the flag without notifying the listener, so the repainted
                // segments stay but nothing is reported.
                isTouchBar = false
            }
        }
        return true
    }

    /**
     * 处理触摸按下事件
     * @param rawX 触摸点X坐标
     * @param rawY 触摸点Y坐标
     * @return 是否在有效触摸区域内
     */
    fun handleTouchDown(rawX: Int, rawY: Int): Boolean {
        // A top of 0 means the bounds have not been measured yet. The bounds are therefore read on
        // the first press and reused afterwards; a bar whose top is truly at screen y 0 is
        // measured again on every press.
        if (top == 0) initBarBounds()
        Logger.d("rawX :$rawX mLeft:$left rawY:$rawY mTop:$top mRight:$right mBottom:$bottom")
        // Inclusive hit test in screen coordinates, against the whole row of segments.
        return if (rawX >= left && rawY >= top && rawX <= right && rawY <= bottom) {
            updateProgressFromX(rawX)
            true
        } else false
    }

    /**
     * 根据触摸位置更新进度
     * @param rawX 触摸点X坐标
     */
    fun updateProgressFromX(rawX: Int) {
        Logger.d("calHorizonProgress rawX : $rawX mRight:$right mLeft:$left")
        // Moves are ignored unless the gesture began inside the bar.
        if (!isTouchBar) return

        when {
            // Points at or beyond either edge are pinned to the end segments, so findSegment only
            // receives x strictly between left and right.
            rawX >= right -> setProgress(MAX_PROGRESS)
            rawX <= left -> setProgress(MIN_PROGRESS)
            else -> setProgress(findSegment(rawX))
        }
    }

    /**
     * 设置进度值
     * @param progress 目标进度，会限制在1-10之间
     */
    fun setProgress(progress: Int) {
        // Returning before the clamp skips the repaint for a repeated value. The second check
        // catches out-of-range input, such as 12 when 10 is already shown.
        if (currentProgress == progress) return

        // Values below 1, including the -1 that findSegment returns on a miss, become 1; values
        // above 10 become 10.
        val clampedProgress = progress.coerceAtLeast(MIN_PROGRESS).coerceAtMost(MAX_PROGRESS)
        if (currentProgress == clampedProgress) return

        currentProgress = clampedProgress
        // Every segment is repainted on each change, so the shown state never depends on what was
        // shown before.
        for (i in MIN_PROGRESS..MAX_PROGRESS) {
            when {
                i < clampedProgress -> {
                    findViewById<RoundTextView>(lightIdMap[i]!!).delegate.setBackgroundColor(context.getColor(
                        R.color.c_FF6200))
                    findViewById<View>(textIdMap[i]!!).visibility = View.GONE
                }

                // The current segment is filled and is the only one with a visible label. With
                // progress 4, segments 1 to 4 get c_FF6200 and only label 4 shows.
                i == clampedProgress -> {
                    findViewById<RoundTextView>(lightIdMap[i]!!).delegate.setBackgroundColor(context.getColor(
                        R.color.c_FF6200))
                    findViewById<View>(textIdMap[i]!!).visibility = View.VISIBLE
                }

                else -> {
                    // Segments after the current one get c_F5F5F5 and a hidden label.
                    findViewById<RoundTextView>(lightIdMap[i]!!).delegate.setBackgroundColor(context.getColor(
                        R.color.c_F5F5F5))
                    findViewById<View>(textIdMap[i]!!).visibility = View.GONE
                }
            }
        }

    }
    // endregion

    // region 辅助方法
    /**
     * 初始化进度条边界坐标
     */
    fun initBarBounds() {
        // The bar's extent is read from the two end segments, not from this layout.
        // getLocationOnScreen gives meaningful values only after the views are attached and laid
        // out.
        val firstRect = findViewById<View>(R.id.rtv_light_1)
        val tenthRect = findViewById<View>(R.id.rtv_light_10)

        IntArray(2).let {
            firstRect.getLocationOnScreen(it)
            // These fields hold screen coordinates, which match MotionEvent rawX and rawY, not the
            // parent-relative top and left that View provides.
            this@SegmentProgressBar.top = it[1]
        }
        // In RTL segment 10 is leftmost and segment 1 rightmost, so the two edges are read from
        // swapped views.
        if (AppState.isRtl()){
            IntArray(2).let {
                tenthRect.getLocationOnScreen(it)
                this@SegmentProgressBar.left = it[0]
            }
            IntArray(2).let {
                firstRect.getLocationOnScreen(it)
                this@SegmentProgressBar.right = it[0] + tenthRect.width
            }
        }else{
            IntArray(2).let {
                firstRect.getLocationOnScreen(it)
                this@SegmentProgressBar.left = it[0]
            }
            IntArray(2).let {
                tenthRect.getLocationOnScreen(it)
                this@SegmentProgressBar.right = it[0] + tenthRect.width
            }
        }


        IntArray(2).let {
            tenthRect.getLocationOnScreen(it)
            this@SegmentProgressBar.bottom = it[1] + tenthRect.height
        }

        // One step is a segment's width plus its left margin, so segment i spans
        // left+(i-1)*stepWidth to left+i*stepWidth. For example, a width of 36 and a margin of 4
        // give a step of 40.
        stepWidth = tenthRect.width + ((tenthRect.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
    }

    /**
     * 计算目标分段位置
     * @param targetX 目标X坐标
     * @return 分段序号（1-10），-1表示未找到
     */
    fun findSegment(targetX: Int): Int {
        // Binary search over segment numbers using inclusive ranges. With left 100 and step 40, x
        // 185 tries mid 5 (260..300, too far right), then mid 2 (140..180, too far left), then mid
        // 3 (180..220), and returns 3.
        var low = MIN_PROGRESS
        var high = MAX_PROGRESS

        while (low <= high) {
            val mid = (low + high) / 2
            when {
                targetX in (left + (mid - 1) * stepWidth)..(left + mid * stepWidth) -> return mid
                targetX > left + mid * stepWidth -> low = mid + 1
                targetX < left + (mid - 1) * stepWidth -> high = mid - 1
            }
        }
        // Reached when no range holds x, for example when x is past left+10*stepWidth but still
        // before right.
        return -1
    }
    // endregion


    /**
     * 进度变化监听器接口
     */
    interface ProgressListener {
        /**
         * 触摸抬起时回调当前进度
         * @param newProgress 当前进度值
         */
        fun onProgressChanged(newProgress: Int)
    }
}
