/*
 * A conversation entry that carries a ProgressData instead of an item list, along with an optional
 * AIMusicAdapter and a message id. All three properties are var and are used in hashCode, so
 * changing one after the object goes into a hash-based set or map changes its hash and it can no
 * longer be found there.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

import com.ralbenia.intelligent.view.activity.xmly.adapter.AIMusicAdapter

class ConversationData2(var progressData: ProgressData,
                        var aiMusicAdapter: AIMusicAdapter?,
                        var messageId: Long
) {
    override fun toString(): String {
        return "ConversationData2(progressData=$progressData, aiMusicAdapter=$aiMusicAdapter, messageId=$messageId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationData2) return false

        if (progressData != other.progressData) return false
        if (aiMusicAdapter != other.aiMusicAdapter) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = progressData.hashCode()
        result = 31 * result + (aiMusicAdapter?.hashCode() ?: 0)
        result = 31 * result + messageId.hashCode()
        return result
    }
}
