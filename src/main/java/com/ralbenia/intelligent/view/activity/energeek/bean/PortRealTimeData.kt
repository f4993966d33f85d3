/*
 * Snapshot of live output: total power in mW and optional lists of C and A ports. It converts
 * power to watts for display and reports whether any port carries current, treating a null list as
 * empty.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

import java.io.Serializable
import kotlin.math.roundToInt

/**
 * 端口实时数据 bean
 */
data class PortRealTimeData(
    var totalPower: Float = 0f,      // 总功率 mW
    var cList: List<PortInfo>? = null,
    var aList: List<PortInfo>? = null
) : Serializable {
    
    /**
     * 获取显示用功率值（W），不足1W时保留一位小数，否则取整
     */
    fun getDisplayPower(): Float {
        val powerW = totalPower / 1000f
        // Example: 450 mW is 0.45 W, which becomes 4.5 and rounds to 5, giving 0.5. 1499 mW rounds
        // to 1.0.
        return if(powerW < 1){
            (powerW * 10).roundToInt() / 10f  // 保留一位小数
        }else{
            powerW.roundToInt().toFloat()
        }
    }
    
    
    /**
     * 是否有电流输出（任意端口电流 > 0）
     */
    fun hasOutput(): Boolean {
        // A port with a null current counts as zero and so never signals output.
        return cList.orEmpty().any { (it.current ?: 0) > 0 } ||
            aList.orEmpty().any { (it.current ?: 0) > 0 }
    }

    override fun toString(): String {
        return "PortRealTimeData(cList=$cList, aList=$aList)"
    }
}
