package com.calverex.smart.earphone.enhance.strategy.statechange

import com.calverex.smart.earphone.enhance.bean.RecordingState

/**
 * The state change a strategy class handles; StateChangedStrategyFactory reads it at run time.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class StrategyMapping(val from: RecordingState, val to: RecordingState)
