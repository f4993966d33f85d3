/*
 * Holds one alarm's settings as a mutable, Serializable data class, defaulting to 08:00 on days 1
 * to 5 at volume 60.
 */
package com.valvodex.model.control

import java.io.Serializable

data class AlarmItem(
        // 闹钟ID
        var id: Long = 0,
        // 状态：1=开启
        var state: Int = 1,
        // 小时(0-23)
        var hour: Int = 8,
        // 分钟(0-59)
        var minute: Int = 0,
        // 重复周期：1=周一,2=周二,3=周三,4=周四,5=周五,6=周六,7=周日
        var repeatDays: List<Int> = listOf(1, 2, 3, 4, 5),
        // 闹铃id
        var ringtone: Int = 0,
        var ringtoneName: String = "",
        // 音量(0-100)
        var volume: Int = 60,
        // 贪睡时间/分钟
        var snoozeMinutes: Int = 3
) : Serializable {
    /**
     * Any state other than 1, such as 0 or 2, reads as disabled.
     */
    val isEnabled: Boolean
        get() = state == 1
}
