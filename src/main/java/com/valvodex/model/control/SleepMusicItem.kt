/*
 * Describes a music entry that can nest child entries of the same type, and formats its
 * millisecond time.
 */
package com.valvodex.model.control

data class SleepMusicItem(
    var id: String?,
    var parentId: String?,
    var parentName: String?,
    var name: String?,
    var url: String?,
    var child: MutableList<SleepMusicItem>?,
    var coverUrl: String?,
    var isSelected: Boolean = false,
    var goTop: Int?,
    var sort: Int?,
    var time: Long = 0
) {
    val durationTime: String
        get() {
            // Both parts drop the leftover milliseconds first, so 61999 ms becomes 01:01.
            val minute = time.div(1000).toInt() / 60
            val second = time.div(1000).toInt() % 60
            return String.format("%02d:%02d", minute, second)
        }
}
