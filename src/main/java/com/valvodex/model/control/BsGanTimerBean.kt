/*
 * Groups a timer id with child entries, each holding hour and minute strings and a status.
 */
package com.valvodex.model.control

import java.io.Serializable

class BsGanTimerBean : Serializable {
    var devices: List<TimerChild>? = null
    var id: String? = null

    /**
     * Each entry starts unselected unless isSelect is passed.
     */
    class TimerChild(
        var houre: String?,
        var minute: String?,
        var statues: Int,
        var isSelect: Boolean = false
    ) {
    }
}
