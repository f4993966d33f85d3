package com.calverex.smart.ai.db.utils

import com.alibaba.fastjson.JSON

/**
 * Reads and writes a record's tags_json column: a JSON array of tag names, such as ["a","b"].
 */
object RecordTagsJsonCodec {

    /** The tag names in stored order; empty for null, blank or unreadable text. */
    fun jsonToTagNames(tagsJson: String?): List<String> {
        if (tagsJson.isNullOrBlank()) return emptyList()
        return try {
            JSON.parseArray(tagsJson, String::class.java)?.filterNotNull() ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** The tags as a JSON array; null when they cannot be encoded. */
    fun tagsToJson(tags: List<String>): String? {
        return try {
            JSON.toJSONString(tags)
        } catch (e: Exception) {
            null
        }
    }
}
