package io.mimi.sdk.testflow.util

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import kotlinx.coroutines.CoroutineScope

public fun createPressListener(buttonPressed: (Boolean) -> Unit) =
    View.OnTouchListener { v, event ->
        onTouch(buttonPressed, v, event)
    }

private fun onTouch(
    buttonPressed: (Boolean) -> Unit,
    v: View,
    event: MotionEvent
): Boolean {
    // Only DOWN, UP and CANCEL change the pressed state; other actions change nothing.
    when (event.action) {
        MotionEvent.ACTION_DOWN -> true
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> false
        else -> null
    }?.let {
        v.isPressed = it
        buttonPressed.invoke(it)
    }
    // Always consumes the event, so the view's own touch and click handling never runs.
    return true
}

/**
 * Throws if the view is not a ViewGroup or has no children.
 */
internal val View.firstChild: View
    get() = (this as ViewGroup).children.first()

internal fun CoroutineScope.createThrottler(interval: Int) =
    Throttler(this, interval)

/**
 * Throws IllegalStateException, naming [action], when called off the main thread.
 */
internal fun checkMainThread(action: String) {
    check(Looper.myLooper() == Looper.getMainLooper()) { "$action must run on the main thread" }
}
