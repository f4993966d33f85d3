package com.ralbenia.intelligent.view.activity.charging_gun.constant

/**
 * Description: 充电枪界面的状态枚举
 */
enum class ChargingGunStatus {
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
