/*
 * Drives a four-step washing-machine progress bar: it inflates four round step markers and a fill
 * view, and colours markers and widens the fill as setProgress is called. setProgress checks the
 * thresholds 0, 25, 50, 75 and 100. Below 100 it starts a coroutine in the fragment's
 * lifecycleScope that keeps sweeping the fill across one segment, offset by the width of the
 * segments already passed. At 100 it clears the shared running flag and sets a fixed full width.
 * Each start cancels the previous job, so only the last call's animation survives.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.base.baseus.utils.DensityUtil
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.fragment.washingmachine.WashingMachineHomeFragment
import com.flyco.roundview.RoundTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description: 洗衣机进度条（分四等分的进度条）
 */
class StepProgressBar1 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var stepOne: RoundTextView? = null
    private var stepTwo: RoundTextView? = null
    private var stepThree: RoundTextView? = null
    private var stepFour: RoundTextView? = null
    private var pbStep: LinearLayout? = null
    private var progressIv: View? = null
    private var reachColor: Int? = null
    private var unreachColor: Int? = null
    /**
     * Colour resource IDs, resolved to colour values in initAttrs when the attribute is absent.
     */
    private val defaultUnreachColor = R.color.c_b1b1b1
    private val defaultReachColor = R.color.c_ffffff
    private var progress: Int = 0
    /**
     * Shared loop flag: every start sets it true, and only reaching 100 clears it, which ends the
     * loop at its next check.
     */
    private var running = true
    private var batteryAnimJob: Job? = null
    /**
     * Pixels per progress unit, computed once on the first loop pass and never reset, so later
     * width arguments do not change it.
     */
    private var scale:Float = 0f

    init {
        initAttrs(attrs)
        initViews(context)
    }

    fun resetProgressWidth(){
        val lp = progressIv?.layoutParams
        lp?.width = 0
        // Reassigning the layout params makes the view lay itself out again with the new width.
        progressIv?.layoutParams = lp
    }

    fun setProgressWidth(width: Int) {
        val lp = progressIv?.layoutParams
        lp?.width = width
        progressIv?.layoutParams = lp
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.StepBar)
        reachColor =
            a.getColor(R.styleable.StepBar_step_tick_reach_color, a.resources.getColor(defaultReachColor))
        unreachColor =
            a.getColor(R.styleable.StepBar_step_tick_unreach_color, a.resources.getColor(defaultUnreachColor))

        // The typed array must be recycled once both colours are read.
        a.recycle()
    }

    private fun initViews(context: Context) {
        // Passing this as root attaches the layout to this view, so the lookups below find its
        // children.
        val view: View = inflate(context, R.layout.progress_step_other, this)
        stepOne = view.findViewById(R.id.step_one)
        stepTwo = view.findViewById(R.id.step_two)
        stepThree = view.findViewById(R.id.step_three)
        stepFour = view.findViewById(R.id.step_four)
        pbStep = view.findViewById(R.id.pb_step)
        progressIv = view.findViewById(R.id.progress_iv)
    }

    fun startBatteryAnim(context: WashingMachineHomeFragment, width: Int, addWidth: Int) {
        var tempWidth = width
        batteryAnimJob?.cancel()
        batteryAnimJob = context.lifecycleScope.launch(Dispatchers.Main) {
            var progress = 0
            while (running) {
                var width = 0
                // 模拟进度：每100ms前进一格，范围10~100
                withContext(Dispatchers.Default) {
                    // The first pass turns 0 into 10, so the sweep runs 10, 11, ... 100, about 9
                    // seconds at 100 ms per step.
                    progress = (progress + 1).coerceAtMost(100).coerceAtLeast(10)
                    delay(100)
                    withContext(Dispatchers.Default) {
                        if (scale == 0f) {
                            scale = tempWidth / 100f
                        }
                        // Example: tempWidth 142 px gives a scale of 1.42, so progress 50 gives 71
                        // px before addWidth is added.
                        width = (scale * progress).toInt()
                    }
                }

                // This runs back on the main thread after withContext returns, so touching the
                // view here is allowed.
                progressIv?.layoutParams = progressIv?.layoutParams?.also {
                    it.width = width + addWidth
                }

                if (progress == 100) {
                    // Resetting to 0 makes the next pass restart at 10, so the segment animates
                    // over and over.
                    progress = 0
                }
            }
        }
    }


    /**
     * Paints all four markers in one fixed colour, whatever the current progress.
     */
    fun setPointColor() {
        stepOne?.delegate?.setBackgroundColor(resources.getColor(R.color.c_fd6d06))
        stepTwo?.delegate?.setBackgroundColor(resources.getColor(R.color.c_fd6d06))
        stepThree?.delegate?.setBackgroundColor(resources.getColor(R.color.c_fd6d06))
        stepFour?.delegate?.setBackgroundColor(resources.getColor(R.color.c_fd6d06))
    }

    /**
     * 设置当前进度
     */
    fun setProgress(progress: Int, context: WashingMachineHomeFragment) {
        this.progress = progress
        //初始：重置进度条
        if (this.progress == 0) {
            resetProgressWidth()
            running = true
            startBatteryAnim(context, DensityUtil.dp2px(this.context, 71f), 0)

        }

        // The checks are not else-if, so they add up: progress 60 colours markers one and two and
        // starts the animation twice, and the second start (offset 158 dp) cancels the first.
        if (this.progress >= 25) {
            stepOne?.delegate?.setBackgroundColor(reachColor ?: resources.getColor(defaultReachColor))
            //模拟器进度条
            running = true
            startBatteryAnim(context, DensityUtil.dp2px(this.context, 71f), DensityUtil.dp2px(this.context, 79f))

        }
        //初始：50%进度点和进度条
        if (this.progress >= 50) {
            stepTwo?.delegate?.setBackgroundColor(reachColor ?: resources.getColor(defaultReachColor))
            running = true
            startBatteryAnim(context, DensityUtil.dp2px(this.context, 71f), DensityUtil.dp2px(this.context, 158f))
        }
        //初始：75%进度点和进度条
        if (this.progress >= 75) {
            stepThree?.delegate?.setBackgroundColor(reachColor ?: resources.getColor(defaultReachColor))
            running = true
            startBatteryAnim(context, DensityUtil.dp2px(this.context, 71f), DensityUtil.dp2px(this.context, 237f))
        }
        //初始：100%进度点和进度条
        if (this.progress >= 100) {
            stepFour?.delegate?.setBackgroundColor(reachColor ?: resources.getColor(defaultReachColor))
            // By this point the 75 branch has just started a job, and this flag stops that job's
            // loop.
            running = false
            setProgressWidth(DensityUtil.dp2px(this.context, 310f))
        }
    }
}
