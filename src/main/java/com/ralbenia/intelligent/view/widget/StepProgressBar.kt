/*
 * Shows a progress bar with four step markers that switch to the reach color as progress passes
 * 25, 50, 75 and 100. The attributes are read before the layout is inflated, so the colors and
 * starting progress are already known when initView first applies setProgress. Each later call to
 * setProgress updates the bar and colors every marker whose threshold is met.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView

class StepProgressBar : LinearLayout {

    private val defaultUnreachColor = R.color.c_b1b1b1

    private val defaultReachColor = R.color.c_ffffff

    private var reachColor: Int? = null

    private var unreachColor: Int? = null

    private var progressBar: ProgressBar? = null

    private var stepOne: RoundTextView? = null

    private var stepTwo: RoundTextView? = null

    private var stepThree: RoundTextView? = null

    private var stepFour: RoundTextView? = null

    private var progress = 0

    constructor(context: Context): this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?): this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr) {
        readAttributes(attributeSet)
        initView(context)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val local = context.obtainStyledAttributes(attrs, R.styleable.StepBar)
        // If an attribute is absent, the color falls back to the resource color named by the
        // matching default field.
        reachColor =
            local.getColor(R.styleable.StepBar_step_tick_reach_color, local.resources.getColor(
                defaultReachColor))
        unreachColor = local.getColor(
            R.styleable.StepBar_step_tick_unreach_color, local.resources.getColor(
                defaultUnreachColor))
        progress = local.getColor(R.styleable.StepBar_step_bar_progress, 0)
        local.recycle()
    }

    private fun initView(context: Context) {
        val view = inflate(context, R.layout.progress_step, this)
        progressBar = view.findViewById(R.id.pb_step)
        stepOne = view.findViewById(R.id.step_one)
        stepTwo = view.findViewById(R.id.step_two)
        stepThree = view.findViewById(R.id.step_three)
        stepFour = view.findViewById(R.id.step_four)
        setProgress(progress)
    }

    /**
     * Thresholds are inclusive. For example, progress 60 colors step one (25) and step two (50)
     * and leaves steps three and four untouched.
     */
    fun setProgress(progress: Int) {
        progressBar?.progress = progress
        this.progress = progress
        if (progress >= 25) {
            // The color is applied through the RoundTextView's delegate. The default resource
            // color is used only while reachColor is null.
            stepOne?.delegate?.setBackgroundColor(reachColor ?: resources.getColor(defaultReachColor))
        }
        if (progress >= 50) {
            stepTwo?.delegate?.setBackgroundColor(reachColor ?: resources.getColor(defaultReachColor))
        }
        if (progress >= 75) {
            stepThree?.delegate?.setBackgroundColor(reachColor ?: resources.getColor(defaultReachColor))
        }
        if (progress >= 100) {
            stepFour?.delegate?.setBackgroundColor(reachColor ?: resources.getColor(defaultReachColor))
        }
    }
}
