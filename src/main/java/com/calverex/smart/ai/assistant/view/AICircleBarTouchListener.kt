package com.calverex.smart.ai.assistant.view

/**
 * A circular AI bar touch listener.
 */
interface AICircleBarTouchListener {

    /**
     * Called when the circular AI bar is touched.
     * @param motionEventAction The touch event action.
     */
    fun onCircleAIBarTouch(motionEventAction: Int)
}
