/*
 * Holds one bell entry and formats its millisecond time as minutes and seconds.
 */
package com.valvodex.model.control

data class SleepBellItem(
    var id: Int,
    var coverUrl: String?,
    var url: String?,
    var name: String?,
    var label: String?,
    var time: Int = 0
) {
    val durationTime: String
        get() {
            // For example, 125000 ms gives 2 and 5, shown as 02:05.
            val minute = time / (1000 * 60)
            val second = (time % (1000 * 60) / 1000)
            return String.format("%02d:%02d", minute, second)
        }
}
