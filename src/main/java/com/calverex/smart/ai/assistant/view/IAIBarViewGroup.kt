package com.calverex.smart.ai.assistant.view

/**
 * An AI bar that holds a circular bar, whose touches it reports.
 */
interface IAIBarViewGroup : IAIBarView {

    fun setAICircleBarTouchListener(listener: AICircleBarTouchListener?)
}
