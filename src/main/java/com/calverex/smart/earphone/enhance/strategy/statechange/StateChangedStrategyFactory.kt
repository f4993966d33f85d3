/*
 * Chooses the strategy for a recording state change: any move to STOPPED gets the stopped
 * strategy, otherwise the first listed class whose StrategyMapping annotation equals the from/to
 * pair is built reflectively, else the default strategy handles it.
 */
package com.calverex.smart.earphone.enhance.strategy.statechange

import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.DefaultStoppedStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.DefaultStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.Idle2RecordingStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.Init2RecordingStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.Pausing2RecordingStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.Recording2PausingStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.Resuming2RecordingStrategy
import kotlin.reflect.full.findAnnotation

/**
 * 状态变更策略工厂类
 */
object StateChangedStrategyFactory {

    /**
     * The first matching entry wins, so a pair mapped twice resolves to the earlier class.
     */
    private val strategies = ArrayList<Class<out IStateChangedStrategy>>().apply {
        add(Idle2RecordingStrategy::class.java)
        add(Init2RecordingStrategy::class.java)
        add(Pausing2RecordingStrategy::class.java)
        add(Recording2PausingStrategy::class.java)
        add(Resuming2RecordingStrategy::class.java)
        add(DefaultStoppedStrategy::class.java)
        add(DefaultStrategy::class.java)
    }

    fun create(devId:String, from: RecordingState?, to: RecordingState): IStateChangedStrategy {
        // to STOPPED 的逻辑是一致的，因此单独指定
        if (to == RecordingState.STOPPED) {
            return DefaultStoppedStrategy(devId)
        }
        // A null from never matches, as annotation values cannot be null, so it falls through to
        // the default.
        val clazz = strategies.find { it.kotlin.findAnnotation<StrategyMapping>()?.let { mapping ->
            val mappingFrom = mapping.from
            val mappingTo = mapping.to
            mappingFrom == from && mappingTo == to
        } == true }
        if (clazz != null) {
            try {
                // Requires a public constructor taking only the device id; if it is missing or
                // throws, the trace is printed and the default is used.
                return clazz.getConstructor(String::class.java).newInstance(devId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return DefaultStrategy(devId, from, to)
    }
}
