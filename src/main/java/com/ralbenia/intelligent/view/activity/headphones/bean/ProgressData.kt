/*
 * Links an AIXMLYPlayBean.AlbumInfoBean entry to an item-play flag, a messageId and an index.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

import com.valvodex.model.control.req.AIXMLYPlayBean

data class ProgressData(
    var playable: AIXMLYPlayBean.AlbumInfoBean,
    var isItemPlay: Boolean,
    val messageId: Long,
    val index: Int
) {

    /**
     * playable is compared through AlbumInfoBean's own equals and hashed through its hashCode, so
     * whether two ProgressData match depends on that class's equality. messageId is a Long
     * compared by value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressData) return false

        if (playable != other.playable) return false
        if (isItemPlay != other.isItemPlay) return false
        if (messageId != other.messageId) return false
        if (index != other.index) return false

        return true
    }

    override fun hashCode(): Int {
        var result = playable.hashCode()
        result = 31 * result + isItemPlay.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + index.hashCode()
        return result
    }

}
