/*
 * Wraps a TickSeekBar with minus and plus buttons, end labels and a floating middle label, and
 * reports values to a single OnSeekBarChangeListener. Every progress change, whether from
 * dragging, the buttons or setProgressValue, refreshes the buttons' enabled state and is forwarded
 * as onProgressChanged. Releasing the thumb or pressing a button then calls commitProgress, which
 * reports onProgressCommitted. Inside the snap range, a release moves the thumb to one end of the
 * range, and the buttons jump from one end to the other. The middle label follows the tick's pixel
 * position, so it can only be placed after layout.
 */
package com.ralbenia.intelligent.view.activity.energeek.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.LayoutSimpleSliderV2Binding

class SimpleSliderLayoutV2 @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var binding: LayoutSimpleSliderV2Binding? = null

    /**
     * onProgressChanged fires on every progress change. onProgressCommitted fires only after a
     * release or a button press, even when the value did not change.
     */
    interface OnSeekBarChangeListener {
        fun onProgressChanged(progress: Int)
        fun onProgressCommitted(progress: Int)
    }

    private var listener: OnSeekBarChangeListener? = null

    /**
     * These mirror the SeekBar's bounds. setProgressValue clamps with them and the button enabled
     * states compare against them, so they are changed together with the SeekBar in
     * setProgressNum.
     */
    private var minValue = 0
    private var maxValue = 140
    private val step = 1
    /**
     * Snap range [snapLow, snapHigh], split by snapMid. It is active only while snapHigh >
     * snapLow. With the defaults 0, 8, 15, a release at 7 goes to 0 and a release at 8 goes to 15.
     */
    private var snapLow = 0
    private var snapMid = 8
    private var snapHigh = 15
    /**
     * Starts equal to snapHigh because it is initialised after it. setSnapRange does not change
     * it; only setMidTick does.
     */
    private var midTick: Int? = snapHigh


    /**
     * Runs after all the property initialisers above, so the defaults are in place when initView
     * reads them.
     */
    init {
        initView(context, attrs, defStyleAttr)
    }

    /**
     * Returns 0 while the binding is missing.
     */
    fun getProgressValue(): Int = binding?.seekLeave?.progress ?: 0


    private fun initView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_simple_slider_v2, this, true)

        binding = LayoutSimpleSliderV2Binding.bind(root)

        // Progress starts at minValue, so minus starts disabled. After that, the SeekBar callback
        // keeps both buttons in step.
        binding?.ivStart?.isEnabled = false

        binding?.seekLeave?.apply {
            min = minValue
            max = maxValue
        }

        binding?.tvStart?.text = minValue.toString()
        binding?.tvEnd?.text = maxValue.toString()

        bindListeners()
        // Draws the default tick and requests its label position, which waits for layout because
        // nothing is measured yet.
        setMidTick(midTick)
    }

    private fun bindListeners() {
        val b = binding ?: return

        b.ivStart.setOnClickListener {
            val current = getProgressValue()

            // At snapHigh the minus button skips straight to snapLow; elsewhere it steps by one.
            // setProgressValue clamps, so at minValue the value stays put but is still committed.
            val next = if (hasRange() && current == snapHigh) {
                snapLow
            } else {
                current - step
            }

            setProgressValue(next)
            commitProgress()
        }

        b.ivEnd.setOnClickListener {
            val current = getProgressValue()

            // At snapLow the plus button jumps to snapHigh (0 to 15 with the defaults); elsewhere
            // it steps by one, clamped at maxValue.
            val next = if (hasRange() && current == snapLow) {
                snapHigh
            } else {
                current + step
            }

            setProgressValue(next)
            commitProgress()
        }

        // fromUser is ignored, so the listener also sees programmatic changes such as snaps and
        // button steps.
        b.seekLeave.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // 更新加减按钮可用状态
                binding?.ivStart?.isEnabled = progress > minValue
                binding?.ivEnd?.isEnabled = progress < maxValue

                listener?.onProgressChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (hasRange()) {
                    val progress = b.seekLeave.progress
                    // Only releases inside the closed snap range are moved. Setting the target
                    // before commitProgress means the snapped value is what gets committed.
                    if (progress <= snapHigh && progress >= snapLow) {
                        val target = if (progress >= snapMid) snapHigh else snapLow
                        if (target != progress) setProgressValue(target)
                    }
                }
                commitProgress()
            }
        })
    }

    /**
     * Reports the SeekBar's current value, or 0 without a binding. setProgressValue does not
     * commit by itself, so this can be called after it.
     */
    fun commitProgress() {
        val progress = binding?.seekLeave?.progress ?: 0
        listener?.onProgressCommitted(progress)
    }

    /**
     * An empty or inverted range (snapHigh <= snapLow) turns off both the release snapping and the
     * button jumps.
     */
    private fun hasRange(): Boolean {
        return snapHigh > snapLow
    }

    /**
     * Centres tvMiddle on the tick's pixel position and does nothing when no mid tick is set. It
     * updates immediately if both views are laid out; otherwise it waits for the next layout pass
     * of whichever view is not ready.
     */
    fun updateMidTickPosition() {
        val value = midTick ?: return

        //刻度线
        val seekBar = binding?.seekLeave ?: return
        //刻度线上文本
        val tvMiddle= binding?.tvMiddle ?: return

        fun updateNow() {
            val tickX = seekBar.getTickX(value)
            // A negative value means the SeekBar is unmeasured or its range is empty; the label
            // then keeps its old position.
            if (tickX < 0f) return

            // tickX 是 SeekBar 内部绘制坐标，TextView 在父布局中，所以要叠加 seekBar.x
            val absoluteTickX = seekBar.x + tickX
            // Example: seekBar.x 40, tickX 100 and label width 30 give 125. The clamp keeps the
            // label inside the parent, within [0, 270] for a 300-wide parent.
            var targetX = absoluteTickX - tvMiddle.width / 2f

            val parentWidth = binding?.layoutText?.width ?: this.width
            targetX = targetX.coerceIn(
                0f,
                (parentWidth - tvMiddle.width).coerceAtLeast(0).toFloat()
            )

            tvMiddle.x = targetX
        }

        when {
            // SeekBar 和 TextView 都已经有有效 layout，布局没变，直接更新
            seekBar.isLaidOut &&
                    !seekBar.isLayoutRequested &&
                    tvMiddle.isLaidOut &&
                    !tvMiddle.isLayoutRequested -> updateNow()

            // SeekBar 好了，但 TextView 还没布局完成
            seekBar.isLaidOut &&
                    !seekBar.isLayoutRequested -> {
                // Each listener removes itself on its first callback, so it updates only once.
                tvMiddle.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        updateNow()
                    }
                })
            }

            // SeekBar 还没有最终布局，监听它
            else -> {
                seekBar.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)

                        // SeekBar 好了以后，TextView 可能还需要等自己的 layout
                        if (tvMiddle.isLaidOut && !tvMiddle.isLayoutRequested) {
                            updateNow()
                        } else {
                            tvMiddle.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    tv: View, l2: Int, t2: Int, r2: Int, b2: Int,
                                    ol2: Int, ot2: Int, or2: Int, ob2: Int
                                ) {
                                    tv.removeOnLayoutChangeListener(this)
                                    updateNow()
                                }
                            })
                        }
                    }
                })
            }
        }
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        this.listener = listener
    }

    fun setProgressNum(
        newMin: Int,
        newMax: Int
    ) {
        // Updates the clamp bounds and the end labels together, overwriting any text from
        // setShowProgressText. The tick label is re-placed because tick pixels depend on min and
        // max.
        minValue = newMin
        maxValue = newMax

        binding?.seekLeave?.min = newMin
        binding?.seekLeave?.max = newMax

        binding?.tvStart?.text = minValue.toString()
        binding?.tvEnd?.text = maxValue.toString()
        updateMidTickPosition()
    }

    fun setProgressValue(progress: Int) {
        // Example: with a range of 0..140, -1 becomes 0 and 141 becomes 140.
        val safe = progress.coerceIn(minValue, maxValue)
        binding?.seekLeave?.progress = safe
    }

    fun setShowProgressText(start: String, end: String) {
        binding?.tvStart?.text = start
        binding?.tvEnd?.text = end
    }

    /**
     * 中间刻度
     * value：刻度所在值
     * label：显示文本
     */
    fun setMidTick(
        value: Int?,
        label: String = value?.toString() ?: ""
    ) {
        // Stored even without a binding so that updateMidTickPosition can read it. A null value
        // clears the ticks and hides the label.
        midTick = value
        val b = binding
        val seekBar: TickSeekBar? = b?.seekLeave
        val tvMiddle: TextView? = b?.tvMiddle

        if (value == null) {
            seekBar?.setTickValues() // 隐藏刻度线
            tvMiddle?.visibility = View.GONE // 隐藏刻度文本
            return
        }

        seekBar?.setTickValues(value) // 显示刻度线
        tvMiddle?.text = label
        tvMiddle?.visibility = View.VISIBLE // 显示刻度文本

        // 文本位置需要等待 layout 后再更新
        updateMidTickPosition()
    }
    /**
     * 这个之间也只是做了个范围的划分 方便处理吸附数字
     */
    fun setSnapRange(newSnapLow: Int, newSnapMid: Int, newSnapHigh: Int) {
        // Only stored: the tick and its label stay where setMidTick last put them.
        snapLow = newSnapLow
        snapMid = newSnapMid
        snapHigh = newSnapHigh

    }
}
