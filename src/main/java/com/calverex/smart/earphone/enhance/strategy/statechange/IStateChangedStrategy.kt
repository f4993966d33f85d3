package com.calverex.smart.earphone.enhance.strategy.statechange

/**
 * What runs when a recording moves from one state to another.
 */
interface IStateChangedStrategy {
    fun run()
}
