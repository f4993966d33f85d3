package com.ralbenia.intelligent.view.activity.charging_station.constant

/**
 * Description: 充电桩界面的状态枚举
 */
enum class ChargingStationStatus {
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
