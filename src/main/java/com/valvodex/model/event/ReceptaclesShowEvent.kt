/*
 * Event whose refreshType, null by default, selects which refresh to run.
 */
package com.valvodex.model.event

/**
 *@Description  顺时计划、仓倒计时运行刷新（控制吸尘器首页相关ui）
 */
data class ReceptaclesShowEvent(var refreshType:Int? = null){
    /**
     * Constants for refreshType: 0 timing task, 1 countdown.
     */
    companion object{
        // 顺时计划
        const val TYPE_TIMING_TASK = 0
        // 清洁倒计时
        const val TYPE_COUNTDOWN = 1
    }
}
