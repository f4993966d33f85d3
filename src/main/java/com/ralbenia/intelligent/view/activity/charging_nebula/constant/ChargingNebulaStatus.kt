package com.ralbenia.intelligent.view.activity.charging_nebula.constant

/**
 * Description: 充电星云界面的状态枚举
 */
enum class ChargingNebulaStatus {
    /**
     * 待充电
     */
    BE_CHARGED,

    /**
     * 充电中
     */
    CHARGING,

    /**
     * 已充满
     */
    FULL,

    /**
     * 充电异常
     */
    EXCEPTION
}
