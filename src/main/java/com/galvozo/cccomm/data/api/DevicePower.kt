package com.galvozo.cccomm.data.api

/**
 * 设备电量信息
 * @property leftSidePower 左耳机电量信息
 * @property rightSidePower 右耳机电量信息
 * @property casePower 充电盒电量信息
 */
data class DevicePower(
    val leftSidePower: ComponentPower,
    val rightSidePower: ComponentPower,
    val casePower: ComponentPower
) {
    /**
     * Replaces the data-class format with braces; each part prints through ComponentPower.toString
     * below.
     */
    override fun toString(): String {
        return "DevicePower{leftSidePower=$leftSidePower, rightSidePower=$rightSidePower, casePower=$casePower}"
    }

    /**
     * 设备组件电量信息
     * @property powerLevel 电量等级
     * @property isCharging 是否在充电
     */
    data class ComponentPower(
        val powerLevel: Int,
        val isCharging: Boolean
    ) {
        /**
         * Same brace format as DevicePower, so nested values read consistently.
         */
        override fun toString(): String {
            return "ComponentPower{powerLevel=$powerLevel, isCharging=$isCharging}"
        }
    }
}
