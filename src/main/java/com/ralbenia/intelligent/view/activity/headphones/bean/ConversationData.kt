/*
 * Holds one conversation entry: a list of items of any type, an optional AIMusicAdapter and a
 * message id. equals and hashCode cover all three, so lists compare by their contents and the
 * adapter by its own equals.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

import com.ralbenia.intelligent.view.activity.xmly.adapter.AIMusicAdapter

class ConversationData (
    val itemList: List<*>,
    val aiMusicAdapter: AIMusicAdapter?,
    val messageId: Long
) {
    override fun toString(): String {
        return "ConversationData(itemList=$itemList, aiMusicAdapter=$aiMusicAdapter, messageId=$messageId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationData) return false

        if (itemList != other.itemList) return false
        if (aiMusicAdapter != other.aiMusicAdapter) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = itemList.hashCode()
        // A null adapter hashes as 0, which keeps hashCode in step with equals for entries without
        // one.
        result = 31 * result + (aiMusicAdapter?.hashCode() ?: 0)
        result = 31 * result + messageId.hashCode()
        return result
    }
}
