/*
 * A TimerTask that animates a WaveCircleView's water level; timer, target and view are lateinit
 * and must be set before the task is scheduled. In state 2 it lowers level to 0 and switches to
 * state 1. In state 1 it raises level to target.element, then sets state 2 and cancels the timer.
 * Each tick turns level into waterY and amplitude and asks for a redraw from the timer thread.
 */
package com.base.valvodex.widget

import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class WaveCircleChangeTask : TimerTask() {
    lateinit var timer: Timer
    lateinit var target: Ref.FloatRef
    lateinit var view:WaveCircleView
    override fun run() {
        when (view.mState) {
            // 水位上升到目标值后停止计时
            1 -> {
                // stepsDown runs from 10 to 2, so the rise slows near its end, and the index stays
                // on the last entry once reached; from 0, the first steps give 10, 20, 28.
                view.level = view.level + view.stepsDown[view.mGoIndex]
                view.mGoIndex++
                if (view.mGoIndex == view.stepsDown.size) {
                    view.mGoIndex--
                }
                if (view.level >= target.element) {
                    view.level = target.element
                    view.mState = 2
                    view.animating = false
                    timer.cancel()
                }
            }
            // 水位下降到 0 后转为上升
            2 -> {
                view.animating = true
                view.level = view.level - view.stepsUp[view.stepIndex]
                view.stepIndex++
                if (view.stepIndex == view.stepsUp.size) {
                    view.stepIndex--
                }
                if (view.level <= 0) {
                    view.level = 0f
                    view.mState = 1
                }
            }
        }
        // level uses a 0–300 scale: with level 150 and maxValue 100, waterY is 50, and amplitude
        // is level/360 of the diameter.
        view.waterY = (view.level / 300 * view.maxValue).toInt()
        view.amplitude = (view.level / 360 * view.radius * 2).toInt()
        view.postInvalidate()
    }
}
